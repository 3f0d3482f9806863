/*
 * A themed dialog that presents share controls over the running screen effect: a title area, a
 * share panel with a URL, copy and share buttons, a login link, an extra link button and a toggle.
 * applyPreviewType reconfigures the controls for INVITE, SHARE or READY and shows the dialog if it
 * is hidden. Clicks are routed to the PreviewListener, with the share button's action chosen from
 * the type stored in its tag. The panel can be expanded to uncover the effect by tapping the dim
 * area or the toggle, and back collapses it before it closes the dialog.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.settings.ScreenEffectPreviewActivity;
import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.util.AnimationHelper;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.view.IconButton;

public class ScreenEffectShareViewDialog extends Dialog implements View.OnClickListener{
	
	private TextView titleView;
	private TextView subTitleView;
	private TextView shareText;
	private TextView moreInfoText;
	private IconButton kakaoButton;
	private TextView shareUrlText;
	private Button copyUrlButton;
	private TextView loginLink;
	private ScreenEffectPreviewToggleButton previewToggleButton;
	private ScreenEffectPreviewLayout.PreviewListener listener;

	private View dimView;
	private View titleContainer;
	private View shareContainer;
	private View homepackbuzzButton;
	
	private View lockIcon;
	
	/**
	 * True while the title and share panel are moved aside to uncover the effect.
	 */
	private boolean expanded = false;
	
	public ScreenEffectShareViewDialog(Context context) {
		this(context, R.style.Theme_ScreenEffectShareViewDialog);
	}
	
	public ScreenEffectShareViewDialog(Context context, int theme) {
		super(context,theme);
		// Views are looked up right after setContentView, so the setters below work before the
		// dialog is ever shown.
		setContentView(R.layout.screen_effect_share_dialog_layout);
		dimView = findViewById(R.id.dim_view);
		lockIcon = findViewById(R.id.lock_icon);
		titleContainer = findViewById(R.id.title_container);
		titleView = (TextView) findViewById(R.id.title);
		subTitleView = (TextView) findViewById(R.id.sub_title);
		shareContainer = findViewById(R.id.share_container);
		shareText = (TextView) findViewById(R.id.share_text);
		moreInfoText = (TextView) findViewById(R.id.more_information_text);
		// Html.fromHtml turns markup in the string resource into styled text.
		moreInfoText.setText(Html.fromHtml(getContext().getResources().getString(R.string.screen_effect_preview_more_information_text)));
		kakaoButton = (IconButton) findViewById(R.id.kakao_button);
		shareUrlText = (TextView) findViewById(R.id.share_url);
		copyUrlButton = (Button) findViewById(R.id.copy_url_button);
		loginLink = (TextView) findViewById(R.id.login_link);
		loginLink.setText(Html.fromHtml(getContext().getResources().getString(R.string.screen_effect_preview_login_link_text)));
		homepackbuzzButton = findViewById(R.id.homepackbuzz_button);
		previewToggleButton = (ScreenEffectPreviewToggleButton)findViewById(R.id.preview_toggle_button);
		
		moreInfoText.setOnClickListener(this);
		kakaoButton.setOnClickListener(this);
		copyUrlButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		dimView.setOnClickListener(this);
		shareContainer.setOnClickListener(this);
		previewToggleButton.setOnClickListener(this);
		homepackbuzzButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setListener(ScreenEffectPreviewLayout.PreviewListener listener){
		this.listener = listener;
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setSubTitle(String subTitle){
		subTitleView.setText(subTitle);
	}

	public void setShareUrl(String shareUrl){
		// Null or empty means the link is still loading: the URL text shows a loading message and
		// copy and share are disabled; onClick checks these enabled states before calling the
		// listener.
		if(!TextUtils.isEmpty(shareUrl)){
			shareUrlText.setEnabled(true);
			shareUrlText.setText(shareUrl);
			copyUrlButton.setEnabled(true);
			kakaoButton.setEnabled(true);
		}else{
			shareUrlText.setEnabled(false);
			shareUrlText.setText(R.string.screen_effect_preview_loading_link);
			copyUrlButton.setEnabled(false);
			kakaoButton.setEnabled(false);
		}
	}
	
	public void setShareText(int id) {
		shareText.setText(id);
	}
	
	public void setHomepackbuzzUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The URL rides in the view tag and is read back in onClick; without a URL the button
			// is hidden so it cannot be clicked.
			homepackbuzzButton.setTag(url);
			homepackbuzzButton.setVisibility(View.VISIBLE);
		} else {
			homepackbuzzButton.setTag(null);
			homepackbuzzButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each branch sets every visibility it touches, so switching types leaves none stale; SHARE
	 * keeps the existing subtitle, READY keeps the existing share text, and only READY
	 * force-enables the share button, since its signup action needs no URL.
	 */
	public void applyPreviewType(ScreenEffectPreviewActivity.PreviewType type){
		if(type == ScreenEffectPreviewActivity.PreviewType.INVITE){
			lockIcon.setVisibility(View.VISIBLE);
			subTitleView.setText(R.string.screen_effect_preview_sub_title_when_lock);
			setShareText(R.string.screen_effect_preview_share_text_when_lock);
			kakaoButton.setText(R.string.screen_effect_preview_kakao_link_invite_text);
			moreInfoText.setVisibility(View.VISIBLE);
			loginLink.setVisibility(View.GONE);
			shareUrlText.setVisibility(View.VISIBLE);
			copyUrlButton.setVisibility(View.VISIBLE);
		}else if(type == ScreenEffectPreviewActivity.PreviewType.SHARE){
			lockIcon.setVisibility(View.GONE);
			setShareText(R.string.screen_effect_preview_share_text_when_unlock);
			kakaoButton.setText(R.string.screen_effect_preview_kakao_link_share_text);
			moreInfoText.setVisibility(View.GONE);
			loginLink.setVisibility(View.GONE);
			shareUrlText.setVisibility(View.VISIBLE);
			copyUrlButton.setVisibility(View.VISIBLE);
		}else if(type == ScreenEffectPreviewActivity.PreviewType.READY){
			lockIcon.setVisibility(View.VISIBLE);
			subTitleView.setText(R.string.screen_effect_preview_sub_title_when_ready);
			kakaoButton.setText(R.string.screen_effect_preview_kakao_link_signup_text);
			moreInfoText.setVisibility(View.VISIBLE);
			loginLink.setVisibility(View.VISIBLE);
			shareUrlText.setVisibility(View.GONE);
			copyUrlButton.setVisibility(View.GONE);
			kakaoButton.setEnabled(true);
		}
		// onClick reads this tag to choose between sharing and signup.
		kakaoButton.setTag(type);
		// Every reconfiguration returns to the collapsed layout.
		setExpanded(false);
		if(!isShowing()){
			DialogUtils.showQuietly(this);
		}
	}

	/**
	 * Acts only when the state changes, though the field is always assigned. Collapsing animates
	 * the title, slides the panel back to translation 0 and fades the dim in over 300 ms when
	 * shown, or jumps straight there when hidden. Expanding always animates, sliding the panel
	 * down 220 dp and fading the dim out.
	 */
	private void setExpanded(boolean expanded) {
		if(this.expanded != expanded){
			if(!expanded){
				titleContainer.setVisibility(View.VISIBLE);
				shareContainer.setVisibility(View.VISIBLE);
				dimView.setVisibility(View.VISIBLE);
				previewToggleButton.setVisibility(View.VISIBLE);
				// When the dialog is hidden an animation would not be seen, so positions are set
				// directly.
				if(isShowing()){
					AnimationHelper.fadeView(titleContainer, -1F, 0F, 300);
					shareContainer.animate()
				        .translationY(DimensionUtils.dpToPx(0f))
				        .setListener(null)
				        .setDuration(300)
				        .setInterpolator(new DecelerateInterpolator())
				        .start();
					AnimationHelper.fadeInView(dimView, 0f, 1f, 300);
					previewToggleButton.slideIn(true);
				}else{
					titleContainer.setTranslationY(0f);
					shareContainer.setTranslationY(0f);
					dimView.setAlpha(1f);
					previewToggleButton.slideIn(false);
				}
			}else{
				titleContainer.setVisibility(View.VISIBLE);
				shareContainer.setVisibility(View.VISIBLE);
				dimView.setVisibility(View.VISIBLE);
				previewToggleButton.setVisibility(View.VISIBLE);
				AnimationHelper.fadeView(titleContainer, 0F, -1F, 300);
				shareContainer.animate()
			        .translationY(DimensionUtils.dpToPx(220f))
			        .setListener(null)
			        .setDuration(300)
			        .setInterpolator(new DecelerateInterpolator())
			        .start();
				AnimationHelper.fadeOut(dimView, 300);
				previewToggleButton.slideOut();
			}
		}
		this.expanded = expanded;
	}
	
	@Override
	public void onBackPressed() {
		// Back collapses an expanded panel; only when collapsed does it dismiss the dialog.
		if(expanded){
			setExpanded(false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == moreInfoText){
			if(listener != null){
				listener.onMoreInfoClick();
			}
		}else if(v == copyUrlButton){
			// Copying is skipped while the URL text is disabled, i.e. still showing the loading
			// message.
			if(listener != null && shareUrlText.isEnabled()){
				listener.onCopyUrlClick(shareUrlText.getText().toString());
			}
		}else if(v == loginLink){
			if(listener != null){
				listener.onLoginClick();
			}
		}else if(v == kakaoButton){
			if(listener != null && kakaoButton.isEnabled()){
				// The tag set in applyPreviewType decides: INVITE and SHARE pass the displayed
				// URL, READY goes to signup.
				ScreenEffectPreviewActivity.PreviewType previewType = (ScreenEffectPreviewActivity.PreviewType) v.getTag();
				if(previewType==ScreenEffectPreviewActivity.PreviewType.INVITE || previewType==ScreenEffectPreviewActivity.PreviewType.SHARE){
					listener.onKakaoShareClick(shareUrlText.getText().toString());
				}else if(previewType==ScreenEffectPreviewActivity.PreviewType.READY){
					listener.onSignupClick();
				}
			}
		}else if(v == homepackbuzzButton){
			if(listener != null){
				listener.onHomepackClick((String)v.getTag());
			}
		}
		else if(v == dimView){
			// Tapping the dim area only expands; collapsing needs the toggle or back.
			setExpanded(true);
		}else if(v == previewToggleButton){
			setExpanded(!expanded);
		}
	}
}
