/*
 * A persisted home-screen shortcut whose shown title, icon, intent and component come from layered
 * sources. Application data wins over the stored originals, custom values override originals, and
 * fake data overrides the icon and blanks the intent. Most setters compare the old and new values
 * and call updateVersion only on a real change. copyFrom and newCopy carry every field across, and
 * the animated icon is rebuilt through AnimatedIcon.copyFrom rather than shared.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;
import com.quabevik.aqua.launcher.view.FakeShortcutIcon;
import com.quabevik.aqua.launcher.view.PaddedBitmapDrawable;

@Entity
public class ShortcutItem extends CellItem implements BadgeItem, FakeableItem, DecorableItem {

	@Column private IconDecorLayerData iconDecorLayerData;
	public static final boolean DEBUG = true;
	public static final String TAG = "ShortcutItem";

	/**
	 * hasCustomTitleColor treats 0 as unset, so a color whose int value is 0 reads as no custom
	 * color.
	 */
	public static final int COLOR_UNDEFINED = 0;

	@Column private ApplicationData applicationData;
	/**
	 * Not a column: it is derived from applicationData and rebuilt in setApplicationData, and
	 * copyFrom copies the reference.
	 */
	private Icon appIcon;
	
	@Column private Intent originalIntent;
	
	@Column private Intent customIntent;

	@Column private String originalTitle;
	@Column private String customTitle;

	@Column private Icon originalIcon;
	@Column private Icon customIcon;
    @Column private Icon customAnimatedIcon;
	
	@Column
	private int customTitleColor = COLOR_UNDEFINED;

	@Column private FakeItemData fakeData;

	@Column
	private boolean labelShown = true;

    @Column
    private String scaleMode = "";

	@Column
	private long parentHomepackId;

	public ShortcutItem() {}
	
	/**
	 * Both setters see null fields at this point, so each non-null value from the ApplicationItem
	 * bumps the version.
	 */
	public ShortcutItem(ApplicationItem item) {
		this.setApplicationData(item.getApplicationData());
		this.setOriginalTitle(item.getTitle());
	}

	public ApplicationData getApplicationData() {
		return applicationData;
	}
	
	public void setApplicationData(ApplicationData applicationData) {
		// Null-safe comparison, so the version changes only when the data really differs; appIcon
		// below is rebuilt on every call, even when the data is unchanged.
		if (this.applicationData == null ? applicationData != null : !this.applicationData.equals(applicationData)) {
			this.applicationData = applicationData;
			updateVersion();
		}
		
		if (applicationData != null)
			appIcon = new Icon.ApplicationIcon(applicationData);
		else
			appIcon = null;
	}

	public boolean isApplication() {
		return applicationData != null;
	}

	public Intent getIntent() {
		// A fake shortcut has no launch intent, even when an original intent exists.
		return isFake() ? null : getOriginalIntent();
	}

	public Intent getOriginalIntent() {
		// While applicationData is set, the stored originalIntent field is ignored.
		return isApplication() ? applicationData.getIntent() : originalIntent;
	}
	
	public void setOriginalIntent(Intent originalIntent) {
		if (this.originalIntent == null ? originalIntent != null : !this.originalIntent.equals(originalIntent)) {
			this.originalIntent = originalIntent;		
			updateVersion();
		}
	}
	
	public void setCustomIntent(Intent customIntent) {
		if (this.customIntent == null ? customIntent != null : !this.customIntent.equals(customIntent)) {
			this.customIntent = customIntent;		
			updateVersion();
		}
	}

	public Intent getCustomIntent() {
		return customIntent;
	}

	public boolean hasCustomIntent() {
		return customIntent != null;
	}

	public String getTitle() {
		return hasCustomTitle() ? getCustomTitle() : getOriginalTitle();
	}

	public String getOriginalTitle() {
		// Falls back to the stored originalTitle when there is no application or its title is
		// null.
		return isApplication() && (applicationData.getTitle()) != null ? applicationData.getTitle() : originalTitle;
	}

	public void setOriginalTitle(String originalTitle) {
		if (this.originalTitle == null ? originalTitle != null : !this.originalTitle.equals(originalTitle)) {
			this.originalTitle = originalTitle;		
			updateVersion();
		}
	}
	
	public String getCustomTitle() {
		return customTitle;
	}
	
	public void setCustomTitle(String customTitle) {
		if (this.customTitle != customTitle) {
			this.customTitle = customTitle;
			updateVersion();
		}
	}

	public boolean hasCustomTitle() {
		return this.customTitle != null;
	}

	public Drawable getIcon() {
		Drawable drawable = null;
		// Precedence is fake, then animated custom, then custom, then original; the result is null
		// when none of them applies.
		if(isFake())
			drawable = getFakeIcon();
		else if(hasCustomAnimatedIcon())
			drawable = getCustomAnimatedIcon().getDrawable();
		else if(hasCustomIcon())
			drawable = getCustomIcon().getDrawable();
		else {
			Icon originalIcon = getOriginalIcon();
			if(originalIcon != null)
				drawable = originalIcon.getDrawable();
		}
		
		return drawable;
	}

	/**
	 * Same precedence as getIcon, with the animated custom icon skipped.
	 */
	public Drawable getIconWithoutAnimation() {
		Drawable drawable = null;
		if(isFake())
			drawable = getFakeIcon();
		else if(hasCustomIcon())
			drawable = getCustomIcon().getDrawable();
		else {
			Icon originalIcon = getOriginalIcon();
			if(originalIcon != null)
				drawable = originalIcon.getDrawable();
		}
		return drawable;
	}
	
	public Icon getOriginalIcon() {
		// With application data present, the stored originalIcon field is ignored in favour of
		// appIcon.
		return isApplication() ? appIcon : originalIcon;
	}
	
	public void setOriginalIcon(Icon originalIcon) {
		// MyIcon values are not kept as the original; they clear the field, and the version is
		// bumped on every call.
		if (originalIcon instanceof Icon.MyIcon)
			this.originalIcon = null;
		else
			this.originalIcon = originalIcon;
		updateVersion();
	}
	
	public Icon getCustomIcon() {
		return customIcon;
	}
	
	public void setCustomIcon(Icon customIcon) {
		this.customIcon = customIcon;
		updateVersion();
	}

	public boolean hasCustomIcon() {
		return this.customIcon != null;
	}

    public Icon getCustomAnimatedIcon() {
        return customAnimatedIcon;
    }

    public void setCustomAnimatedIcon(Icon customAnimatedIcon) {
        // Unlike the other icon setters, a change here leaves the version untouched.
        this.customAnimatedIcon = customAnimatedIcon;
    }

    public boolean hasCustomAnimatedIcon() {
        return this.customAnimatedIcon != null;
    }

	public int getCustomTitleColor() {
		return customTitleColor;
	}
	
	public void setCustomTitleColor(int customTitleColor) {
		this.customTitleColor = customTitleColor;
	}
	
	public boolean hasCustomTitleColor() {
		return customTitleColor != COLOR_UNDEFINED;
	}

	@Override
	public void setFakeData(FakeItemData data) {
		if (this.fakeData == null ? data != null : !this.fakeData.equals(data)) {
			this.fakeData = data;
			updateVersion();
		}
	}
	
	@Override
	public FakeItemData getFakeData() {
		return this.fakeData;
	}
	
	@Override
	public boolean isFake() {
		return this.fakeData != null;
	}

	@Override
	public Drawable getFakeIcon() {
		// A custom MyIcon or TransparentIcon wins. Otherwise the fake bitmap is padded to the
		// preview size and offset, or a FakeShortcutIcon is built from the fake app's package.
		// Apart from the two custom-icon cases, this needs fakeData to be set.
		return hasCustomIcon() && customIcon instanceof Icon.MyIcon ? customIcon.getDrawable()
                : (hasCustomIcon() && customIcon instanceof Icon.TransparentIcon ? customIcon.getDrawable()
                : (fakeData.getIcon() != null ? new PaddedBitmapDrawable(fakeData.getIcon(), fakeData.getPreviewWidth(), fakeData.getPreviewHeight(), fakeData.getPreviewOffsetX(), fakeData.getPreviewOffsetY())
                : new FakeShortcutIcon(this.fakeData.getAppComponentName().getPackageName(), this)));
	}

	public boolean isLabelShown() {
		return labelShown;
	}

	public void setLabelShown(boolean isShownLabel) {
		if (this.labelShown != isShownLabel) {
			labelShown = isShownLabel;
			updateVersion();
		}
	}

    public String getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(String scaleMode) {
        // scaleMode starts as an empty string; the comparison still tolerates null on either side.
        if (this.scaleMode == null ? scaleMode != null : !this.scaleMode.equals(scaleMode)) {
            this.scaleMode = scaleMode;
            updateVersion();
        }
    }

	@Override
	public long getParentHomepackId() {
		return parentHomepackId;
	}

	@Override
	public void setParentHomepackId(long id) {
		this.parentHomepackId = id;
	}

	@Override
	public void copyFrom(AbsItem item) {
		// Base fields are copied first, and the shortcut fields only when the source is a
		// ShortcutItem. Fields are assigned directly, so no updateVersion calls happen here. Apart
		// from the animated icon, the referenced objects are shared with the source.
		super.copyFrom(item);
		if (item instanceof ShortcutItem) {
			final ShortcutItem shortcutData = (ShortcutItem) item;
			
			this.applicationData = shortcutData.applicationData;
			this.appIcon = shortcutData.appIcon;
			this.originalIntent = shortcutData.originalIntent;
			this.customIntent = shortcutData.customIntent;
			
			this.originalTitle = shortcutData.originalTitle;
			this.customTitle = shortcutData.customTitle;
			
			this.originalIcon = shortcutData.originalIcon;
			this.customIcon = shortcutData.customIcon;
			// The cast requires a source animated icon to be an AnimatedIcon; any other Icon type
			// throws ClassCastException.
			this.customAnimatedIcon = shortcutData.customAnimatedIcon != null ? Icon.AnimatedIcon.copyFrom((Icon.AnimatedIcon) shortcutData.customAnimatedIcon) : null;
			this.customTitleColor = shortcutData.customTitleColor;
			
			this.fakeData = shortcutData.fakeData;
			
			this.labelShown = shortcutData.labelShown;
            this.scaleMode = shortcutData.scaleMode;
			
			this.parentHomepackId = shortcutData.parentHomepackId;
			
			// The badge fields, declared further down, are copied here as well.
			this.badgeCount = shortcutData.badgeCount;
			this.isNewBadge = shortcutData.isNewBadge;
			this.iconDecorLayerData = shortcutData.iconDecorLayerData;
		}
	}

    public IconDecorLayerData getIconDecorLayerData() {
        return iconDecorLayerData;
    }

    public void setIconDecorLayerData(IconDecorLayerData iconDecorLayerData) {
        this.iconDecorLayerData = iconDecorLayerData;
    }
	
	@Override
	public ShortcutItem newCopy() {
		// Builds an empty instance and fills it through copyFrom, so any field copyFrom skips is
		// also missing from the copy.
		ShortcutItem shortcutData = new ShortcutItem();
		shortcutData.copyFrom(this);
		return shortcutData;
	}

    private int badgeCount = 0;
	@Override
	public void setBadgeCount(int count) {
		if (this.badgeCount != count) {
			this.badgeCount = count;
			updateVersion();
		}
	}

	@Override
	public int getBadgeCount() {
		return this.badgeCount;
	}

    private boolean isNewBadge = false;
	@Override
	public void setIsNewBadge(boolean isNewBadge) {
		if(this.isNewBadge != isNewBadge) {
			this.isNewBadge = isNewBadge;
			updateVersion();
		}
	}

	@Override
	public boolean isNewBadge() {
		return isNewBadge;
	}

	/**
	 * Implemented by types that can produce a ShortcutItem from themselves.
	 */
	public static interface ShortcutConvertable {
		ShortcutItem convertToShortcut();
	}

	public ComponentName getComponentName() {
		ComponentName componentName = null;
		// Application data is checked before fake data, so a plain shortcut with neither returns
		// null.
		if(isApplication())
			componentName = this.applicationData.getComponentName();
		else if (isFake())
			componentName = this.fakeData.getAppComponentName();

		return componentName;
		
	}
}
