/*
 * Runs a homepack merge inside one DAO transaction. It merges the inherited mergedDockItems and
 * mergedDesktopItems into a Workspace, validates that workspace's fake package data, applies the
 * wallpaper, then commits. Any failure rolls the transaction back and cancels the executor context
 * with the cause. After that, the MyIcon homepack ids are updated and stats are sent from the same
 * merged lists.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.HomepackModelMergeFailedException;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class MergeModelsOnlyWork extends MergeModelsWork {

	public MergeModelsOnlyWork(Context context, IconManager iconManager) {
		super(context, iconManager);
	}

	@Override
	public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
        LauncherApplication launcherApp = LauncherApplication.getInstance();
        DaoTransactionManager transactionManager = launcherApp.getDaoTransactionManager();

        // begin opens the unit that the commit below or the rollback in the catch closes, so the
        // merge, validation and wallpaper step succeed or fail together.
        transactionManager.begin();
        try {
            try {
                java.util.List<com.quabevik.aqua.launcher.model.AbsItem> oldWorkspace = null;
                Workspace mergedWorkspace = mergeItemModels(oldWorkspace, oldWorkspace, mergedDockItems, mergedDesktopItems);

                validateFakePackageDatas(mergedWorkspace);
            } catch (Throwable e) {
                // Only merge and validation errors are wrapped in
                // HomepackModelMergeFailedException; a failure in applyWallpaper reaches the outer
                // catch unwrapped.
                throw new HomepackModelMergeFailedException(e);
            }

            applyWallpaper();

            transactionManager.commit();
        } catch (Throwable e) {
            e.printStackTrace();

            try {
                // Rollback errors are swallowed so that executeContext.cancel still receives the
                // original failure.
                transactionManager.rollback();
            } catch (Exception e1) { }

            executeContext.cancel(e);
        }

        // Both paths reach this point, so these two calls run whether the transaction committed or
        // was rolled back.
        updateMyIconHomepackIds(mergedDockItems, mergedDesktopItems);
        sendHomepackBuzzStats(mergedDockItems, mergedDesktopItems);
	}
}
