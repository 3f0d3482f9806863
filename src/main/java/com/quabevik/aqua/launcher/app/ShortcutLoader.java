/*
 * Loads pending install-shortcut records from storage in the background and delivers them through
 * ShortcutsCallback. A load runs two queued steps in order: a count step stores the number of
 * records in the shared WorkContext, then a load step reads that count. The load step is cancelled
 * when no records exist; otherwise it converts each record and reports the non-null results. The
 * checked and stale flags make load() a no-op once a count has found no records, until
 * invalidate() marks the data stale again.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;

import com.quabevik.aqua.launcher.model.InstallShortcutData;
import com.quabevik.aqua.launcher.model.dao.InstallShortcutDataDao;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.util.ArrayList;
import java.util.List;

public class ShortcutLoader {
    
    public interface ShortcutsCallback {
        void onShortcutsLoaded(List<InstallShortcutReceiver.PendingShortcut> shortcuts);
    }

    private Context context;
    private ShortcutsCallback callback;
    /**
     * checked becomes true after the first successful count; stale is true while records remain or
     * after invalidate(), and either condition makes load() run.
     */
    private boolean checked;
    private boolean stale;
    private WorkQueue loadTask;

    public ShortcutLoader(Context context, ShortcutsCallback callback) {
        this.context = context;
        this.callback = callback;
        this.checked = false;
        this.stale = false;
    }

    /**
     * Always marks the data stale; with restart, any running queue is cancelled before a fresh one
     * starts, otherwise the reload waits for the next load().
     */
    public void invalidate(boolean restart) {
        stale = true;

        if(restart) {
            if(loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }
            
            load();
        }
    }

    public void load() {
        // Example: a count of 0 leaves checked true and stale false, so later load() calls start
        // no queue until invalidate() is called.
        if (!checked || stale) {
            WorkQueue queue = new WorkQueue();
            queue.addWork(new CountShortcutsTask());
            queue.addWork(new LoadShortcutsTask());
            queue.setListener(new WorkQueue.CompletionListener() {
                @Override
                public void onComplete(WorkQueue.WorkContext fromWhere) {
                    // no-op
                }

                @Override
                public void onCancel(Throwable ex) {
                    // A non-null throwable means a step failed, so all stored records are cleared;
                    // a failure while clearing is only printed.
                    if (ex != null) {
                        InstallShortcutDataDao installShortcutDataDao = 
                        	LauncherApplication.getInstance().getInstallShortcutDataDao();
                        
                    	try {
	                    	installShortcutDataDao.clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                    // Drops the reference after any cancellation, including the normal one from
                    // onBefore when there is nothing to load.
                    ShortcutLoader.this.cancel();
                }
            });
            loadTask = queue;
            loadTask.start();
        }
    }

    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    private class CountShortcutsTask implements WorkQueue.Work {
        @Override
        public void run(WorkQueue.WorkContext context) {
            try {
                InstallShortcutDataDao installShortcutDataDao = 
                		LauncherApplication.getInstance().getInstallShortcutDataDao();
                
                int count = installShortcutDataDao.count();
                
                context.put("number_of_datas", count);
                
                // Staying stale while records exist means the next load() reads them again; for
                // example, with 3 records stored, a second load() queries and delivers again.
                stale = count > 0;
                checked = true;
            } catch (Throwable e) {
                context.fail(e);
            }
        }
    }

    /**
     * The result list belongs to this task instance, and every load() creates a new queue with a
     * new instance, so results never carry over between loads.
     */
    private class LoadShortcutsTask implements WorkQueue.ValidatedTask {
        private List<InstallShortcutReceiver.PendingShortcut> shortcuts = new ArrayList<InstallShortcutReceiver.PendingShortcut>();

        @Override
        public void onBefore(WorkQueue.WorkContext context) {
            Integer count = (Integer) context.get("number_of_datas");
            
            // A missing or non-positive count cancels the queue, so run and onAfter are skipped
            // and the callback is not invoked.
            if (count == null || count <= 0) {
                context.cancel();
            }
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            try {
                InstallShortcutDataDao installShortcutDataDao = 
                        LauncherApplication.getInstance().getInstallShortcutDataDao();
                
                List<InstallShortcutData> datas = installShortcutDataDao.findAllOrderByDateUpdated();
                for(InstallShortcutData data : datas) {
                    InstallShortcutReceiver.PendingShortcut shortcutData =
                            InstallShortcutReceiver.createShortcutData(ShortcutLoader.this.context, data);
                    // Records that createShortcutData turns into null are skipped; they stay in
                    // storage and are not removed here.
                    if(shortcutData != null) {
                        shortcuts.add(shortcutData);
                    }
                }
            } catch(Throwable t) {
                context.fail(t);
            }

        }

        @Override
        public void onAfter(WorkQueue.WorkContext context) {
            // Delivers the converted shortcuts, ordered as findAllOrderByDateUpdated returned
            // them; the list may be empty when every record converted to null.
            callback.onShortcutsLoaded(shortcuts);
        }
    }
}
