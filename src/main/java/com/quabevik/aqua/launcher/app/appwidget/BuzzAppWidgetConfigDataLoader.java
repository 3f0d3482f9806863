/*
 * Gathers configuration bytes for each widget by asking its provider, one at a time, to write into
 * a fresh cache file, then reading that file back. The background thread publishes one progress
 * step and then waits on a condition. The UI-thread progress handler sends the first broadcast,
 * and each ordered-broadcast result advances the index and sends the next one. Once the list is
 * exhausted or the task is cancelled, the condition is signalled and the callback receives either
 * the collected map or a cancellation, with getFailure telling why.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.model.AppWidgetItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Collects config data from widgets by sending an ordered broadcast to each widget provider in turn.
 */
public class BuzzAppWidgetConfigDataLoader extends AsyncTask<Void, Void, Void> {

	/**
	 * Records the provider component and label of the widget that failed, looked up at
	 * construction. Both stay null if the widget is no longer bound.
	 */
	public class GetWidgetConfigDataFailedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		
		private ComponentName componentName;
		private String widgetLabel;
		
		private GetWidgetConfigDataFailedException(AppWidgetItem appWidgetItem) {
			this(appWidgetItem, null);
		}
		
		private GetWidgetConfigDataFailedException(AppWidgetItem appWidgetItem, Throwable throwable) {
			super(throwable);
			AppWidgetProviderInfo appWidgetInfo = widgetManager.getAppWidgetInfo(appWidgetItem.getAppWidgetId());
			if (appWidgetInfo != null) {
				this.componentName = appWidgetInfo.provider;
				this.widgetLabel = appWidgetInfo.label;
			}
		}
		
		public String getLabel() {
			return widgetLabel;
		}
		
		public ComponentName getComponentName() {
			return componentName;
		}
	}
	
	/**
	 * Raised when a provider answers with result code 500.
	 */
	public class ConfigDataMaxReachedException extends GetWidgetConfigDataFailedException {
		private static final long serialVersionUID = 1L;
		
		private ConfigDataMaxReachedException(AppWidgetItem appWidgetItem) {
			super(appWidgetItem);
		}
	}
	
	public interface LoaderCallback {
		void onProgressUpdate(int index, int total);
		void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> result);
		void onCancelled(BuzzAppWidgetConfigDataLoader loader);
	}

	/**
	 * Filled on the receiver callback. Widgets that are skipped, fail or return any other code get
	 * no entry.
	 */
	private Map<AppWidgetItem, byte[]> configDataMap = new HashMap<AppWidgetItem, byte[]>();
	
	private Lock lock;
	private Condition condition;
	private ConfigDataReceiver receiver;
	private AppWidgetManager widgetManager;
	private Context context;
	private List<AppWidgetItem> items;
	private int total;
	private int index;
	
	private AppWidgetItem currentItem;
	private File tempFile;
	private LoaderCallback callback;
	private Throwable failure;

	public Throwable getFailure() {
		return failure;
	}
	
	public BuzzAppWidgetConfigDataLoader(Context context, List<AppWidgetItem> items, LoaderCallback callback) {
		this.context = context.getApplicationContext();
		this.items = items;
		this.total = items.size();
		this.index = 0;
		this.callback = callback;
		this.widgetManager = AppWidgetManager.getInstance(context);
		this.receiver = new ConfigDataReceiver();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		handleProgress(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyCompletion(result);
	}
	
	@Override
	protected void onCancelled() {
		this.callback.onCancelled(this);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return awaitBroadcasts(params);
	}
	
	protected Void awaitBroadcasts(Void... on) {
		// Created before the first publishProgress, so requestNextWidgetConfig never sees them
		// null.
		this.lock = new ReentrantLock();
		this.condition = this.lock.newCondition();
		
		this.lock.lock();
		try {
			this.publishProgress();
			// This thread holds the lock until awaitUninterruptibly releases it, so the UI-thread
			// request can't signal before the wait starts.
			this.condition.awaitUninterruptibly();
		}
		finally {
			this.lock.unlock();
		}

		return null;
	}
	
	protected void handleProgress(Void... on) {
		requestNextWidgetConfig();
	}
	
	private void requestNextWidgetConfig() {
		this.lock.lock();
		try {
			if (!isCancelled()) {
				// Widgets without provider info are skipped without a progress report. Each call
				// sends at most one broadcast and returns, and the receiver triggers the next
				// call.
				while (index < total) {
					currentItem = items.get(index);
					int appWidgetId = currentItem.getAppWidgetId();
					AppWidgetProviderInfo widgetInfo = this.widgetManager.getAppWidgetInfo(appWidgetId);
					if (widgetInfo == null) {
						index++;
						continue;
					}
					
					File tempFile = createConfigFile(context);
					this.tempFile = tempFile;
					// Addresses the provider explicitly and gives it the widget id and a file URI
					// to write into.
					Intent intent = new Intent("com.quabevik.aqua.appwidget.GET_CONFIG_DATA");
					intent.setComponent(widgetInfo.provider);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					intent.setData(Uri.fromFile(tempFile));
					context.sendOrderedBroadcast(intent, null, receiver, null,
							0, null, null);
					
					return;
				}
			}
			
			// Reached when every item is done or the task is cancelled. It wakes the worker so
			// that onPostExecute or onCancelled runs.
			this.condition.signal();
		}
		finally {
			this.lock.unlock();
		}
	}
	
	private class ConfigDataReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int resultCode = getResultCode();
			// Code 300 means data was written to the temp file. Codes 400 and 500 record a failure
			// and cancel, and the following request then ends the run. Any other code adds nothing
			// and simply continues.
			if (resultCode == 300) {
       			File tempFile = BuzzAppWidgetConfigDataLoader.this.tempFile;
       			try {
       				byte[] bytes = readFileBytes(tempFile);
						
    				configDataMap.put(currentItem, bytes);
    			}
       			catch (Exception e) {
       				failure = new GetWidgetConfigDataFailedException(currentItem, e);
       				cancel(false);
				}
       			finally {
       				// Deleted whether or not the read succeeded.
       				tempFile.delete();
				}
    		}
			else if (resultCode == 400) {
				failure = new GetWidgetConfigDataFailedException(currentItem);
				cancel(false);
			}
			else if (resultCode == 500) {
   				failure = new ConfigDataMaxReachedException(currentItem);
   				cancel(false);
    		}
			
			callback.onProgressUpdate(index, total);
			index++;
			requestNextWidgetConfig();
		}
	}

	private byte[] readFileBytes(File inputFile) throws IOException {
		byte[] tempByteArray = new byte[(int)inputFile.length()];
		FileInputStream fis = new FileInputStream(inputFile);
		fis.read(tempByteArray);
		fis.close();
		return tempByteArray;
	}
	
	protected void notifyCompletion(Void result) {
		this.callback.onCompleted(this, configDataMap);
	}
	
	/**
	 * Picks a file name not yet in use under the external cache's widget_export_configs folder.
	 * Only the directory is created here.
	 */
	public static File createConfigFile(Context context) {
		File cacheDir = context.getExternalCacheDir();

		File exportDir = new File(cacheDir, "widget_export_configs");
		if( !exportDir.exists() )
			exportDir.mkdir();

		File file;
		do {
			file = new File(exportDir, UUID.randomUUID().toString());
		} while (file.exists());

		return file;
	}
}
