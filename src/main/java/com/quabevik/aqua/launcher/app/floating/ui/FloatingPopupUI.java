/*
 * Shows a dimmed, centered confirmation dialog in its own overlay window for a small fixed set of
 * cases: clearing or disabling history, asking for write-settings or camera permission, and
 * enabling device admin. show() attaches the window. showPopup(type) fills in the title, message
 * and buttons, sizes the box to 80% of the screen width, stores the type as the root's tag and
 * makes it visible. OK reports the stored type to the PopupActionListener. Cancel, an outside tap,
 * the back and menu keys, and status changes only hide the dialog.
 */
package com.quabevik.aqua.launcher.app.floating.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout.OnBackKeyListener;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FloatingPopupUI extends FloatingUI implements OnClickListener, OnBackKeyListener {
	
	public interface PopupActionListener {
        abstract void onPopupItemClicked(PopupType popupType);
    }
	
	/**
	 * Each constant is mapped to one setup method in showPopup.
	 */
	public enum PopupType {
		
		REMOVE_ALL_HISTORY_POPUP, 
        HISTORY_TOGGLE_POPUP,
        REQUEST_WRITE_SYSTEM_SETTINGS_PERMISSION_POPUP,
        REQUEST_CAMERA_PERMISSION_POPUP,
        REQUEST_DEVICE_ADMIN_ACTIVE_POPUP
	}
	
	private FloatingLauncherRootLayout rootLayout;
	private View emptySpace;
    private View popupContainer;
	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private WindowManager.LayoutParams layoutParams;
	private PopupActionListener popupListener;
	
	public FloatingPopupUI(Context context, WindowManager windowManager) {
		super(context, windowManager);
	}

    private void initViews() {
        rootLayout = (FloatingLauncherRootLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.floating_popup_layout, null);
        emptySpace = rootLayout.findViewById(ResourceIds.Id.empty_space);
        popupContainer = rootLayout.findViewById(ResourceIds.Id.popup_container);
        titleView = (TextView) rootLayout.findViewById(ResourceIds.Id.title);
        messageView = (TextView) rootLayout.findViewById(ResourceIds.Id.message);
        okButton = (Button) rootLayout.findViewById(ResourceIds.Id.ok);
        cancelButton = (Button) rootLayout.findViewById(ResourceIds.Id.cancel);

        rootLayout.setOnBackKeyPressed(this);

        emptySpace.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The container shares this listener, but onClick has no branch for its id, so a tap
        // inside the box but off the buttons does nothing.
        popupContainer.setOnClickListener(this);
    }
	
	private void initLayoutParams() {
	    // FLAG_DIM_BEHIND together with dimAmount darkens whatever lies behind the dialog.
	    layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_HARDWARE_ACCELERATED
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_DIM_BEHIND, 
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.75f;
        layoutParams.windowAnimations = ResourceIds.StyleIds.FloatingPopupAnimation;
	}

	@Override
	public void show() {
        initViews();
        initLayoutParams();
        getWindowManager().addView(rootLayout, layoutParams);
	}

	@Override
	public void remove() {
		getWindowManager().removeView(rootLayout);
		// Clearing the listener means no callback can fire once the window is gone.
		popupListener = null;
	}

    @Override
    public void onStatusChanged(FloatingViewStatus status) {
        dismissPopup();
    }

	public void setPopupListener(PopupActionListener popupListener){
		this.popupListener = popupListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.Id.ok) {
			// The instanceof check skips the callback when no popup type has been stored yet, for
			// example when the tag is null.
			if (popupListener != null && rootLayout.getTag() instanceof PopupType) {
	        	popupListener.onPopupItemClicked((PopupType)rootLayout.getTag());
			}
			dismissPopup();
		} else if (v.getId() == ResourceIds.Id.cancel){
			dismissPopup();
		} else if (v.getId() == ResourceIds.Id.empty_space) {
            dismissPopup();
		}
	}

    @Override
    public void onBackKeyPressed() {
        dismissPopup();
    }

    @Override
    public void onMenuKeyPressed() {
        dismissPopup();
    }

	/**
	 * -1 hides the title view instead of setting text.
	 */
	private void setTitle(int resId){
		if (resId != -1) {
            titleView.setText(resId);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Gravity is applied even when the message ends up hidden.
	 */
	private void setMessage(int resId, int gravity){
        messageView.setGravity(gravity);
        if (resId != -1) {
            messageView.setText(resId);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
	}
	
	private void setOkButton(int resId){
        if (resId != -1) {
            okButton.setText(resId);
            okButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * -1 hides the cancel button, so the two permission popups show only OK.
	 */
	private void setCancelButton(int resId){
        if (resId != -1) {
            cancelButton.setText(resId);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
	}
	
	public void showPopup(PopupType type) {
		switch (type) {
            case HISTORY_TOGGLE_POPUP:
                setupHistoryToggle();
                break;
            case REMOVE_ALL_HISTORY_POPUP:
                setupRemoveAllHistory();
                break;
            case REQUEST_WRITE_SYSTEM_SETTINGS_PERMISSION_POPUP:
                setupWriteSettingsPermission();
                break;
            case REQUEST_CAMERA_PERMISSION_POPUP:
                setupCameraPermission();
                break;
            case REQUEST_DEVICE_ADMIN_ACTIVE_POPUP:
                setupDeviceAdmin();
                break;
		}

        // For example, a 1080-pixel-wide display gives a box width of 864 pixels.
        final int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final int maxWidth = (int) (displayWidth * 0.8f);
        popupContainer.getLayoutParams().width = maxWidth;
        popupContainer.requestLayout();
        
		// onClick reads this tag back to tell the listener which popup was confirmed.
		rootLayout.setTag(type);
		rootLayout.setVisibility(View.VISIBLE);
	}

    private void setupRemoveAllHistory() {
        setTitle(ResourceIds.StringIds.search_daum_history_remove_dialog_title);
        setMessage(ResourceIds.StringIds.search_daum_history_remove_dialog_message, Gravity.CENTER_HORIZONTAL | Gravity.LEFT);
        setOkButton(ResourceIds.StringIds.kakaosearch_ok);
        setCancelButton(ResourceIds.StringIds.kakaosearch_cancel);
    }

    private void setupHistoryToggle() {
        setTitle(ResourceIds.StringIds.search_daum_history_disable_dialog_title);
        setMessage(ResourceIds.StringIds.search_daum_history_disable_dialog_message, Gravity.CENTER_HORIZONTAL | Gravity.LEFT);
        setOkButton(ResourceIds.StringIds.kakaosearch_ok);
        setCancelButton(ResourceIds.StringIds.kakaosearch_cancel);
    }

    private void setupWriteSettingsPermission() {
        setTitle(-1);
        setMessage(ResourceIds.StringIds.request_permission_dlg_write_setting_alert, Gravity.CENTER_HORIZONTAL);
        setOkButton(ResourceIds.StringIds.ok);
        setCancelButton(-1);
    }

    private void setupCameraPermission() {
        setTitle(-1);
        setMessage(ResourceIds.StringIds.request_permission_dlg_camera_alert, Gravity.CENTER_HORIZONTAL);
        setOkButton(ResourceIds.StringIds.ok);
        setCancelButton(-1);
    }

    private void setupDeviceAdmin() {
        setTitle(ResourceIds.StringIds.device_admin_screen_off_setting);
        setMessage(ResourceIds.StringIds.device_admin_screen_off_setting_message, Gravity.CENTER_HORIZONTAL);
        setOkButton(ResourceIds.StringIds.ok);
        setCancelButton(ResourceIds.StringIds.cancel);
    }
	
	public void dismissPopup() {
		rootLayout.setVisibility(View.GONE);
	}
}
