/*
 * Lists the files in one directory, optionally filtered by name suffix, inside an AlertDialog and
 * reports the absolute path of the tapped file. The constructor builds both the listing and the
 * dialog right away. If the directory does not exist, or listing fails, no dialog is built: show
 * and dismiss then do nothing and getFileCount returns 0. A tap goes through
 * internalItemClickListener to the OnFileSelectListener and then dismisses the dialog, and a
 * cancel calls onCancel. The listener is read at event time, so it can be set after construction.
 */
package com.quabevik.aqua.launcher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;

public class FileChooseDialog {
	private Context context;
	private AlertDialog fileDialog;
	private OnFileSelectListener onFileSelectListener;
	private File[] targetFiles;
	/**
	 * With no listener set, a tap still dismisses the dialog through the list handler but reports
	 * nothing.
	 */
	private final AdapterView.OnItemClickListener internalItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adatperView, View view, int position, long id) {
			if (onFileSelectListener == null)
				return;

			File selectedFile = (File) adatperView.getItemAtPosition(position);
			String absolutePath = selectedFile.getAbsolutePath();
			onFileSelectListener.onFileSelected(absolutePath);
		}
	};
	
	public interface OnFileSelectListener {
		public void onFileSelected(String absolutePath);
		public void onCancel();
	}
	
	/**
	 * Extensions are compared with endsWith, so ".zip" matches "a.zip". Passing none lists every
	 * entry in the directory.
	 */
	public FileChooseDialog(Context context, File targetDirectory, String... fileExtentions) {
		this.context = context;
		this.targetFiles = getFileList(targetDirectory, fileExtentions);
		// File.listFiles also returns null when the path is not a directory or an I/O error
		// occurs, and in those cases the dialog is never created either.
		if (targetFiles != null)
			initDialog(targetFiles);
	}
	
	public void setOnFileSelectListener(OnFileSelectListener listener) {
		this.onFileSelectListener = listener;
	}
	
	public int getFileCount() {
		return targetFiles == null ? 0 : targetFiles.length;
	}
	
	private File[] getFileList(File rootDirectory, final String ... fileExtentions) {
		if (!rootDirectory.exists()) 
			return null;
		
		FilenameFilter filenameFiler = null;
		// With no extensions the filter stays null, and listFiles then returns all entries,
		// subdirectories included.
		if (fileExtentions.length > 0) {
			filenameFiler = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// A name is accepted if any one suffix matches. The comparison is
					// case-sensitive, so ".ZIP" does not match ".zip".
					for (int i = 0; i < fileExtentions.length; i++) {
						if (filename.endsWith(fileExtentions[i])) {
							return true;
						}
					}
					return false;
				}
			};
		}
		
		return rootDirectory.listFiles(filenameFiler);
	}
	
	public void show() {
		if (fileDialog != null)
			fileDialog.show();
	}
	
	public void dismiss() {
		if (fileDialog != null)
			fileDialog.dismiss();
	}

	private void initDialog(File[] targetFiles) {
		ListView lv = new ListView(context);
		lv.setAdapter(new FileListAdapter(targetFiles));
		
		SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);
		builder.setTitle("Choose homepack");
		builder.setView(lv);
		// The dialog is created before the list listener is attached, because that listener
		// dismisses fileDialog.
		fileDialog = builder.create();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				internalItemClickListener.onItemClick(adapterView, view, position, id);
				fileDialog.dismiss();
			}
		});
		
		fileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onFileSelectListener != null) {
					onFileSelectListener.onCancel();
				}
			}
		});
	}
	
	
	class FileListAdapter extends BaseAdapter {
		private final File[] homePackFiles;

		FileListAdapter(File[] files) {
			this.homePackFiles = files;
		}

		@Override
		public int getCount() {
			return homePackFiles.length;
		}

		@Override
		public Object getItem(int position) {
			return homePackFiles[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since the array never changes after
			// construction.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view can be cast safely because this adapter only ever creates TextViews.
			TextView textView = (TextView) (convertView == null ? new TextView(context) : convertView);
			textView.setTextSize(20);
			textView.setPadding(20, 10, 20, 10);
			File file = homePackFiles[position];
			textView.setText(file.getName());
			return textView;
		}
	}

}
