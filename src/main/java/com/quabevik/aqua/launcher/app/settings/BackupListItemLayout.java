/*
 * Draws a checkable list row for a backup entry, showing a thumbnail, a backup time, a file size,
 * a delete checkbox and a dim overlay. The checked state lives only in the CheckBox, and
 * setChecked keeps the overlay in step with it, so a list can drive the row through Checkable.
 * Child views are looked up in onFinishInflate, so the row must be inflated from a layout holding
 * those ids before any setter is called.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds.Id;

public class BackupListItemLayout extends FrameLayout implements Checkable {
	private ImageView thumbnailView;
	private TextView backupTimeView;
	private TextView fileSizeView;
	private View dimView;
	private CheckBox checkBox;

	public BackupListItemLayout(Context context) {
		this(context, null);
	}

	public BackupListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BackupListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle() {
		// Goes through setChecked rather than the checkbox alone, so the dim overlay changes too.
		setChecked(!checkBox.isChecked());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.thumbnailView = (ImageView)findViewById(Id.thumbnail);
		this.backupTimeView = (TextView)findViewById(Id.backuptime);
		this.fileSizeView = (TextView)findViewById(Id.filesize);
		this.checkBox = (CheckBox)findViewById(Id.delete_check);
		this.dimView = findViewById(Id.dim);
	}

	public void setThumbnail(int thumbnail) {
		thumbnailView.setImageResource(thumbnail);
	}

	public void setThumbnail(Drawable drawable) {
		thumbnailView.setImageDrawable(drawable);
	}

	public void setThumbnail(Bitmap bitmap) {
		thumbnailView.setImageBitmap(bitmap);
	}

	public void setFileName(String timetext) {
		backupTimeView.setText(timetext);
	}

	public void setFileSize(String filesize) {
		fileSizeView.setText(filesize);
	}

	@Override
	@ViewDebug.ExportedProperty
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	/**
	 * Checked rows show the dim overlay; unchecked rows hide it with INVISIBLE, which keeps its
	 * space in the layout.
	 */
	@Override
	public void setChecked(boolean checked) {
		if (checked)
			dimView.setVisibility(View.VISIBLE);
		else
			dimView.setVisibility(View.INVISIBLE);
		
		checkBox.setChecked(checked);
	}
}
