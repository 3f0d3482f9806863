/*
 * Rebuilds the home screen from the revert snapshot kept under the app's external cache directory.
 * loadHomepack queues a storage check, then four works that each read one optional snapshot file
 * into the shared ExecuteContext under a KEY_ constant, and finally a LoadNewHomepackWork aimed at
 * the same directory. It then starts them with the caller's listener. The reader works share no
 * fields and pass data only through ctx results, so these keys must match what the consuming work
 * looks up.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.homepack.HomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.works.LoadNewHomepackWork;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class RevertHomepackLoader implements HomepackLoader {
	private static final String TAG = "BackupHomepackLoader";

    public static final String KEY_SIMPLE_WIDGET_DATA = "simple_widget_data";
    public static final String KEY_PANEL_BACKGROUND_INFO_DATA = "panel_background_info_data";
    public static final String KEY_CROP_BACKGROUND_INFO_DB_DATA = "crop_background_info_db_data";
    public static final String KEY_LINKFOLDER_TAGID_DATA = "linkfoldeR_tagid_data";

	/**
	 * Used to build LoadNewHomepackWork and to locate the external cache directory.
	 */
	private Context context;

	public RevertHomepackLoader(Context context) {
		this.context = context;
	}

	@Override
	public String getHomepackId() {
		// Fixed id for the revert snapshot; it matches the 0l id passed to LoadNewHomepackWork in
		// loadHomepack.
		return "0";
	}

	@Override
	public boolean isCountryDefaultHomepack() {
		return false;
	}

	@Override
	public void loadHomepack(SequentialWorkExecuter.WorkExecuterListener listener) {
		SequentialWorkExecuter executer = new SequentialWorkExecuter();
		// Queued first, ahead of every file read and the final load.
		executer.queueWork(new ExternalStorageAvailableCheckWork());
		executer.queueWork(new LoadSimpleWidgetItem());
		executer.queueWork(new LoadPanelBackgroundInfoData());
		executer.queueWork(new LoadCropBackgroundInfoDbData());
		executer.queueWork(new LinkFolderTagIdInfoData());

		// Overwrite and revert mode are both switched on. The directory is the same backup_temp
		// folder that RevertHomepackManager resolves its snapshot files in, with homepack id 0.
		LoadNewHomepackWork loadNewHomepackWork = new LoadNewHomepackWork(context);
		loadNewHomepackWork.setOverwrite(true);
		loadNewHomepackWork.setIsRevertMode(true);
		loadNewHomepackWork.setHomepackDirPathAndId(context.getExternalCacheDir() + File.separator + RevertHomepackManager.REVERT_DATA_DIR, 0l);
		executer.queueWork(loadNewHomepackWork);
		// The listener is attached before startWorks so it is in place when the queue begins.
		executer.setWorkExecuterListener(listener);
		executer.startWorks();
	}

	/**
	 * Calls ctx.cancel with ExternalStorageNotAvailableException when external storage is not
	 * writable; otherwise it sets no result.
	 */
	class ExternalStorageAvailableCheckWork implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext ctx) {
            if (!LauncherApplication.isExternalStorageWritable()) {
            	ctx.cancel(new ExternalStorageNotAvailableException());
            }
        }
	}

    class LoadSimpleWidgetItem implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext ctx) {

            // When the file is absent no result is set, so a consumer must treat a missing
            // KEY_SIMPLE_WIDGET_DATA as having no widget data.
            File homepackWidgetFile = LauncherApplication.getInstance().getRevertHomepackManager().getWidgetDataFile();
            if (homepackWidgetFile.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    FileReader fr = new FileReader(homepackWidgetFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    // Each line is re-terminated with '\n', so a non-empty file's result always
                    // ends in a newline: a file holding "a\nb" yields "a\nb\n".
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    line = text.toString();
                    ctx.setResult(KEY_SIMPLE_WIDGET_DATA, line);
                } catch (IOException e) {
                }
            }
        }

    }

    class LoadPanelBackgroundInfoData implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext ctx) {
            // Here any Exception, including one from looking up the manager or the file, is caught
            // and leaves the key unset.
            try {
                File panelBackgroundInfoFile = LauncherApplication.getInstance().getRevertHomepackManager().getPanelBackgroundInfoFile();
                if (panelBackgroundInfoFile.exists()) {
                    StringBuilder text = new StringBuilder();
                    FileReader fr = new FileReader(panelBackgroundInfoFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    line = text.toString();
                    ctx.setResult(KEY_PANEL_BACKGROUND_INFO_DATA, line);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Follows the same read-and-store pattern as LoadPanelBackgroundInfoData, catching any
     * Exception, and stores the text under KEY_CROP_BACKGROUND_INFO_DB_DATA.
     */
    class LoadCropBackgroundInfoDbData implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext ctx) {
            try {
                File cropBackgroundInfoFile = LauncherApplication.getInstance().getRevertHomepackManager().getCropBackgroundInfoDbFile();
                if (cropBackgroundInfoFile.exists()) {
                    StringBuilder text = new StringBuilder();
                    FileReader fr = new FileReader(cropBackgroundInfoFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    line = text.toString();
                    ctx.setResult(KEY_CROP_BACKGROUND_INFO_DB_DATA, line);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the link folder tag id file the same way as LoadSimpleWidgetItem, catching only
     * IOException, and stores the text under KEY_LINKFOLDER_TAGID_DATA.
     */
    class LinkFolderTagIdInfoData implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext ctx) {
            File homepackLinkFolderFile = LauncherApplication.getInstance().getRevertHomepackManager().getLinkFolderTagIdFile();
            if (homepackLinkFolderFile.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    FileReader fr = new FileReader(homepackLinkFolderFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    line = text.toString();
                    ctx.setResult(KEY_LINKFOLDER_TAGID_DATA, line);
                } catch (IOException e) {
                }
            }
        }
    }
}
