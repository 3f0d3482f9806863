/*
 * Supplies a workspace model to the work context under the key "workspace", taking the one tagged
 * on the current workspace view when there is one and otherwise loading it with a
 * WorkspaceLoadTask on the general thread pool. Every path ends with signal(): at once when the
 * view has a model, from the load callback, or after cancelling the work context when the load is
 * cancelled.
 */
package com.quabevik.aqua.launcher.app.workspaceload;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.allapps.WorkspaceLoadTask;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ModelLoader;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;

public class WorkspaceLoadWork extends WorkQueue.SignalWork {

    @Override
    public void run(final WorkQueue.WorkContext workContext) {
        Workspace workspaceModel = null;
        WorkspaceView workspaceView = LauncherApplication.getInstance().getWorkspaceView();
        // The view may be absent, or its tag null; either way a load is started.
        if (workspaceView != null)
            workspaceModel = (Workspace) workspaceView.getTag();

        // Reuse the workspace bound to the view; otherwise load it in the background
        if (workspaceModel != null) {
            workContext.put("workspace", workspaceModel);
            signal();
        } else {
            ModelLoader modelLoader = new ModelLoader(LauncherApplication.getInstance().getItemDao());
            WorkspaceLoadTask task = new WorkspaceLoadTask(modelLoader,
                    new WorkspaceLoadTask.NoOpWorkspaceCallback() {
                        @Override
                        public void onWorkspaceLoaded(WorkspaceLoadTask task, Workspace workspace) {
                            workContext.put("workspace", workspace);
                            signal();
                        }

                        @Override
                        public void onLoadCancelled(WorkspaceLoadTask task) {
                            // The work context is cancelled before signalling, and no workspace is
                            // stored.
                            workContext.cancel();
                            signal();
                        }
                    });
            task.executeOnExecutor(ThreadPools.getGeneralPool());
        }
    }
}
