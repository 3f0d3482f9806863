/*
 * Hosts the screen-effect preview: a background image, a loading view and the effect view, with a
 * share dialog layered above. Callers use showLoading while data is fetched, then setPreview,
 * which fills the dialog for the preview type and shows it. The dialog's show callback starts the
 * effect with the stored data, and its dismiss callback is forwarded to the PreviewListener, which
 * is shared with the dialog.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.app.settings.ScreenEffectPreviewActivity;
import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.util.ScreenEffectTextUtils;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

public class ScreenEffectPreviewLayout extends RelativeLayout implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

	public static interface PreviewListener{
		public void onSignupClick();
		public void onMoreInfoClick();
		public void onKakaoShareClick(String url);
		public void onLoginClick();
		public void onCopyUrlClick(String url);
		public void onHomepackClick(String homepackUrl);
		public void onDismissed();
	}
	
	private ScreenEffectView screenEffectView;
	private ScreenEffectShareViewDialog shareDialog;
	private PreviewListener listener;
	private View loadingView;
	private View backgroundView;
	/**
	 * Last data passed to setPreview; null until then, and handed to the effect view on show and
	 * refresh.
	 */
	private ScreenEffectData data;

	public ScreenEffectPreviewLayout(Context context) {
		this(context,null);
	}
	
	public ScreenEffectPreviewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScreenEffectPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.screen_effect_preview_layout, this, true);
		
		loadingView = findViewById(R.id.loading_view);
		backgroundView = findViewById(R.id.screen_effect_background_view);
		screenEffectView = (ScreenEffectView)findViewById(R.id.screen_effect_view);
		shareDialog = new ScreenEffectShareViewDialog(getContext());
		shareDialog.setOnShowListener(this);
        shareDialog.setOnDismissListener(this);
	}
	
	public void startEffect(){
		screenEffectView.resume();
	}
	
	public void stopEffect(){
		screenEffectView.reset();
	}
	
	/**
	 * Redraws only while the dialog is up, since otherwise the effect is started from onShow.
	 */
	public void refreshEffect(){
		if(shareDialog.isShowing()){
			screenEffectView.show(data);
		}
	}
	
	public void pauseEffect(){
		screenEffectView.hide();
	}
	
	public void setOnItemClickListener(PreviewListener listener){
		this.listener = listener;
		shareDialog.setListener(listener);
	}
	
	private void setEffectSubTitle(String subTitle){
        // A null or empty subtitle leaves the previous one untouched; otherwise it becomes
        // "<valid-date label> : <subTitle>".
        if (!TextUtils.isEmpty(subTitle)) {
            StringBuilder sbTitle = new StringBuilder(getContext().getResources().getString(R.string.screen_effect_preview_valid_date));
            sbTitle.append(" : ").append(subTitle);
            shareDialog.setSubTitle(sbTitle.toString());
        }
	}

	public void setKakaoShareUrl(String shareUrl){
		shareDialog.setShareUrl(shareUrl);
	}
	
	public void setScreenEffectBG(Bitmap bg) {
        if (bg != null) {
            // Starting at alpha 0 makes the new bitmap fade in; a null bitmap keeps the current
            // background.
            backgroundView.setAlpha(0);

            backgroundView.setBackgroundDrawable(new ScaledBitmapDrawable(bg));
            backgroundView.animate().alpha(1f).start();
        }
	}
	
	public void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		backgroundView.setVisibility(View.GONE);
		// Clearing the URL disables copy and share and shows the loading-link text until a URL
		// arrives.
		setKakaoShareUrl(null);
		shareDialog.setHomepackbuzzUrl(null);
	}
	
	/**
	 * Order matters: applyPreviewType runs last, overriding the subtitle for INVITE and READY and
	 * the share text for INVITE and SHARE, so the SHARE subtitle and READY share text set here
	 * survive; it also shows the dialog.
	 */
	public void setPreview(ScreenEffectData data, ScreenEffectPreviewActivity.PreviewType type, boolean fromNoti){
		this.data = data;
		// data must be non-null; it is dereferenced here.
		shareDialog.setTitle(data.getSettingTitle());
		
		if (type == ScreenEffectPreviewActivity.PreviewType.SHARE) {
			setEffectSubTitle(ScreenEffectTextUtils.getSubTitle(data));
		} else if (type == ScreenEffectPreviewActivity.PreviewType.READY) {
		    int stringId = fromNoti ? R.string.screen_effect_preview_share_text_when_ready_from_notification :
                                            R.string.screen_effect_preview_share_text_when_ready_from_ready_button;
		    shareDialog.setShareText(stringId);

		}
		
		shareDialog.setHomepackbuzzUrl(data.getRelationThemeLink());
		
		loadingView.setVisibility(View.GONE);
		backgroundView.setVisibility(View.VISIBLE);
		shareDialog.applyPreviewType(type);
	}

	
	

	@Override
	public void onShow(DialogInterface dialog) {
		// The effect starts here because the dialog is shown by applyPreviewType, not by this
		// layout.
		screenEffectView.show(data);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(listener != null){
			listener.onDismissed();
		}
		
	}
}
