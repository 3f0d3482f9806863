/*
 * Empty subclass that takes all of its behavior from HomeActivity.
 */
package com.quabevik.aqua.launcher;

import com.quabevik.aqua.launcher.app.HomeActivity;

public class LauncherActivity extends HomeActivity {
}
