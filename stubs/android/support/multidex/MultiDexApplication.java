// A small working replacement for support-multidex's MultiDexApplication (support-v4 19.1.0
// lacks it): the platform loads every dex file itself (API 21+), so this is a plain Application.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library's class, this never calls MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
