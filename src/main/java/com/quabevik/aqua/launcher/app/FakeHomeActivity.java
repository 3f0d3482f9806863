/*
 * Empty activity with no behavior beyond the Activity base class.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Activity;

public class FakeHomeActivity extends Activity {

}
