package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectManager;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.view.ScreenEffectPreviewLayout;

import java.util.Map;

/**
 * Plays a screen effect full screen with the share panel over it. Opened by the VIEW intent of a
 * screen effect notification (ScreenEffectNotiBroadcastReceiver), a URI whose path is
 * /screeneffect/preview and whose query holds the effect id, the type (invite, ready or share) and
 * from=notification when it came from a notification. The link shared to friends is this URI with
 * type=ready, so opening it shows the same effect.
 */
public class ScreenEffectPreviewActivity extends Activity implements ScreenEffectManager.ScreenEffectDataListener, ScreenEffectPreviewLayout.PreviewListener {

    public enum PreviewType {
        INVITE, READY, SHARE;

        /**
         * Any type other than "invite" or "ready", a missing one (null) included, is SHARE.
         */
        static PreviewType fromQuery(String type) {
            if ("invite".equals(type))
                return INVITE;
            if ("ready".equals(type))
                return READY;
            return SHARE;
        }
    }

    private ScreenEffectPreviewLayout previewLayout;
    private long effectId = ScreenEffectData.INVALID_EFFECT_ID;
    private PreviewType previewType = PreviewType.SHARE;
    private boolean fromNoti;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previewLayout = new ScreenEffectPreviewLayout(this);
        previewLayout.setOnItemClickListener(this);
        setContentView(previewLayout);

        // Without a data URI the id stays invalid, the type stays SHARE and fromNoti stays false.
        uri = getIntent().getData();
        if (uri != null) {
            try {
                // A missing id reaches parseLong as null, and that also throws
                // NumberFormatException, so both fall back to the invalid id.
                effectId = Long.parseLong(uri.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                effectId = ScreenEffectData.INVALID_EFFECT_ID;
            }
            previewType = PreviewType.fromQuery(uri.getQueryParameter("type"));
            fromNoti = "notification".equals(uri.getQueryParameter("from"));
        }

        // When the manager can already give the effect, it is shown at once and no listener is
        // added.
        ScreenEffectData data = ScreenEffectManager.getInstance().getEffectData(effectId);
        if (data != null) {
            showPreview(data);
        } else {
            // The list is loaded first; onLoaded shows the effect, or closes the screen when the
            // id is not in it.
            previewLayout.showLoading();
            ScreenEffectManager.getInstance().addListener(this);
            ScreenEffectManager.getInstance().loadEffectData();
        }
    }

    private void showPreview(ScreenEffectData data) {
        previewLayout.setPreview(data, previewType, fromNoti);
        // A READY preview gets no share URL; only INVITE and SHARE previews offer one.
        if (previewType != PreviewType.READY)
            previewLayout.setKakaoShareUrl(getShareUrl());
    }

    /**
     * Keeps the scheme, host and path of the opening URI but drops its whole query,
     * from=notification included. For example,
     * /screeneffect/preview?id=42&type=invite&from=notification becomes
     * /screeneffect/preview?id=42&type=ready. Null when the screen was opened without a URI.
     */
    private String getShareUrl() {
        if (uri == null)
            return null;
        return uri.buildUpon().clearQuery()
                .appendQueryParameter("id", String.valueOf(effectId))
                .appendQueryParameter("type", "ready")
                .build().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewLayout.startEffect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewLayout.pauseEffect();
    }

    @Override
    protected void onDestroy() {
        // Removed before the effect stops, so a load that ends after this point no longer calls
        // back into a closing screen.
        ScreenEffectManager.getInstance().removeListener(this);
        previewLayout.stopEffect();
        super.onDestroy();
    }

    @Override
    public void onLoaded(Map<Long, ScreenEffectData> dataMap) {
        // Called while the manager goes through its listeners: this screen stays one until
        // onDestroy removes it.
        ScreenEffectData data = dataMap != null ? dataMap.get(effectId) : null;
        if (data == null) {
            finish();
            return;
        }
        showPreview(data);
    }

    @Override
    public void onError(Throwable e) {
        finish();
    }

    @Override
    public void onSignupClick() {
        // Signing in goes through the Kakao account service, which this build does not have.
    }

    @Override
    public void onLoginClick() {
        // Signing in goes through the Kakao account service, which this build does not have.
    }

    @Override
    public void onMoreInfoClick() {
        startActivity(new Intent(this, ScreenEffectSettingsActivity.class));
    }

    @Override
    public void onKakaoShareClick(String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        // A null title leaves the chooser with the platform's default heading.
        startActivity(Intent.createChooser(share, null));
    }

    @Override
    public void onCopyUrlClick(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; only the URL text is copied.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
    }

    @Override
    public void onHomepackClick(String homepackUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(homepackUrl)));
    }

    @Override
    public void onDismissed() {
        finish();
    }
}
