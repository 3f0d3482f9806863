/*
 * Supplies a homepack result without reading any stored homepack: it reports a fixed set of
 * display options together with the workspace passed to the constructor. loadHomepack builds a
 * fresh executer, queues one work, attaches the caller's listener and starts it. The work stores
 * its two results in the execute context under the keys "workspace_display_options" and
 * "workspace".
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;

import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class OtherLauncherHomepackLoader implements HomepackLoader {
    private Context context;
    private SequentialWorkExecuter executer;
    private Workspace workspace;

    public OtherLauncherHomepackLoader(Context context, Workspace workspace) {
        this.context = context;
        this.workspace = workspace;
    }

    @Override
    public void loadHomepack(SequentialWorkExecuter.WorkExecuterListener listener) {
        // A new executer on every call replaces the field, so each load starts from its own queue
        // holding only this one work.
        executer = new SequentialWorkExecuter();
        executer.queueWork(new SendAfterDataSetWork());
        // The listener is attached before startWorks so it is already in place when the queued
        // work runs.
        executer.setWorkExecuterListener(listener);
        executer.startWorks();
    }

    @Override
    public String getHomepackId() {
        // There is no stored homepack behind this loader, so it has no id and is never a country
        // default.
        return null;
    }

    @Override
    public boolean isCountryDefaultHomepack() {
        return false;
    }

    /**
     * Non-static inner class, so run reads the enclosing loader's workspace field; the run
     * parameter named context shadows the loader's Context field.
     */
    class SendAfterDataSetWork implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext context) {
            WorkspaceDisplayOptions workspaceDisplayOptions = new WorkspaceDisplayOptions();
            workspaceDisplayOptions.setCycleMode(true);
            workspaceDisplayOptions.setDisplayMode(0);
            workspaceDisplayOptions.setDockShown(true);
            workspaceDisplayOptions.setIndicatorShown(true);
            workspaceDisplayOptions.setLabelShown(true);
            workspaceDisplayOptions.setStatusbarShown(true);

            // These keys are how results are read back out of the execute context, so they must
            // match the reader's keys exactly.
            context.setResult("workspace_display_options", workspaceDisplayOptions);
            context.setResult("workspace", workspace);
        }
    }
}
