/*
 * Merges another launcher's home screen into the origin workspace. merge imports the other
 * launcher's workspace asynchronously, then runs three works in order on a SequentialWorkExecuter.
 * WorkspaceClassifier prunes the imported tree of non-application shortcuts and of shortcuts the
 * origin already has. RearrangeDesktopItemsWorks lays the remaining panel shortcuts and non-empty
 * folders onto fresh 5 by 7 panels within a panel budget. MergeWorkspaceWork moves those panels
 * onto the origin desktop and saves their items. The rearranged workspace passes between the last
 * two works under KEY_REARRANGED_WORKSPACE. The callback receives the mutated origin workspace or
 * the failure cause.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.content.ComponentName;
import android.content.Context;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherLauncherWorkspaceMerger {
    private final Context context;
    private final Workspace originWorkspace;
    private final AvailableLauncherWorkspaceImporter.LauncherKind launcherKind;
    private final Callback callback;
    /**
     * Result key under which the rearrange work hands its new workspace to the merge work.
     */
    private static final String KEY_REARRANGED_WORKSPACE = "key_rearranged_workspace";

    /**
     * Grid size for every panel this class creates; 5 by 7 gives the 35-cell capacity used in
     * addItems and addShortcutItemsToDesktop.
     */
    private static final int numCellX = 5;
    private static final int numCellY = 7;

    public interface Callback {
        public void onCompleted(Workspace workspace);
        public void onFailed(Throwable throwable);
    }

    public OtherLauncherWorkspaceMerger(Context context, Workspace originWorkspace, AvailableLauncherWorkspaceImporter.LauncherKind launcherKind, Callback callback) {
        this.context = context;
        this.originWorkspace = originWorkspace;
        this.launcherKind = launcherKind;
        this.callback = callback;
    }

    public void merge() {
        AvailableLauncherWorkspaceImporter importer = new AvailableLauncherWorkspaceImporter(context, launcherKind, new AvailableLauncherWorkspaceImporter.ImportCallback() {
            // Import errors go straight to the callback; no works are queued in that case.
            public void onWorkspaceError(Throwable fault) {
                if (callback != null)
                    callback.onFailed(fault);
            }

            public void onWorkspaceLoaded(Workspace newWorkspace) {
                // At most 9 desktop panels in total, so the imported items get only the panels the
                // origin leaves free. An origin with 3 panels leaves 6, i.e. 210 cells; with 9 or
                // more origin panels the budget is zero or negative.
                int panelCount = 9;
                int acceptablePanelCount = panelCount - originWorkspace.getDesktop().getChildCount();

                SequentialWorkExecuter executer = new SequentialWorkExecuter();
                // Queue order matters: the classifier removes items from newWorkspace that the
                // rearrange work would otherwise collect.
                executer.queueWork(new WorkspaceClassifier(originWorkspace, newWorkspace));
                executer.queueWork(new RearrangeDesktopItemsWorks(newWorkspace, acceptablePanelCount));
                executer.queueWork(new MergeWorkspaceWork());
                executer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
                    @Override
                    public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
                        // The origin workspace is returned because MergeWorkspaceWork adds the
                        // imported panels to it in place.
                        if (callback != null)
                            callback.onCompleted(originWorkspace);
                    }

                    @Override
                    public void onCancel(Throwable cause) {
                        if (callback != null)
                            callback.onFailed(cause);
                    }
                });
                executer.startWorks();
            }
        });

        importer.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
    }

    /**
     * When the desktop has no panel yet, a fresh panel is returned without being attached;
     * addItems attaches it.
     */
    private Panel getLastPanel(Desktop desktop) {
        int desktopChildCount = desktop.getChildCount();
        Panel panel;
        if (desktopChildCount > 0) {
            panel = (Panel)desktop.getChildAt(desktopChildCount - 1);
        } else {
            panel = createNewPanel();
        }
        return panel;
    }

    private Panel createNewPanel() {
        // New panels copy the background of the origin's last panel. If the origin desktop is
        // empty, no background is copied.
        Desktop originDesktop = originWorkspace.getDesktop();
        int originChildCount = originDesktop.getChildCount();
        Panel originLastPanel = originChildCount > 0 ? (Panel)originDesktop.getChildAt(originChildCount - 1) : null;

        Icon bg = null;
        BackgroundSourceInfo backgroundSourceInfo = null;
        if (originLastPanel != null) {
            bg = originLastPanel.getBackground();
            backgroundSourceInfo = originLastPanel.getBackgroundSourceInfo();
        }

        // Every new panel gets the fixed 5 by 7 grid regardless of the origin's panel size.
        Panel panel = new Panel();
        panel.setNumXCells(numCellX);
        panel.setNumYCells(numCellY);
        panel.setBackground(bg);
        panel.setBackgroundSourceInfo(backgroundSourceInfo);

        return panel;
    }

    private class WorkspaceClassifier implements SequentialWorkExecuter.Work {
        private Workspace originWorkspace;
        private Workspace newWorkspace;

        public WorkspaceClassifier(Workspace originWorkspace, Workspace newWorkspace) {
            this.originWorkspace = originWorkspace;
            this.newWorkspace = newWorkspace;
        }

        /**
         * Both lists are collected before any removal, so removing shortcuts from the new tree
         * does not disturb the loop over newShortcutItems.
         */
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            List<ShortcutItem> oldShortcutItems = getShortcutItems(originWorkspace);
            final List<ShortcutItem> newShortcutItems = getShortcutItems(newWorkspace);

            classifyAppShortcuts(oldShortcutItems, newShortcutItems);
        }

        private List<ShortcutItem> getShortcutItems(Workspace workspace) {
            final List<ShortcutItem> result = new ArrayList<ShortcutItem>();
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof ShortcutItem) {
                        result.add((ShortcutItem)item);
                    }
                }
            });

            return result;
        }

        /**
         * A new shortcut is dropped if its component equals any old shortcut's component, or
         * equals the candidate the app matching DAO gives for an old component; for example, an
         * imported shortcut to the same activity as an origin icon is removed. Shortcuts that are
         * not applications are always dropped, while an application shortcut with no component
         * name is kept.
         */
        public void classifyAppShortcuts(List<ShortcutItem> oldShortcutItems, List<ShortcutItem> newShortcutItems) {
            for (ShortcutItem newShortcutItem : newShortcutItems) {
                boolean willAddItem = true;

                ComponentName cn = newShortcutItem.getComponentName();
                if (cn != null) {
                    for (ShortcutItem oldShortcutItem : oldShortcutItems) {
                        if (cn.equals(oldShortcutItem.getComponentName()))
                            willAddItem = false;

                        ComponentName candidateComponentName = LauncherApplication.getInstance().getAppMatchingResultDao().getCandidateComponentName(oldShortcutItem.getComponentName());
                        if (candidateComponentName != null && cn.equals(candidateComponentName))
                            willAddItem = false;
                    }
                }

                if (!newShortcutItem.isApplication())
                    willAddItem = false;

                // Removal detaches the item from its container in the imported tree, so later
                // steps no longer see it.
                if (!willAddItem)
                    newShortcutItem.getParent().removeChild(newShortcutItem);
            }
        }
    }

    private class RearrangeDesktopItemsWorks implements SequentialWorkExecuter.Work {
        private Workspace otherLauncherWorkspace;
        private int acceptablePanelCount;
        private Workspace newWorkspace;

        public RearrangeDesktopItemsWorks(Workspace otherLauncherWorkspace, int acceptablePanelCount) {
            this.otherLauncherWorkspace = otherLauncherWorkspace;
            this.acceptablePanelCount = acceptablePanelCount;
        }

        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            // Keyed by component name, so two application shortcuts with the same component
            // collapse to the one visited last.
            Map<ComponentName, CellItem> shortcutItemsMap = getShortcuts(otherLauncherWorkspace);
            final List<CellItem> folderItems = getFolders(otherLauncherWorkspace);

            newWorkspace = new Workspace(new Desktop(), new Dock());
            // The map's values come out in hash order, which the sort below replaces with panel
            // and cell order.
            final List<CellItem> shortcutItems = new ArrayList<CellItem>(shortcutItemsMap.values());

            // Folders compare equal under this comparator, so the stable sort of Collections.sort
            // leaves them in traversal order.
            sortCellItems(folderItems);
            sortCellItems(shortcutItems);

            addShortcutItemsToDesktop(shortcutItems, folderItems);

            executeContext.setResult(KEY_REARRANGED_WORKSPACE, newWorkspace);
        }

        private void sortCellItems(List<CellItem> cellItems) {
            Collections.sort(cellItems, new CellItemOrderComparator());
        }

        /**
         * Only application shortcuts placed directly on a panel are collected; others stay in
         * their container, and those inside a collected folder move with it.
         */
        private Map<ComponentName, CellItem> getShortcuts(Workspace workspace) {
            final Map<ComponentName, CellItem> shortcutItems = new HashMap<ComponentName, CellItem>();
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) item;
                        if (shortcutItem.isApplication() && shortcutItem.getParent() instanceof Panel) {
                            shortcutItems.put(shortcutItem.getComponentName(), shortcutItem);
                        }
                    }
                }
            });

            return shortcutItems;
        }

        /**
         * Collects every non-empty folder found anywhere in the tree; empty folders are skipped.
         */
        private List<CellItem> getFolders(Workspace workspace) {
            final List<CellItem> result = new ArrayList<CellItem>();

            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof Folder) {
                        Folder folder = (Folder)item;
                        if (folder.getChildCount() > 0)
                            result.add(folder);
                    }
                }
            });

            return result;
        }

        /**
         * Capacity is 35 cells per allowed panel. When items exceed it, shortcuts are taken from
         * the end of the sorted list into one new folder, which goes first among the folders.
         * Example: one allowed panel, 30 shortcuts and 8 folders give 38 items, 3 over; the loop
         * moves 4 shortcuts, leaving 26 shortcuts and 9 folders, exactly 35.
         */
        private void addShortcutItemsToDesktop(final List<CellItem> shortcutItems, final List<CellItem> folderItems) {
            int panelMaxChildCount = 35;
            int acceptableItemCount = panelMaxChildCount * acceptablePanelCount;

            int shortcutItemsSize = shortcutItems.size();
            int folderItemsSize = folderItems.size();
            int totalItemCount = shortcutItemsSize + folderItemsSize;
            int overItemCount = totalItemCount - acceptableItemCount;

            if (overItemCount > 0) {
                if (shortcutItemsSize > 0) {
                    Folder folder = new Folder();
                    folder.setTitle(context.getString(R.string.folder));
                    folder.setBgIcon(IconUtils.getDefaultFolderIcon());

                    // one extra item is moved because the new folder itself takes a cell
                    while ((overItemCount + 1) > 0 && shortcutItems.size() > 0) {
                        CellItem cellItem = shortcutItems.remove(shortcutItems.size() - 1);
                        cellItem.getParent().removeChild(cellItem);
                        // Taking from the end and inserting at index 0 keeps the moved shortcuts
                        // in their sorted order inside the folder.
                        folder.addChildAt(cellItem, 0);
                        overItemCount--;
                    }

                    folderItems.add(0, folder);
                }

                // Recomputed from the list sizes; any excess left, such as when there were no
                // shortcuts to fold, is removed from the end of folderItems, so those folders are
                // not placed on the new desktop.
                overItemCount = shortcutItems.size() + folderItems.size() - acceptableItemCount;

                while (overItemCount > 0) {
                    folderItems.remove(folderItems.size() - 1);
                    overItemCount--;
                }
            }

            // Shortcuts are laid out before folders, so folders follow the last shortcut on the
            // same or later panels.
            addItems(shortcutItems);
            addItems(folderItems);
        }

        private void addItems(List<CellItem> items) {
            Desktop desktop = newWorkspace.getDesktop();
            for (CellItem cellItem : items) {
                Panel panel = getLastPanel(desktop);
                // A panel holding 35 or more children is full; a fresh panel is started, and once
                // attached the next item finds it as the last panel.
                if (panel.getChildCount() > numCellX * numCellY - 1) {
                    panel = createNewPanel();
                }

                if (panel.getParent() == null)
                    desktop.addChild(panel);

                // Detached from its old container first so the item has a single parent in the new
                // desktop.
                ItemContainer itemContainer = cellItem.getParent();
                if (itemContainer != null) {
                    itemContainer.removeChild(cellItem);
                }

                CellRect cellRect = makeCellRect(panel);
                cellItem.setCellRect(cellRect);
                panel.addChild(cellItem);
            }
        }

        /**
         * Uses the panel's child count before the item is added as a row-major index: the 13th
         * item (count 12) goes to column 2, row 2.
         */
        private CellRect makeCellRect(Panel panel) {
            int panelChildrenCount = panel.getChildCount();
            int col = panelChildrenCount % numCellX;
            int row = panelChildrenCount / numCellX;

            return new CellRect(col, row, 1, 1);
        }

        private class CellItemOrderComparator implements Comparator<CellItem> {
            @Override
            public int compare(CellItem lhs, CellItem rhs) {
                ItemContainer lhsContainer = lhs.getParent();
                ItemContainer rhsContainer = rhs.getParent();

                if (lhsContainer instanceof Panel && rhsContainer instanceof Panel) {
                    Panel lhsPanel = (Panel)lhsContainer;
                    Panel rhsPanel = (Panel)rhsContainer;

                    if (lhs instanceof ShortcutItem && rhs instanceof ShortcutItem) {
                        return (lhsPanel.getOrder() < rhsPanel.getOrder()) ? -1 :
                                (lhsPanel.getOrder() > rhsPanel.getOrder()) ? 1 : compareCellRect(lhs, rhs);
                    }
                }

                return 0;
            }

            private int compareCellRect(CellItem lhs, CellItem rhs) {
                int ret = 0;
                final CellRect lhsCellRect = lhs.getCellRect();
                final CellRect rhsCellRect = rhs.getCellRect();

                if (lhsCellRect != null && rhsCellRect != null) {
                    // Row-major position: cell (x 3, y 1) gives 1 * 5 + 3 = 8. A null cell rect on
                    // either side compares equal.
                    int lhsValue = lhsCellRect.getCellY() * numCellX + lhsCellRect.getCellX();
                    int rhsValue = rhsCellRect.getCellY() * numCellX + rhsCellRect.getCellX();

                    if (lhsValue < rhsValue)
                        ret = -1;
                    else if (lhsValue > rhsValue)
                        ret = 1;
                }

                return ret;
            }
        }
    }

    private class MergeWorkspaceWork implements SequentialWorkExecuter.Work {
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            // Relies on the rearrange work having stored its workspace under this key earlier in
            // the same executer run.
            Workspace mergedWorkspace = (Workspace)executeContext.getPreviousWorkResult(KEY_REARRANGED_WORKSPACE);
            Desktop desktop = mergedWorkspace.getDesktop();
            final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
            for (Panel panel : desktop.children(Panel.class)) {
                // Each panel is detached from the rearranged desktop and appended after the
                // origin's existing panels, then every item the traversal visits under it is saved
                // through ItemDao.
                panel.getParent().removeChild(panel);
                originWorkspace.getDesktop().addChild(panel);
                ModelTreeUtil.traverse(panel, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        itemDao.save(item);
                    }
                });
            }
        }
    }
}
