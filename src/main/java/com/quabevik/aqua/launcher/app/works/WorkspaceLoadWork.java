/*
 * Provides the launcher's Workspace to a sequential work chain by storing it in the execute
 * context under KEY_WORKSPACE for later works to read. A Workspace already tagged on the current
 * workspace view is reused at once. Otherwise a WorkspaceLoader built over the item DAO loads it
 * on the general thread pool, and its listener finishes the work. Each path shown here ends in
 * completeWork.
 */
package com.quabevik.aqua.launcher.app.works;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.loader.WorkspaceLoader;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

public class WorkspaceLoadWork extends SequentialWorkExecuter.LongTermUIWork {
    public static final String KEY_WORKSPACE = "workspace";
    @Override
    public void run(final SequentialWorkExecuter.ExecuteContext executeContext) {
        // Stays null when there is no workspace view or the view has no tag, and a null value
        // forces a fresh load.
        Workspace workspace = null;
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        if (workspaceView != null)
            workspace = (Workspace) workspaceView.getTag();

        if (workspace != null) {
            executeContext.setResult(KEY_WORKSPACE, workspace);
            completeWork();
        } else {
            ModelLoader modelLoader = new ModelLoader(LauncherApplication.getInstance().getItemDao());

            WorkspaceLoader loaderTask = new WorkspaceLoader(modelLoader, 
                new WorkspaceLoader.ListenerAdapter() {
                    @Override
                    public void onCompleted(WorkspaceLoader loader, Workspace workspace) {
                        executeContext.setResult(KEY_WORKSPACE, workspace);
                        completeWork();
                    }
                    @Override
                    public void onCancelled(WorkspaceLoader loader) {
                        // Cancels the execute context instead of setting a result, so nothing is
                        // stored under KEY_WORKSPACE, but completeWork is still called.
                        executeContext.cancel();
                        completeWork();
                    }
                });

            loaderTask.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
        }
    }
}
