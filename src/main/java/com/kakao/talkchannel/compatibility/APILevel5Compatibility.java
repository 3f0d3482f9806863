/*
 * Implements each compatibility call with what the base API level has. Deprecated methods are used
 * where a newer one replaced them, plain loops or arithmetic where a helper is missing, and empty
 * bodies or fixed answers (rotation 0, no GCM) where a feature is absent. The class has no fields,
 * so each method stands alone and no call order matters. A higher level, such as the API 9 class,
 * overrides single methods and inherits the rest.
 */
package com.kakao.talkchannel.compatibility;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Base level: every call done with what API 5 offers. Later levels override what their API
 * level does better; features missing at this level do nothing.
 */
public class APILevel5Compatibility extends APICompatibility {

    /**
     * Does nothing at this level, and the class argument is ignored.
     */
    @Override
    public void setStrictMode(Class<?> clazz) {
    }

    @Override
    public void setNumberPassword(EditText editText) {
        // Digits are entered through the number input class, and the transformation set on the
        // next line masks them as they are typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public <T> void addAll(ArrayAdapter<T> adapter, Collection<T> objects) {
        // Adds items one at a time. ArrayAdapter.add notifies observers after each item unless
        // notifyOnChange is off, so a large collection causes one notification per item.
        for (T object : objects) {
            adapter.add(object);
        }
    }

    @Override
    public void getDisplaySize(Point p) {
        // Reads the system resources' display metrics, so the size is the whole screen in pixels
        // as those metrics report it, not the window.
        p.set(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    @Override
    public int getDisplayRotation() {
        // Rotation is not available here, so 0 is reported for every orientation.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setClipBoard(Context context, CharSequence cs) {
        // A null text is ignored rather than clearing the clipboard.
        if (cs != null) {
            ((android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(cs);
        }
    }

    @Override
    public boolean isSupportGCM() {
        // GCM is reported as unavailable at this level.
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(View v, Drawable d) {
        // A null view is skipped. A null drawable clears the background.
        if (v != null)
            v.setBackgroundDrawable(d);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeOnGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Uses the older spelling removeGlobalOnLayoutListener, which removes the listener in the
        // same way.
        vto.removeGlobalOnLayoutListener(listener);
    }

    @Override
    public SSLSocket getInsecureSSLSocket() throws NoSuchAlgorithmException, KeyManagementException, IOException {
        return (SSLSocket) SSLSocketFactory.getDefault().createSocket();
    }

    @Override
    public void useAnimateCancel(View view) {
        // Stops any running animation on the view, such as the fade started by
        // useAnimateGraduallyShow.
        view.clearAnimation();
    }

    @Override
    public void useAnimateGraduallyShow(View view, int animationDuration) {
        // The view is made visible first so the fade from 0 to 1 plays on a shown view. The
        // animation changes only drawing, not the view's own alpha.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(animationDuration);
        view.startAnimation(animation);
    }

    @Override
    public int getBitmapSize(Bitmap bitmap) {
        // Bytes per row times the row count. For example, a 100x50 ARGB_8888 bitmap has 400 bytes
        // per row, which gives 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setPadding(View view, int start, int top, int end, int bottom) {
        // Start and end are used as left and right, so right-to-left layouts are not mirrored
        // here.
        view.setPadding(start, top, end, bottom);
    }

    @Override
    public void setMarginStart(ViewGroup.MarginLayoutParams lp, int start) {
        // Only the left margin is set, whatever the layout direction.
        lp.leftMargin = start;
    }

    /**
     * Names in query order, decoded, each once.
     */
    @Override
    public Set<String> getQueryParameterNames(Uri uri) {
        Set<String> names = new LinkedHashSet<String>();
        String query = uri.getEncodedQuery();
        if (query != null) {
            // Pairs are split on the still-encoded query, so an encoded %26 inside a name does not
            // split it. Decoding happens afterwards, per name.
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                // A pair without '=' is a name on its own. For example, "a=1&flag&a=2" gives a and
                // flag, with the repeated a kept once.
                names.add(Uri.decode(equals < 0 ? pair : pair.substring(0, equals)));
            }
        }
        return names;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setImageAlpha(ImageView imageView, int alpha) {
        // Uses the older setAlpha(int), which takes 0 to 255 rather than a float.
        imageView.setAlpha(alpha);
    }

    @Override
    public void setSoundPoolOnLoadCompleteListener(SoundPool soundPool, SoundPoolOnLoadCompleteListener listener) {
    }

    @Override
    public void apply(SharedPreferences.Editor editor) {
        // commit writes synchronously on the calling thread, and its result is ignored. The API 9
        // level replaces this with apply.
        editor.commit();
    }

    @Override
    public File getExternalStorageDownloadsDirectory() {
        // The Download folder is returned without a check or creation, unlike the Pictures and
        // Music folders below.
        return new File(Environment.getExternalStorageDirectory(), "Download");
    }

    @Override
    public File getExternalStoragePicturesDir() {
        File d = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdir creates only the last level and its result is ignored, so the returned folder is
        // not guaranteed to exist.
        if (!d.exists()) {
            d.mkdir();
        }
        return d;
    }

    @Override
    public File getExternalStorageMusicsDir() {
        File d = new File(Environment.getExternalStorageDirectory(), "Music");
        if (!d.exists()) {
            d.mkdir();
        }
        return d;
    }

    /**
     * spinnerThemeId is not used at this level.
     */
    @Override
    public TimePickerDialog createTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, int spinnerThemeId) {
        return new TimePickerDialog(context, listener, hourOfDay, minute, is24HourView);
    }

    @Override
    public void setMixedContentModeToAlwaysAllow(WebSettings settings) {
    }
}
