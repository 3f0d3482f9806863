/*
 * Provides one shared, lazily created object that hides Android API-level differences behind
 * abstract methods. On first use, getInstance reads the device's SDK level and chooses one class
 * name from a fixed ladder. It loads that class by reflection from this same package and
 * instantiates it through its no-argument constructor. Callers then use that single instance for
 * every version-dependent call. InlinedApi holds fixed constant values so callers can use them
 * without referring to newer framework fields.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import java.util.Set;

import javax.net.ssl.SSLSocket;

public abstract class APICompatibility {

	/**
	 * Created once by getInstance and shared by all callers afterwards.
	 */
	private static APICompatibility instance;

	public static final APICompatibility getInstance() {
		// The first check avoids locking once the instance exists. The second check, inside the
		// lock, stops two threads that raced past the first check from each creating one.
		if (instance == null) {
			synchronized (APICompatibility.class) {
				if (instance == null) {
					String className = null;
					// The first branch whose bound exceeds the level wins: SDK 13 maps to
					// APILevel12Compatibility, SDK 18 to APILevel17Compatibility, and 21 or higher
					// to APILevel21Compatibility.
					final int i = Build.VERSION.SDK_INT;
					if (i < 8) {
						className = "APILevel5Compatibility";
					} else if (i < 9) {
						className = "APILevel8Compatibility";
					} else if (i < 11) {
						className = "APILevel9Compatibility";
					} else if (i < 12) {
						className = "APILevel11Compatibility";
					} else if (i < 14) {
						className = "APILevel12Compatibility";
					} else if (i < 16) {
						className = "APILevel14Compatibility";
					} else if (i < 17) {
						className = "APILevel16Compatibility";
					} else if (i < 19) {
						className = "APILevel17Compatibility";
					} else if (i < 21) {
						className = "APILevel19Compatibility";
					} else {
						className = "APILevel21Compatibility";
					}

					try {
						// The chosen name is resolved relative to this class's own package, so
						// every implementation must live in com.kakao.talkchannel.compatibility.
						String pkg = APICompatibility.class.getPackage().getName();
						// asSubclass throws ClassCastException if the loaded class does not extend
						// APICompatibility.
						Class<? extends APICompatibility> cls = Class.forName(
								pkg + "." + className).asSubclass(APICompatibility.class);
						// Needs an accessible no-argument constructor; reflection failures below
						// are rethrown unchecked, so a bad class name makes getInstance throw
						// instead of returning null.
						instance = cls.newInstance();
					} catch (ClassNotFoundException e) {
						throw new RuntimeException(e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					} catch (InstantiationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

		return instance;
	}

    public abstract void setStrictMode(Class<?> clazz);
    public abstract void setNumberPassword(EditText editText);
    public abstract <T> void addAll(ArrayAdapter<T> adapter, Collection<T> objects);
    public abstract void getDisplaySize(Point p);
    public abstract int getDisplayRotation();
    public abstract void setClipBoard(Context context, CharSequence cs);
    public abstract boolean isSupportGCM();
    public abstract void setBackground(View v, Drawable d);
    public abstract void removeOnGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener);
    public abstract SSLSocket getInsecureSSLSocket() throws NoSuchAlgorithmException, KeyManagementException, IOException;
    public abstract void useAnimateCancel(View view);
    public abstract void useAnimateGraduallyShow(View view, int animationDuration);
    public abstract int getBitmapSize(Bitmap bitmap);
    public abstract void setCompoundDrawablesWithIntrinsicBounds(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom);
    public abstract void setPadding(View view, int start, int top, int end, int bottom);
    public abstract void setMarginStart(ViewGroup.MarginLayoutParams lp, int start);
    public abstract Set<String> getQueryParameterNames(Uri uri);
    public abstract void setImageAlpha(ImageView imageView, int alpha);
    public abstract void setSoundPoolOnLoadCompleteListener(SoundPool soundPool, SoundPoolOnLoadCompleteListener listener);
    public abstract void apply(SharedPreferences.Editor editor);
    public abstract File getExternalStorageDownloadsDirectory();
    public abstract File getExternalStoragePicturesDir();
    public abstract File getExternalStorageMusicsDir();
    public abstract TimePickerDialog createTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, int spinnerThemeId);
    public abstract void setMixedContentModeToAlwaysAllow(WebSettings settings);

    /**
     * Callback shape for load completion, passed to setSoundPoolOnLoadCompleteListener.
     */
    public interface SoundPoolOnLoadCompleteListener {
		void onLoadComplete(SoundPool soundPool, int sampleId, int status);
	}

	/**
	 * Lint's inlined-API warning is suppressed for these nested holders, whose constants are fixed
	 * values rather than runtime lookups.
	 */
	@SuppressLint("InlinedApi")
	public static class InlinedApi {
		public static class R {
			public static interface dimen {
				int notification_large_icon_width = android.R.dimen.notification_large_icon_width;
				int notification_large_icon_height = android.R.dimen.notification_large_icon_height;
			}
		}

		public static class FrameLayout {
			public static class LayoutParams {
				/**
				 * Same value as the framework's MATCH_PARENT layout constant.
				 */
				public static final int MATCH_PARENT = -1;
			}
		}

		public static class MediaStore {
			public static final String EXTRA_DURATION_LIMIT = "android.intent.extra.durationLimit";
			public static final String EXTRA_SIZE_LIMIT = "android.intent.extra.sizeLimit";
		}

		public static class Configuration {
			public static final int SCREENLAYOUT_SIZE_XLARGE = 4;
		}

		public static class ContactsContract {

			public static class Contacts {
				public static final String PHONETIC_NAME = "phonetic_name";
			}

			public static class Intents{
				public static class Insert {
					public static final String DATA = "data";
				}
			}

			public static class CommonDataKinds {
				public static class Email {
					public static final String ADDRESS = "data1";
				}

				public static class Phone {
					public static final String PHONETIC_NAME = "phonetic_name";
				}
			}
		}

	}
}
