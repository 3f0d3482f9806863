package android.app.wallpaper;

/**
 * Host stand-in, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its fields and methods, and the SDK 35 android-all jar the tests run on lacks it, so without it
 * WallpaperManager cannot even be loaded (NoClassDefFoundError). Nothing calls it.
 */
public final class WallpaperDescription {
}
