/*
 * Provides API level 8 versions of the compatibility hooks. Display rotation and the accounts
 * check both read the application singleton's context, and sound pool load events are forwarded to
 * the app's own listener type. The storage helpers return the public Downloads, Pictures and Music
 * directories.
 */
package com.kakao.talkchannel.compatibility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.SoundPool;
import android.net.SSLCertificateSocketFactory;
import android.os.Environment;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@TargetApi(8)
public class APILevel8Compatibility extends APILevel5Compatibility {
	@Override
	public int getDisplayRotation() {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Returns one of the Surface.ROTATION_* constants for the default display.
		return windowManager.getDefaultDisplay().getRotation();
	}

	@Override
	public void setSoundPoolOnLoadCompleteListener(SoundPool soundPool, final SoundPoolOnLoadCompleteListener listener) {
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Any exception the listener throws is caught here, so it never propagates back
				// into the SoundPool callback.
				try {
					listener.onLoadComplete(soundPool, sampleId, status);
				} catch (Exception e) {
                    // do nothing
				}
			}
		});
	}


  /**
   * Filled on the first isSupportGCM call and never refreshed, so accounts added later are not
   * seen; an empty array is cached as well.
   */
  private Account[] accounts;
	@Override
	public boolean isSupportGCM() {
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (accounts == null) {
			AccountManager accountManager = AccountManager.get(context);
			accounts = accountManager.getAccounts();
		}
		return accounts != null && accounts.length > 0;
  }

	@Override
	public SSLSocket getInsecureSSLSocket() throws NoSuchAlgorithmException, KeyManagementException, IOException {
		// Uses a 30000 ms handshake timeout and no session cache; the returned socket is
		// unconnected, so callers must connect it.
		SSLSocketFactory factory = SSLCertificateSocketFactory.getDefault(30000, null);
		return (SSLSocket)factory.createSocket();
	}

	@Override
	public File getExternalStorageDownloadsDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	@Override
	public File getExternalStoragePicturesDir() {
		File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Pictures and Music create their folder when it is missing, using mkdir, which makes only
		// the last level; Downloads is returned without this check.
		if (!d.exists()) {
			d.mkdir();
		}
		return d;
	}

	@Override
	public File getExternalStorageMusicsDir() {
		File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		if (!d.exists()) {
			d.mkdir();
		}
		return d;
	}
}
