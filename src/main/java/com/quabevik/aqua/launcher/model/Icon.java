/*
 * Defines a single-method source of a Drawable and nests one implementation per kind of image: app
 * resources, bitmaps, installed applications, contact photos, custom icon URIs, animated icons, a
 * transparent placeholder, hint images and icon-pack entries. Most implementations build their
 * drawable lazily on the first getDrawable call and cache it, so later calls return the same
 * instance. URI-based kinds pass the URI string to a matching drawable class. Several override
 * equals to compare their source identifiers rather than object identity.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.AnimatedIconView;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.myicon.ResourceIconDrawable;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.TextHintDrawable;

import java.io.InputStream;

public interface Icon {
    Drawable getDrawable();

    class ResourceIcon implements Icon {
        private final String packageName;
        private final String resourceName;
        /**
         * Lazily created drawable for the named resource, kept while the error state is toggled on
         * and off.
         */
        private Drawable drawable;
        /**
         * When true, getDrawable shows the SD-card error image instead of the resource.
         */
        private boolean isSDCardErrorState = false;

        public ResourceIcon(String packageName, String resourceName) {
            this.packageName = packageName;
            this.resourceName = resourceName;
        }

        public ResourceIcon(Intent.ShortcutIconResource shortcut) {
            this(shortcut.packageName, shortcut.resourceName);
        }

        public ResourceIcon(Context context, int resId) {
            this(context.getPackageName(), context.getResources().getResourceName(resId));
        }

        @Override
        public Drawable getDrawable() {
            // The error image is built anew on each call and never cached, so clearing the state
            // returns the cached resource drawable again.
            if(isSDCardErrorState) {
                Context context = LauncherApplication.getInstance();
                Uri uri = MyIconUtils.buildResUri(context.getPackageName(), context.getResources().getResourceName(ResourceIds.Drawable2.ic_sdicon_error));
                return new ResourceIconDrawable(uri.toString());
            } else {
                // First normal request builds the drawable from a resource URI made of package and
                // resource name.
                if (drawable == null) {
                    Uri uri = MyIconUtils.buildResUri(packageName, resourceName);
                    drawable = new ResourceIconDrawable(uri.toString());
                }
                return drawable;
            }
        }

        public String getPackageName() {
            return packageName;
        }

        public String getResourceName() {
            return resourceName;
        }

        @Override
        public boolean equals(Object obj) {
            // Two resource icons are equal when both package and resource names match; the cached
            // drawable and error flag are ignored.
            if (obj == null || !(obj instanceof ResourceIcon)) {
                return false;
            }

            ResourceIcon rhs = (ResourceIcon)obj;
            return packageName.equals(rhs.packageName) && resourceName.equals(rhs.resourceName);
        }

        public void setSDCardErrorState(boolean state) {
            isSDCardErrorState = state;
        }
    }

    class FakeIcon implements Icon {
        private final Drawable drawable;

        public FakeIcon(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    class BitmapIcon implements Icon {
        private final Bitmap bitmap;
        private final Drawable drawable;

        public BitmapIcon(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Unlike the lazy kinds, the wrapping drawable is built at once in the constructor.
            this.drawable = new ScaledBitmapDrawable(bitmap);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    class ApplicationIcon implements Icon {
        private final ApplicationData applicationData;

        public ApplicationIcon(ComponentName componentName) {
            // Looks the application up in the shared application data cache; the result may be
            // null, which getDrawable tolerates.
            this.applicationData = LauncherApplication.getInstance().getApplicationDataCache().get(componentName, 0);
        }

        public ApplicationIcon(ApplicationData applicationData) {
            this.applicationData = applicationData;
        }

        public ApplicationData getApplicationData() {
            return applicationData;
        }

        @Override
        public Drawable getDrawable() {
            // Returns null when no application data was found.
            return applicationData == null ? null : applicationData.getIcon();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ApplicationIcon)) {
                return false;
            }
            ApplicationIcon rhs = (ApplicationIcon) obj;
            // Equality follows the application data, with two null references counting as equal.
            return applicationData == null ? rhs.applicationData == null :
                              applicationData.equals(rhs.applicationData);
        }
    }

    class ContactsPhotoDrawable implements Icon {
        private Context context;
        private Uri uri;
        private Drawable drawable;

        public ContactsPhotoDrawable(Context context, int contactId) {
            this.context = context;
            // A negative id yields no URI, which makes getDrawable fall back to the default
            // contacts icon; zero and above build a contact URI.
            this.uri = contactId < 0 ? null : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public Drawable getDrawable() {
            if (drawable == null) {
                // The default icon is also cached, so the fallback resource is loaded only once.
                if (uri == null) {
                    drawable = context.getResources().getDrawable(ResourceIds.Drawable2.floating_contacts_default_icon);
                } else {
                    try {
                        InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                        drawable = Drawable.createFromStream(is, null);
                    } finally {
                        if (drawable == null) {
                            drawable = context.getResources().getDrawable(ResourceIds.Drawable2.floating_contacts_default_icon);
                        }
                    }
                }
            }
            return drawable;
        }
    }

    class MyIcon implements Icon {
        private Uri uri;
        private MyIconDrawable drawable;

        public MyIcon(Uri uri) {
            this.uri  = uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
            // Clearing the cache makes the next getDrawable build a drawable for the new URI.
            this.drawable = null;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public Drawable getDrawable() {
            if (drawable == null) {
                // Built from the URI string; a null URI throws here.
                drawable = new MyIconDrawable(uri.toString());
            }
            return drawable;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj != null && obj instanceof MyIcon) {
                MyIcon icon = (MyIcon)obj;
                // Equality compares only the URI.
                return uri.equals(icon.uri);
            } else {
                return false;
            }
        }
    }

    class AnimatedIcon implements Icon {
        private Uri uri;
        private Drawable drawable;

        public AnimatedIcon(Uri uri) {
            this.uri  = uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public Drawable getDrawable() {
            if (drawable == null) {
                drawable = new AnimatedIconView(uri.toString());
            }
            return drawable;
        }

        public static AnimatedIcon copyFrom(AnimatedIcon animatedIcon) {
            AnimatedIcon newAnimatedIcon = new AnimatedIcon(animatedIcon.getUri());
            // Calling getDrawable on the source creates its view if absent; when it yields an
            // already loaded AnimatedImage, that image is handed to the copy's new view.
            if (animatedIcon.getDrawable() instanceof AnimatedIconView) {
                AnimatedImage animatedImage = ((AnimatedIconView)animatedIcon.getDrawable()).canLoadAsync();
                if (animatedImage != null) {
                    ((AnimatedIconView)newAnimatedIcon.getDrawable()).onAnimatedImageLoaded(animatedImage, false);
                }
            }

            return newAnimatedIcon;
        }
    }

    class TransparentIcon implements Icon {
        @Override
        public Drawable getDrawable() {
            // Always null, so callers must handle the absence of a drawable for this kind.
            return null;
        }

        public Uri getUri() {
            return MyIconUris.transparentUri;
        }

        @Override
        public boolean equals(Object o) {
            // Every transparent icon equals every other, as they carry no state.
            return o != null && o instanceof TransparentIcon;
        }
    }

    class UsedAppImportInfoIcon implements Icon {
        private String packageName;
        private String resourceName;
        private Drawable drawable;

        public UsedAppImportInfoIcon(String packageName, String resourceName) {
            this.packageName = packageName;
            this.resourceName = resourceName;
        }

        public UsedAppImportInfoIcon(Context context, int resId) {
            this(context.getPackageName(), context.getResources().getResourceName(resId));
        }

        public String getPackageName() {
            return packageName;
        }

        public String getResourceName() {
            return resourceName;
        }

        @Override
        public Drawable getDrawable() {
            if (drawable == null) {
                Uri uri = MyIconUtils.buildResUri(packageName, resourceName);
                // Same resource URI as ResourceIcon, but wrapped in a TextHintDrawable and with no
                // error state.
                drawable = new TextHintDrawable(uri.toString());
            }
            return drawable;
        }
    }

    /**
     * A drawable of an installed icon pack (by its drawable name), drawn from the pack's
     * resources like ResourceIcon, with the icon pack error image when it can't be loaded.
     */
    class IconPackIcon implements Icon {
        private final PackageInfoData packageInfoData;
        private final String resourceName;
        private Drawable drawable;

        public IconPackIcon(PackageInfoData packageInfoData, String resourceName) {
            this.packageInfoData = packageInfoData;
            this.resourceName = resourceName;
        }

        public PackageInfoData getPackageInfoData() {
            return packageInfoData;
        }

        public String getResourceName() {
            return resourceName;
        }

        /**
         * The URI is rebuilt on every call from the pack data and drawable name.
         */
        public Uri getUri() {
            return com.quabevik.aqua.launcher.app.myicon.IconManager.buildIconpackUri(packageInfoData, resourceName);
        }

        @Override
        public Drawable getDrawable() {
            if (drawable == null)
                drawable = new com.quabevik.aqua.launcher.app.myicon.IconpackIconDrawable(getUri().toString());
            return drawable;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof IconPackIcon))
                return false;
            IconPackIcon rhs = (IconPackIcon) obj;
            // Two icons match when their packs share a package name and the drawable names match,
            // even if the PackageInfoData objects differ.
            return packageInfoData.getPackageName().equals(rhs.packageInfoData.getPackageName())
                    && resourceName.equals(rhs.resourceName);
        }
    }
}
