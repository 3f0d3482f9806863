/*
 * Downloads one homepack as a step of a sequential work executor: run() checks that external
 * storage is writable, then fetches homepack.xml and then files.zip into downloadFilePath through
 * the homepackbuzz API. Each download reports its bytes through a ProgressListener that tags them
 * as stage 1 or stage 2, and publishProgress folds both stages into one bar sized by the work's
 * progress weight. Failures are not thrown out of run(); they go to context.cancel, and an HTTP
 * not-found status is wrapped as HomepackUnavailableException.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.error.HomepackUnavailableException;
import com.quabevik.aqua.launcher.util.ProgressValueConverter;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.io.File;

public class DownloadTask extends SequentialWorkExecuter.AsyncProgressiveWork {
	private static final String TAG = DownloadTask.class.getSimpleName();
	private static final String FILES_ZIP_NAME = "files.zip";
	private static final String FILES_HOMEPACK_XML = "homepack.xml";

	private String homepackId;
	private String downloadFilePath;
	private Throwable cancelCause;

	public DownloadTask(String homepackId, String downloadFilePath) {
		this.homepackId = homepackId;
		this.downloadFilePath = downloadFilePath;
	}

	public Throwable getCancelCause() {
		return cancelCause;
	}

	private void downloadHomepackXml(final String homepackId) {
		File homepackXmlFilePath = new File(downloadFilePath, FILES_HOMEPACK_XML);
		ProgressListener progressListener = new ProgressListener() {
			@Override
			public void onProgressUpdate(long numWritten, long total) {
				DownloadTask.this.publishProgress(numWritten, total, 1L);
			}
		};
		LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadHomepackXmlFile(homepackId, homepackXmlFilePath, progressListener);
	}

	private void downloadHomepackFiles(final String homepackId) {
		File homepackFilesZipPath = new File(downloadFilePath, FILES_ZIP_NAME);
		ProgressListener progressListener = new ProgressListener() {
			@Override
			public void onProgressUpdate(long numWritten, long total) {
				DownloadTask.this.publishProgress(numWritten, total, 2L);
			}
		};
		LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadHomepackFilesZipFile(homepackId, homepackFilesZipPath, progressListener);
	}

	/**
	 * Each stage gets half the weight: the converter scales numWritten of total into
	 * progressWeight/2, and stage 2 adds that half as an offset. With a weight of 100, stage 1
	 * fills the first 50 and stage 2 is shifted up by 50; integer division drops one unit from an
	 * odd weight.
	 */
	protected void publishProgress(long numWritten, long total, long sequence) {
		int progressWeight = getProgressWeight();
		ProgressValueConverter converter = new ProgressValueConverter(numWritten, total, progressWeight/2);
		int progress = converter.convert();
		if (sequence == 2) {
			progress += progressWeight/2;
		}
		this.onProgressUpdate(progress, progressWeight);
	}

	@Override
	public void onPreExecute(SequentialWorkExecuter.ExecuteContext context) {
		// nothing to do.
	}

	@Override
	public void run(SequentialWorkExecuter.ExecuteContext context) {
		// Cancels before any network call, so nothing is written when storage is unavailable.
		if (!LauncherApplication.isExternalStorageWritable()) {
			context.cancel(new ExternalStorageNotAvailableException());
			return;
		}
		// The zip step runs only if the xml download returns normally. A not-found status from
		// either step becomes HomepackUnavailableException, and any other throwable is passed to
		// cancel as is.
		try {
			downloadHomepackXml(homepackId);
			downloadHomepackFiles(homepackId);
		} catch (HttpStatusNotFoundException e) {
			context.cancel(new HomepackUnavailableException(e));
		} catch (Throwable e) {
			context.cancel(e);
		}
	}

	@Override
	public void onPostExecute(SequentialWorkExecuter.ExecuteContext context) {
		// nothing to do.
	}

}
