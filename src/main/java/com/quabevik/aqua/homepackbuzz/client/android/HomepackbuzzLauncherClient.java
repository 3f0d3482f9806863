/*
 * Sets up a DefaultHomepackbuzzClient for the launcher from string resources and gives it two
 * stores backed by one private SharedPreferences file. The token store encrypts each token with
 * the client's encryptUserToken before saving and decrypts it on read. Any crypto failure becomes
 * a missing value. The device-id store saves its value as plain text. Two bitmap converters are
 * appended to the RestTemplate's converter list.
 */
package com.quabevik.aqua.homepackbuzz.client.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.DefaultHomepackbuzzClient;
import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.homepackbuzz.client.DeviceIdStore;
import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.client.UserTokenStore;
import com.quabevik.aqua.homepackbuzz.client.android.converters.BitmapHttpMessageConverter;
import com.quabevik.aqua.homepackbuzz.client.android.converters.JpegBitmapHttpMessageConverter;
import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * The launcher's Homepackbuzz client: the server's host, ports and context path and the app's
 * OAuth client id and secret come from the homepackbuzz_service_* string resources (the setters change them later), the user token and
 * the device id are kept in private preferences, the token encrypted.
 */
public class HomepackbuzzLauncherClient extends DefaultHomepackbuzzClient {
    /**
     * One preferences file holds both tokens and the device id, under the keys below.
     */
    private static final String PREFS_NAME = "homepackbuzz_client";
    private static final String KEY_ACCESS_TOKEN = "user_access_token";
    private static final String KEY_REFRESH_TOKEN = "user_refresh_token";
    private static final String KEY_DEVICE_ID = "device_id";

    private final SharedPreferences prefs;

    public HomepackbuzzLauncherClient(Context context) {
        super(context);
        // prefs is assigned before the stores are created, since both stores read it.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        setHost(context.getString(ResourceIds.StringIds.homepackbuzz_service_host));
        // An empty port string becomes -1. A non-numeric one throws NumberFormatException out of
        // the constructor.
        setPort(parsePort(context.getString(ResourceIds.StringIds.homepackbuzz_service_port)));
        setSslPort(parsePort(context.getString(ResourceIds.StringIds.homepackbuzz_service_sslPort)));
        String contextPath = context.getString(ResourceIds.StringIds.homepackbuzz_service_contextPath);
        // An empty context path is stored as null rather than as an empty string.
        setContextPath(TextUtils.isEmpty(contextPath) ? null : contextPath);
        setClientId(context.getString(R.string.homepackbuzz_service_clientId));
        setClientSecret(context.getString(R.string.homepackbuzz_service_clientSecret));

        setUserTokenStore(new PrefsUserTokenStore());
        setDeviceIdStore(new PrefsDeviceIdStore());

        // Appended after the existing converters, so earlier converters that accept the same type
        // are tried first.
        getRestTemplate().getMessageConverters().add(new BitmapHttpMessageConverter());
        getRestTemplate().getMessageConverters().add(new JpegBitmapHttpMessageConverter());
    }

    private static int parsePort(String value) {
        // Surrounding spaces are trimmed, so " 8080 " gives 8080.
        return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value.trim());
    }

    public String getGcmSenderId() {
        return getContext().getString(ResourceIds.StringIds.gcm_sender_id);
    }

    /**
     * Methods synchronize on the store object, so a store, a read and a removal never interleave
     * across the two keys.
     */
    private class PrefsUserTokenStore implements UserTokenStore {

        @Override
        public synchronized void store(UserToken userToken) {
            SharedPreferences.Editor editor = prefs.edit();
            putEncrypted(editor, KEY_ACCESS_TOKEN, userToken.getAccessToken());
            putEncrypted(editor, KEY_REFRESH_TOKEN, userToken.getRefreshToken());
            // Both keys go into one synchronous commit.
            editor.commit();
        }

        @Override
        public synchronized UserToken get() {
            // A missing or undecryptable entry gives a null field, and a token with no access
            // token means nobody is signed in.
            return new UserToken(getDecrypted(KEY_ACCESS_TOKEN), getDecrypted(KEY_REFRESH_TOKEN));
        }

        @Override
        public synchronized void remove() {
            prefs.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).commit();
        }

        private void putEncrypted(SharedPreferences.Editor editor, String key, String value) {
            // A null token removes its key instead of storing it.
            if (value == null) {
                editor.remove(key);
                return;
            }
            try {
                editor.putString(key, encryptUserToken(value));
            } catch (Exception e) {
                // If encryption fails, the key is removed so no earlier value of that token stays
                // alongside the new one.
                editor.remove(key);
            }
        }

        private String getDecrypted(String key) {
            String value = prefs.getString(key, null);
            if (value == null)
                return null;
            try {
                return decryptUserToken(value);
            } catch (Exception e) {
                // A failed decryption reads as no token.
                return null;
            }
        }
    }

    private class PrefsDeviceIdStore implements DeviceIdStore {

        @Override
        public DeviceId get() {
            // A missing entry yields a StoredDeviceId whose isNull is true, never a null object.
            return new StoredDeviceId(prefs.getString(KEY_DEVICE_ID, null));
        }

        @Override
        public void store(String value) {
            // Saved as plain text, unlike the tokens, and committed synchronously.
            prefs.edit().putString(KEY_DEVICE_ID, value).commit();
        }
    }

    private static class StoredDeviceId implements DeviceId {
        private static final long serialVersionUID = 1L;
        private final String value;

        StoredDeviceId(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean isNull() {
            // True only when no device id was stored.
            return value == null;
        }
    }
}
