package android.app.wallpaper;

/**
 * Host stand-in: Robolectric 4.18.1's wallpaper shadow names this class of Android 16 in its
 * methods, so WallpaperManager can't be set up on SDK 35 (which lacks it) unless the type exists.
 * Only the type is needed; nothing of the launcher uses it.
 */
public final class WallpaperDescription {
}
