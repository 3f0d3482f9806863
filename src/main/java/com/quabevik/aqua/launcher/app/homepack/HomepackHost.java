/*
 * Named host that takes string parameters and runs one task, reporting to a completion listener.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.launcher.util.WorkQueue;

public interface HomepackHost {
    String getName();
    void runTask(WorkQueue.CompletionListener listener);
    void putParam(String key, String value);
    boolean isRunning();
}
