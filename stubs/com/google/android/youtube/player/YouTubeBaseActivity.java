// A stand-in for the YouTube Android Player API's base activity: a plain Activity (no player
// service on this host).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
