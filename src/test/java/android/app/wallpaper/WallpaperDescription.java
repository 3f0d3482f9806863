package android.app.wallpaper;

/**
 * Host stand-in, test classpath only: Robolectric 4.18.1's ShadowWallpaperManager keeps fields of
 * this Android 16 (SDK 36) type, which SDK 35's android-all lacks, so WallpaperManager.getInstance
 * fails to load its shadow without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
