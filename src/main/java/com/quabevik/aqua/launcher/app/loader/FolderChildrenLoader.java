/*
 * Loads the children of a list of folders in the background and hands them to the listener in
 * batches of up to ITEM_CHUNK_SIZE, each batch holding children of one folder. Each batch is
 * copied into a Runnable and published, so onProgressUpdate delivers it on the UI thread. The
 * listener's onCompleted or onCancelled reports the end of the run.
 */
package com.quabevik.aqua.launcher.app.loader;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.LoaderContext;
import com.quabevik.aqua.launcher.model.LoaderListener;
import com.quabevik.aqua.launcher.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderChildrenLoader extends AsyncTask<Void, Runnable, Void> {

	public static final int ITEM_CHUNK_SIZE = 6;

	private final List<Folder> folders;

	private final ModelLoader modelLoader;

	private final Listener listener;

	public FolderChildrenLoader(final List<Folder> folders, final ModelLoader modelLoader, final Listener listener) {
		this.folders = folders;
		this.modelLoader = modelLoader;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(final Void... params) {

		// One buffer is reused across folders and emptied after each flush, so a batch never mixes
		// two folders.
		final List<AbsItem> chunkedChildren = new ArrayList<AbsItem>();
		for (final Folder folder : folders) {
			modelLoader.loadItemChildren(folder, new LoaderListener<AbsItem>() {
				@Override
				public void onLoadItem(final LoaderContext ctx, final AbsItem item) {
					
					if (isCancelled())
						ctx.cancelLoading();
					else {
						chunkedChildren.add(item);

						// Full batches are flushed as they load, with progress taken from the
						// loader context; 14 children give batches of 6, 6 and 2.
						if (chunkedChildren.size() >= ITEM_CHUNK_SIZE) {
							publishProgress(new NotifyFolderChildrenLoaded(folder, chunkedChildren, ctx.getProgress(), ctx.getProgressMax()));
							chunkedChildren.clear();
						}
					}
				}
			});

			if (isCancelled())
				break;

			// The remainder is flushed after loading, with progress and maximum both set to the
			// folder's child count to mark that folder done.
			if (chunkedChildren.size() > 0) {
				publishProgress(new NotifyFolderChildrenLoaded(folder, chunkedChildren, folder.getChildCount(), folder.getChildCount()));
				chunkedChildren.clear();
			}

			if (isCancelled())
				break;
		}
		
		return null;
	}
	

	@Override
	protected void onProgressUpdate(final Runnable... values) {
		if (!isCancelled())
			values[0].run();
	}

	@Override
	protected void onPostExecute(final Void result) {
		listener.onCompleted(this, folders);
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled(this);
	}

	private class NotifyFolderChildrenLoaded implements Runnable {
		final Folder folder;
		final List<AbsItem> chunkedChildren;
		final int progress;
		final int progressMax;

		NotifyFolderChildrenLoaded(final Folder folder, final List<AbsItem> chunkedChildren, final int progress, final int progressMax) {
			this.folder = folder;
			// Copied because the shared buffer is cleared right after publishing, before the UI
			// thread runs this.
			this.chunkedChildren = new ArrayList<AbsItem>(chunkedChildren);
			this.progress = progress;
			this.progressMax = progressMax;
		}

		@Override
		public void run() {
			listener.onFolderChildrenLoaded(folder, chunkedChildren, progress, progressMax);
		}
	}

	public interface Listener {
		void onFolderChildrenLoaded(final Folder folder, final List<AbsItem> chunkedChildren, final int progress, final int progressMax);

		void onCompleted(final FolderChildrenLoader task, final List<Folder> folders);

		void onCancelled(final FolderChildrenLoader task);
	}
}
