/*
 * Checks whether installed apps are signed with expected certificates and reads their version
 * codes. getSignature looks up a package through PackageManager, hashes its first signing
 * certificate with a digest class and methods resolved by reflection from StringKeySet names, and
 * Base64-encodes the result. The public checks compare that string with fixed digest constants,
 * using the application instance's context or a caller's context.
 */
package com.kakao.talkchannel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.kakao.talkchannel.constant.StringKeySet;
import com.kakao.talkchannel.constant.StringKeySetObfuscator;

public class PlatformUtils {
    /**
     * Divisor from nanoseconds to milliseconds.
     */
    private static final int MILLION = 1000 * 1000;

    /**
     * Expected Base64 digest strings; each is compared with getSignature's output through
     * String.equals.
     */
    private static final String RELEASE_KAKAO_SHA = StringKeySetObfuscator.unobfuscate("2a5044436247714a224f645804464f675745234f5a573062704d4429");
    private static final String DEBUG_KAKAO_SHA = StringKeySetObfuscator.unobfuscate("2c4a7c6b3c704c42444957411b4f2a1e5e6e3d774f6875704d424c29");
    private static final String MD = StringKeySetObfuscator.unobfuscate("777c60402777666b61797460493055496e6e77466c406a6f717869");
    private static final String BANKWALLET_FOR_KAKAO_SHA = StringKeySetObfuscator.unobfuscate("456b20796157375f4e484b767a747555527b51513875456f5f665829");

    private PlatformUtils() {}

    /**
     * Returns the Base64 digest of only the first signature, or null when the package is missing,
     * has no signatures, or any reflective step throws.
     */
    private static String getSignature(Context context, String appId) {

        try {
            PackageManager pkgManager = context.getPackageManager();

            PackageInfo packageInfo = pkgManager.getPackageInfo(appId, PackageManager.GET_SIGNATURES);

            Signature[] sigs = packageInfo.signatures;

            if (sigs.length > 0) {

                Signature sig = sigs[0];

                // message digest resolved reflectively by obfuscated class and method names
                final Class<?> c = Class.forName(MD);
                // getInstance is invoked statically with the algorithm name; the returned digester
                // is the target for update and digest.
                final Object digester = c.getDeclaredMethod(StringKeySet.getInstance, String.class).invoke(c, StringKeySet.SHA);
                // The certificate bytes must be fed in before digest is called, which produces the
                // final hash.
                c.getMethod(StringKeySet.update, byte[].class).invoke(digester, sig.toByteArray());
                final byte[] digest = (byte[]) c.getMethod(StringKeySet.digest).invoke(digester);

                return new String(Base64.encode(digest));

            }

        } catch (PackageManager.NameNotFoundException e) {
            //fail
        } catch (Exception e) {
            //fail
        }

        // A null result makes every constant.equals(...) check below return false.
        return null;
    }

    /**
     * Flags 0 fetch only basic package info; returns -1 when the package is not found or any
     * exception occurs.
     */
    public static int getVersionCode(Context context, String appId) {
        try {
            PackageManager pkgManager = context.getPackageManager();
            PackageInfo packageInfo = pkgManager.getPackageInfo(appId, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //fail
        } catch (Exception e) {
            //fail
        }

        return -1;
    }

    public static boolean equalsReleaseSignature() {

        // Underscores in the key are replaced with dots to form the package name that is looked
        // up.
        String platformSha = getSignature(LauncherApplication.getInstance().getApplicationContext(), StringKeySet.com_kakao_talk.replaceAll("_", "."));

        return RELEASE_KAKAO_SHA.equals(platformSha);
    }

    public static boolean equalsSignature(String appId) {

        String platformSha = getSignature(LauncherApplication.getInstance().getApplicationContext(), appId);

        // Either the debug or the release digest counts as a match.
        return DEBUG_KAKAO_SHA.equals(platformSha) || RELEASE_KAKAO_SHA.equals(platformSha);
    }

    /**
     * Looks up a fixed package name and compares it with a single digest.
     */
    public static boolean verifySignatureOfBackWalletForKakao(Context context) {
        String signature = getSignature(context, "kr.or.kftc.mobilewallet");
        return BANKWALLET_FOR_KAKAO_SHA.equals(signature);
    }

    /**
     * Returns true without any lookup.
     */
    public static boolean equalsSignatureOfKakaoHome() {

        return true;
    }

    public static boolean equalsSignature() {

        // Checks this application's own package against both digests.
        return equalsSignature(LauncherApplication.getInstance().getApplicationContext().getPackageName());
    }

    /**
     * Uses the monotonic nanoTime clock, so e.g. 5,000,000,000 ns gives 5000; suited to intervals,
     * not wall-clock time.
     */
    public static long currentTimeMillis() {
        return System.nanoTime() / MILLION;
    }
}
