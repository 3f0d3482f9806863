/*
 * Home-screen folder model whose annotated fields are persisted: title, background icons, label
 * and scale settings, folder type and link id. Once setTagFolder gives it another Folder, it
 * becomes a link folder. From then on, child queries, badge count and new-badge state are read
 * from that target, and the local badge setters do nothing. Title, label, scale and new-badge
 * setters call updateVersion only when the value changes, while setBgIcon always calls it.
 * addChildAt admits only shortcut and application items.
 */
package com.quabevik.aqua.launcher.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.FolderTypeContoller;
import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity()
public class Folder extends CellItemContainer implements BadgeItem, DecorableItem {

    @Column
    private IconDecorLayerData iconDecorLayerData;
	private static final String TAG = "folder model";

    @Column()
	private String title;

    @Column()
    private Icon bgIcon;

    @Column()
    private Icon bgAnimatedIcon;

    @Column()
    private boolean labelShown = true;

    @Column()
    private String scaleMode = "";

    @Column()
    private FolderTypeContoller.FolderType folderType;

    @Column()
    private long createdTime;

    /**
     * -1 means no link target. Only this id is a column; the tagFolder object must be set through
     * setTagFolder before the folder acts as a link.
     */
    @Column()
    private long tagFolderId = -1;

    /**
     * The badge fields and tagFolder are not columns.
     */
    private int badgeCount = 0;

    private boolean isNewBadge = false;

    private Folder tagFolder;

	/**
	 * The creation time is taken at construction; setCreatedTime can overwrite it.
	 */
	public Folder() {
        setCreatedTime(System.currentTimeMillis());
	}
	
	public void setTitle(String title) {
        // Null-safe equality check; an unchanged title returns before updateVersion is called.
        if (this.title == null ? title == null : this.title.equals(title))
            return;

        this.title = title;
        updateVersion();
	}

    public Drawable getBgIconDrawable() {
        // The animated icon takes precedence over the static one;
        // getBgIconDrawableWithoutAnimation ignores it.
        if (hasCustomAnimatedIcon())
            return bgAnimatedIcon.getDrawable();

        return bgIcon != null ? bgIcon.getDrawable() : null;
    }

	public Drawable getBgIconDrawableWithoutAnimation() {
		return bgIcon != null ? bgIcon.getDrawable() : null;
	}

	public String getTitle() {
		return title;
	}
	
	public Icon getBgIcon() {
		return bgIcon;
	}
	
	public void setBgIcon(Icon bgIcon) {
        this.bgIcon = bgIcon;
        // Bumps the version every time, even when the same icon is set again.
        updateVersion();
	}

    public Icon getBgAnimatedIcon() {
        return bgAnimatedIcon;
    }

    public void setBgAnimatedIcon(Icon bgAnimatedIcon) {
        // Unlike setBgIcon, this setter does not call updateVersion.
        this.bgAnimatedIcon = bgAnimatedIcon;
    }

    @Override
    public void setIsNewBadge(boolean isNewBadge) {
        // A link folder keeps no badge state of its own; isNewBadge reads the target's value
        // instead.
        if(isLinkFolder()){
            return;
        }
        if (this.isNewBadge != isNewBadge) {
            this.isNewBadge = isNewBadge;
            updateVersion();
        }
    }

    @Override
    public boolean isNewBadge() {
        // tagFolder is non-null here, because isLinkFolder has just confirmed it.
        return isLinkFolder() ? tagFolder.isNewBadge() : isNewBadge;
    }

    public boolean isLabelShown() {
		return labelShown;
	}

	public void setLabelShown(boolean showLabel) {
        if (this.labelShown != showLabel) {
            this.labelShown = showLabel;
            updateVersion();
        }
	}

	public String getScaleMode() {
		return scaleMode;
	}

    public void setScaleMode(String scaleMode) {
        if (this.scaleMode == null ? scaleMode == null : this.scaleMode.equals(scaleMode))
            return;

        this.scaleMode = scaleMode;
        updateVersion();
    }

    public FolderTypeContoller.FolderType getFolderType() {
        return folderType;
    }

