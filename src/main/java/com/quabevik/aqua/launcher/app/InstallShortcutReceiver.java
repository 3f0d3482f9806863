package com.quabevik.aqua.launcher.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.InstallShortcutData;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.InstallShortcutDataDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Receives com.android.launcher.action.INSTALL_SHORTCUT from other apps. The shortcut is kept in
 * the install-shortcut store, keyed by its intent, until the home screen places it (ShortcutLoader
 * reads the store back through createShortcutData).
 *
 * Stored data: the name, the icon resource (package and name, empty when none) and the icon
 * bitmap as PNG (length 0 when none).
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * A shortcut waiting to be placed. key is its key in the store.
     */
    public static class PendingShortcut {
        public final String key;
        public final Intent intent;
        public final String name;
        public final Icon icon;

        public PendingShortcut(String key, Intent intent, String name, Icon icon) {
            this.key = key;
            this.intent = intent;
            this.name = name;
            this.icon = icon;
        }

        public ShortcutItem toShortcutItem() {
            ShortcutItem item = new ShortcutItem();
            item.setOriginalIntent(intent);
            item.setOriginalTitle(name);
            item.setOriginalIcon(icon);
            return item;
        }
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if (!ACTION_INSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return;
        }
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        InstallShortcutData shortcutData = new InstallShortcutData();
        // The intent URI is the store key; createShortcutData parses it back with the same flags
        // (0).
        shortcutData.setIntentString(intent.toUri(0));
        // Zero-padded, so the text order of the stored dates is their time order.
        shortcutData.setDateUpdated(String.format("%020d", System.currentTimeMillis()));
        try {
            shortcutData.setData(encode(name, iconResource, bitmap));
        } catch (IOException e) {
            // A shortcut whose icon cannot be encoded is not stored.
            return;
        }

        InstallShortcutDataDao dao = LauncherApplication.getInstance().getInstallShortcutDataDao();
        // Deleting first keeps one record per intent, so a repeated install replaces the old name,
        // icon and date.
        if (dao.isExist(shortcutData.getIntentString())) {
            dao.delete(shortcutData.getIntentString());
        }
        dao.add(shortcutData);

        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        // If the home screen is not running, the shortcut waits in the store until ShortcutLoader
        // reads it.
        if (homeActivity != null) {
            homeActivity.loadPendingShortcuts();
        }
    }

    /**
     * Returns null when the stored record cannot be read.
     */
    public static PendingShortcut createShortcutData(Context context, InstallShortcutData data) {
        try {
            Intent intent = Intent.parseUri(data.getIntentString(), 0);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data.getData()));
            // The fields are read in the order encode writes them, so both methods must change
            // together.
            String name = in.readUTF();
            String resourcePackage = in.readUTF();
            String resourceName = in.readUTF();
            byte[] png = new byte[in.readInt()];
            in.readFully(png);

            // Without icon extras the shortcut gets the platform's default app icon.
            Icon icon = new Icon.ResourceIcon("android", "android:drawable/sym_def_app_icon");
            if (resourcePackage.length() > 0) {
                icon = new Icon.ResourceIcon(resourcePackage, resourceName);
            } else if (png.length > 0) {
                icon = new Icon.BitmapIcon(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
            return new PendingShortcut(data.getIntentString(), intent, name, icon);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] encode(String name, Intent.ShortcutIconResource iconResource, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // writeUTF cannot take null, so missing values are written as empty strings;
        // createShortcutData treats an empty package as no resource icon.
        out.writeUTF(name != null ? name : "");
        out.writeUTF(iconResource != null ? iconResource.packageName : "");
        out.writeUTF(iconResource != null ? iconResource.resourceName : "");
        byte[] png = new byte[0];
        // A resource icon takes precedence, and the bitmap is encoded only when there is none, so
        // at most one icon source is stored.
        if (iconResource == null && bitmap != null) {
            ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngBytes);
            png = pngBytes.toByteArray();
        }
        // The length prefix lets createShortcutData read back exactly the PNG bytes; 0 means no
        // bitmap.
        out.writeInt(png.length);
        out.write(png);
        out.flush();
        return bytes.toByteArray();
    }
}
