/*
 * Applies an edited list of items to a folder. Each change is persisted through the application's
 * item DAO and mirrored in the badge-count and new-badge controllers. reorderChildren places each
 * listed item at its list index, copying items from other containers in as new shortcuts.
 * syncChildren first removes folder children missing from the list, then does the same placement.
 * createShortcutAt and removeItem are overridable hooks, so a subclass can move items instead of
 * copying and deleting them.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import java.util.ArrayList;
import java.util.List;

public class FolderItemManager {
    private BadgeCountController badgeController = BadgeCountController.getInstance();
    private NewBadgeController badgeRepository = NewBadgeController.getInstance();

    /**
     * 폴더내 아이템을 편집한다.
     */
    public Folder reorderChildren(Folder folder, List<AbsItem> items) {
        // index is the item's position in the list, so the folder ends up in list order; e.g. [X
        // from this folder, Y from elsewhere] puts X at 0 and a shortcut copy of Y at 1.
        int index = 0;
        for (AbsItem item : items) {
            if (item.getContainerId() != folder.getId()) {
                createShortcutAt(folder, item.getParent(), item, index);
            } else {
                reorderItem(folder, item, index);
            }
            index++;
        }

        return folder;
    }

    /**
     * 폴더내 아이템을 편집한다.
     */
    public Folder syncChildren(Folder folder, List<AbsItem> items) {
        // Removals are collected first and applied afterwards, so the folder is not changed while
        // its children are walked by index. contains relies on the items' equals.
        List<AbsItem> itemsToRemoved = new ArrayList<AbsItem>();
        // 제거 리스트를 만든다.
        for (int i = 0; i < folder.getChildCount(); i++) {
            AbsItem itemInDb = folder.getChildAt(i);
            if (!items.contains(itemInDb)) {
                itemsToRemoved.add(itemInDb);
            }
        }
        if (itemsToRemoved.size() > 0) {
            for (AbsItem item : itemsToRemoved) {
                removeItem(folder, item);
            }
        }

        int index = 0;

        // 순서를 정렬한다.
        for (AbsItem item : items) {
            // Membership is checked by identity against the current children, and an item not
            // found is added at the next index. Example: a folder A B C with list C D A removes B,
            // then puts C at 0, a copy of D at 1 and A at 2.
            boolean isNew = true;
            for (int i = 0; i < folder.getChildCount(); i++) {
                if (item == folder.getChildAt(i)) {
                    reorderItem(folder, item, index++);
                    isNew = false;
                    break;
                }
            }

            if (isNew) {
                createShortcutAt(folder, item.getParent(), item, index++);
            }
        }

        return folder;
    }

    protected void createShortcutAt(Folder folder, ItemContainer sourceContainer, AbsItem sourceItem, int index) {
        // Items from outside the folder must be ApplicationItems. The source stays in its
        // container, and only its application data and title go into the new shortcut.
        ApplicationItem appItem = (ApplicationItem) sourceItem;
        ShortcutItem item = new ShortcutItem();
        item.setApplicationData(appItem.getApplicationData());
        item.setOriginalTitle(appItem.getTitle());

        folder.addChildAt(item, index);

        saveItem(item);
        updateBadges(item);
    }

    protected void reorderItem(Folder folder, AbsItem item, int index) {
        // Because the item is removed first, index counts positions among the other children,
        // which matches the list order being rebuilt.
        folder.removeChild(item);
        folder.addChildAt(item, index);
        // Only the order field is saved for a reordered item.
        saveOrder(item);
        updateBadgesForMove(folder, folder, item);
    }

    /**
     * 사전에 삭제된 아이템을 선별해서 삭제한다.
     */
    protected void removeItem(Folder folder, AbsItem item) {
        // Badges are updated before the child is removed from the folder and deleted from storage.
        updateBadgesForRemoval(folder, item);

        // real child removal
        folder.removeChild(item);

        deleteItem(item);
    }

    final protected void saveOrder(AbsItem item) {
        LauncherApplication app = LauncherApplication.getInstance();
        app.getItemDao().save(item, "order");
    }

    final protected void saveItem(AbsItem item) {
        LauncherApplication app = LauncherApplication.getInstance();
        app.getItemDao().save(item);
    }

    final protected void deleteItem(AbsItem item) {
        LauncherApplication app = LauncherApplication.getInstance();
        app.getItemDao().delete(item);
    }

    final protected void updateBadges(AbsItem item) {
        BadgeViewModelController.ContainerType containerType = BadgeViewModelController.ContainerType.getItemContainerType(item);
        badgeController.addItem(containerType, item);
        badgeRepository.addItem(containerType, item);
    }

    final protected void updateBadgesForMove(ItemContainer src, ItemContainer dst, AbsItem item) {
        BadgeViewModelController.ContainerType cType = BadgeViewModelController.ContainerType.getItemContainerType(item);
        // The same container type is passed for both source and destination.
        badgeController.moveItem(cType, src, cType, item);
        badgeRepository.moveItem(cType, src, cType, item);
    }

    final protected void updateBadgesForRemoval(ItemContainer src, AbsItem item) {
        // The container type comes from the folder itself, not from the removed item.
        BadgeViewModelController.ContainerType cType = BadgeViewModelController.ContainerType.getItemContainerType((AbsItem) src);
        badgeController.removeItem(cType, item);
        badgeRepository.removeItem(cType, item);
    }
}