    public void setFolderType(FolderTypeContoller.FolderType folderType) {
        this.folderType = folderType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getTagFolderId() {
        return tagFolderId;
    }

    public void setTagFolderId(long tagFolderId) {
        this.tagFolderId = tagFolderId;
    }

    public Folder getTagFolder() {
        return tagFolder;
    }

    public void setTagFolder(Folder tagFolder) {
        // Copies the target's title, type and id at link time only; later changes on the target
        // are not copied again. Passing null unlinks the folder but leaves these fields as they
        // were.
        this.tagFolder = tagFolder;

        if(tagFolder != null) {
            this.title = tagFolder.title;
            this.folderType = tagFolder.folderType;
            this.tagFolderId = tagFolder.getId();
        }
    }

    public boolean isLinkFolder() {
        return this.tagFolder != null;
    }

    @Override
    public void copyFrom(AbsItem origin) {
        // bgIcon, iconDecorLayerData and tagFolder are shared references, while the animated icon
        // gets its own copy through AnimatedIcon.copyFrom.
        super.copyFrom(origin);

        if (origin instanceof Folder) {
            Folder originFolder = (Folder) origin;
            title = originFolder.title;
            bgIcon = originFolder.bgIcon;
            bgAnimatedIcon = originFolder.bgAnimatedIcon != null ? Icon.AnimatedIcon.copyFrom((Icon.AnimatedIcon) originFolder.bgAnimatedIcon) : null;
            labelShown = originFolder.labelShown;
            scaleMode = originFolder.scaleMode;
            badgeCount = originFolder.badgeCount;
            folderType = originFolder.folderType;
            tagFolder = originFolder.tagFolder;
            tagFolderId = originFolder.tagFolderId;
            isNewBadge = originFolder.isNewBadge;
            iconDecorLayerData = originFolder.iconDecorLayerData;
        }

        // A link folder takes its children from its target, so its own children are removed once
        // copying is done.
        if (isLinkFolder())
            removeAllChildren();
    }


    public IconDecorLayerData getIconDecorLayerData() {
        return iconDecorLayerData;
    }

    public void setIconDecorLayerData(IconDecorLayerData iconDecorLayerData) {
        this.iconDecorLayerData = iconDecorLayerData;
    }

    @Override
	public Folder newCopy() {
        Folder item = new Folder();
        item.copyFrom(this);
        return item;
	}

    /**
     * Only shortcut and application items fit, except a shortcut whose intent action is the
     * widget-picker action. For example, another Folder returns false.
     */
    public static boolean canHaveChild(AbsItem item) {
        if (item instanceof ShortcutItem) {
            Intent shortcutIntent = ((ShortcutItem) item).getIntent();
            if (shortcutIntent != null && "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER".equals(shortcutIntent.getAction()))
                return false;
        }

        if (item instanceof ShortcutItem || item instanceof ApplicationItem)
            return true;

        return false;
    }

    public boolean hasCustomIcon() {
        return bgIcon instanceof Icon.MyIcon;
    }

    public boolean hasCustomAnimatedIcon() {
        return bgAnimatedIcon != null;
    }

    @Override
    public void setBadgeCount(int count) {
        if(isLinkFolder()){
            return;
        }
        this.badgeCount = count;
    }

    @Override
    public int getBadgeCount() {
        return isLinkFolder() ? tagFolder.getBadgeCount() : badgeCount ;
    }

    @Override
    public void addChildAt(AbsItem child, int index) {
        // A refused child is not added. Instead, an error is reported through LauncherApplication
        // and the call returns normally.
        if (canHaveChild(child))
            super.addChildAt(child, index);
        else
            LauncherApplication.getInstance().reportErrorWithMessage("Folder in folder", new RuntimeException());
    }

    @Override
    public int getChildCount() {
        // When the folder is linked, this and the child queries below read from the target,
        // bypassing the folder's own child list.
        return isLinkFolder() ? tagFolder.getChildCount() : super.getChildCount() ;
    }

    @Override
    public AbsItem getChildAt(int index) {
        return isLinkFolder() ? tagFolder.getChildAt(index) : super.getChildAt(index) ;
    }

    @Override
    public <T extends AbsItem> Iterable<T> children() {
        return isLinkFolder() ? tagFolder.children() : super.children() ;
    }

    @Override
    public <T extends AbsItem> Iterable<T> children(Class<T> tClass) {
        return isLinkFolder() ? tagFolder.children(tClass) : super.children(tClass) ;
    }

    @Override
    public int indexOfChild(AbsItem child) {
        return isLinkFolder() ? tagFolder.indexOfChild(child) : super.indexOfChild(child) ;
    }

    @Override
    public AbsItem findById(long id) {
        return isLinkFolder() ? tagFolder.findById(id) : super.findById(id) ;
    }
}
