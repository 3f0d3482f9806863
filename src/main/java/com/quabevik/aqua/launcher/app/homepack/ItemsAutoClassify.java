/*
 * Copies shortcuts from an old workspace onto a new desktop panel in a new workspace, skipping
 * apps the new workspace already has. execute stores the Context and queues two works on a
 * SequentialWorkExecuter. ItemsAutoClassifyWork builds an exclusion list from the new workspace
 * and the match result, collects qualifying copies from the old workspace, sorts them and
 * publishes them under AUTO_CLASSIFY_RESULT. MakeAutoClassifyViewWork reads that list, lays the
 * items out on a 5x6 panel with an overflow folder, and appends the panel. The context field is
 * shared by both works and is assigned only in execute, so execute must run before either work.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.controller.impl.DefaultIconStyleSnackBarPolicyImpl;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.appmatcher.AppMatcher;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ItemsAutoClassify {
    
    private static final String TAG = "ItemsAutoClassify";
    
    private static final boolean DEBUG = false;
    
    /**
     * Keys for ExecuteContext results; AUTO_CLASSIFY_RESULT carries the sorted list from the first
     * work to the second, and the other two are outputs of the second work.
     */
    public static final String AUTO_CLASSIFY_RESULT = "auto_classify_result";
    public static final String AUTO_CLASSIFY_ADDED_COUNT = "auto_classify_added_count";
    public static final String ICON_CHANGE_SNACKBAR_INFO = "icon_change_snackbar_info";
    
    /**
     * Assigned in execute and read by both works for preferences, resources and strings.
     */
    private Context context;
    
    public void dump(List<AutoClassifyData> excludeAutoClassifyList, List<AutoClassifyData> willAddAutoClassifyList) {
    }
    
    /**
     * Wraps an item, or just a component name, so lists can be checked for duplicates with
     * List.contains, which relies on the equals override below.
     */
    private class AutoClassifyData {
        
        private AbsItem item;
        private Intent intent;
        private ComponentName cmpName;
        /**
         * Integer.MAX_VALUE puts entries whose order was never set at the end of the ascending
         * sort.
         */
        private int itemOrder = Integer.MAX_VALUE;
        
        /**
         * Used for match-result targets that have no item, so item and intent stay null.
         */
        public AutoClassifyData(ComponentName cmpName) {
            this.cmpName = cmpName;
        }
        
        public AutoClassifyData(AbsItem item) {
            setAbsItem(item);
        }
        
        /**
         * Only a ShortcutItem supplies the component name and intent; for other item types both
         * fields keep their previous values, which are null when the entry is built from an item.
         */
        public void setAbsItem(AbsItem item) {
            this.item = item;
            if (item instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) item;
                this.cmpName = shortcutItem.getComponentName();
                this.intent = shortcutItem.getIntent();
            }
        }
        
        public AbsItem getItem() {
            return item;
        }
        
        public ComponentName getComponentName() {
            return cmpName;
        }
        
        public Intent getIntent() {
            return intent;
        }
        
        public void setItemOrder(int itemOrder) {
            this.itemOrder = itemOrder;
        }
        
        public int getItemOrder() {
            return itemOrder;
        }
        
        /**
         * Two entries match when their component names are equal, or their intents are
         * filterEquals, or both the name and the intent are the same references (for example, both
         * null); otherwise identity decides.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof AutoClassifyData) {
                AutoClassifyData object = (AutoClassifyData) o;
                ComponentName objCmpName = object.getComponentName();
                if (cmpName != null && cmpName.equals(objCmpName)) {
                    return true;
                }
                Intent objIntent = object.getIntent();
                if ((intent != null && intent.filterEquals(objIntent)) || 
                    (cmpName == objCmpName && intent == objIntent)) {
                    return true;
                }
            }
            return super.equals(o);
        }
    }
    
    private class ItemsAutoClassifyWork implements SequentialWorkExecuter.Work {
        
        /**
         * Base values that getItemOrder adds the panel position to.
         */
        private final int TYPE_FOLDER_ORDER = 0;
        private final int TYPE_SHORTCUT_ORDER = 16;
        
        private Workspace oldWorkspace;
        private Workspace newWorkspace;
        private AppMatcher.Result matchResult;
        
        public ItemsAutoClassifyWork(final Workspace oldWorkspace, final Workspace newWorkspace, final AppMatcher.Result matchResult) {
            this.oldWorkspace = oldWorkspace;
            this.newWorkspace = newWorkspace;
            this.matchResult = matchResult;
        }
        
        @Override
        public void run(final SequentialWorkExecuter.ExecuteContext executeContext) {
            // The exclusion list must exist before addAutoClassify runs, because addAutoClassify
            // both checks it and appends to it while walking the old workspace.
            List<AutoClassifyData> excludeAutoClassifyList = getExcludeAutoClassifyDataFromWorkspace(newWorkspace);
            List<AutoClassifyData> willAddAutoClassifyList = addAutoClassify(oldWorkspace, excludeAutoClassifyList);
            // Collections.sort is stable, so entries with equal order keep their traversal order
            // from the old workspace.
            Collections.sort(willAddAutoClassifyList, new Comparator<AutoClassifyData>() {
                @Override
                public int compare(AutoClassifyData lhs, AutoClassifyData rhs) {
                    return (lhs.getItemOrder() < rhs.getItemOrder()) ? -1 : 
                           (lhs.getItemOrder() == rhs.getItemOrder()) ? 0 : 1;
                }
            });
            dump(excludeAutoClassifyList, willAddAutoClassifyList);
            // MakeAutoClassifyViewWork reads this list back through getPreviousWorkResult.
            executeContext.setResult(AUTO_CLASSIFY_RESULT, willAddAutoClassifyList);
        }
        
        /**
         * Collects the top-level shortcuts of the given workspace, excluding those inside folders,
         * that pass isCheckPossibleAddItem. Because each one is checked against the growing list,
         * duplicates within the workspace are added only once. The target component of every match
         * mapping is then appended as well.
         */
        private List<AutoClassifyData> getExcludeAutoClassifyDataFromWorkspace(Workspace workspace) {
            final List<AutoClassifyData> excludeAutoClassifyList = new ArrayList<AutoClassifyData>();
            ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof ShortcutItem && !(item.getParent() instanceof Folder)) {
                        if (isCheckPossibleAddItem(excludeAutoClassifyList, (ShortcutItem) item)) {
                            AutoClassifyData autoClassifyData = new AutoClassifyData(item);
                            excludeAutoClassifyList.add(autoClassifyData);
                        }
                    }
                }
            });
            if (matchResult != null) {
                Collection<AppMatcher.Mapping> mappingList = matchResult.getMappings();
                for (AppMatcher.Mapping mapping : mappingList) {
                    // Each mapping target is unmarshalled into a ComponentName and added unless an
                    // equal entry exists, so apps the matcher already mapped are never copied.
                    ComponentName cmpName = ComponentNameMapper.unmarshall(mapping.getTo());
                    AutoClassifyData autoClassifyData = new AutoClassifyData(cmpName);
                    if (!isExistAddItem(excludeAutoClassifyList, autoClassifyData)) {
                        excludeAutoClassifyList.add(autoClassifyData);
                    }
                }
            }
            return excludeAutoClassifyList;
        }
        
        /**
         * Walks the old workspace and returns a copy of each top-level shortcut that passes the
         * checks; shortcuts inside folders are skipped.
         */
        private List<AutoClassifyData> addAutoClassify(Workspace oldWorkspace, final List<AutoClassifyData> excludeAutoClassifyList) {
            final List<AutoClassifyData> willAddAutoClassifyList = new ArrayList<AutoClassifyData>();
            ModelTreeUtil.traverse(oldWorkspace, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    boolean isAddItem = false;

                    if (item instanceof ShortcutItem) {
                        if (item.getParent() instanceof Folder) {
                            return;
                        }
                        ShortcutItem shortcutItem = (ShortcutItem) item;
                        isAddItem = isCheckPossibleAddItem(excludeAutoClassifyList, shortcutItem);
                    }
                    
                    if (isAddItem) {
                        AbsItem copyItem = copyItem(item);
                        if (copyItem != null) {
                            AutoClassifyData autoClassifyData = new AutoClassifyData(copyItem);
                            // The order is computed from the original item, because the copy has
                            // been reset and no longer has a parent panel.
                            autoClassifyData.setItemOrder(getItemOrder(item));
                            willAddAutoClassifyList.add(autoClassifyData);
                            // Appending the copy to the exclusion list stops a second shortcut for
                            // the same app in the old workspace from being copied again.
                            excludeAutoClassifyList.add(autoClassifyData);
                        }
                    }
                }
            });
            return willAddAutoClassifyList;
        }
        
        /**
         * Rejects fake shortcuts, shortcuts with no application data, shortcuts whose intent
         * carries one of the three launcher command actions, and shortcuts already in the list.
         */
        private boolean isCheckPossibleAddItem(List<AutoClassifyData> excludeAutoClassifyList, ShortcutItem shortcutItem) {
            boolean isAdd = true;
            
            if (shortcutItem != null && shortcutItem.isFake()) {
                isAdd = false;
            } else if (shortcutItem.getApplicationData() == null) {
                isAdd = false;
            } else if (shortcutItem.getIntent() != null && "com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION".equals(shortcutItem.getIntent().getAction())) {
                isAdd = false;
            } else if (shortcutItem.getIntent() != null && "com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(shortcutItem.getIntent().getAction())) {
                isAdd = false;
            } else if (shortcutItem.getIntent() != null && "com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER".equals(shortcutItem.getIntent().getAction())) {
                isAdd = false;
            } else {
                AutoClassifyData autoClassifyData = new AutoClassifyData(shortcutItem);
                if (isExistAddItem(excludeAutoClassifyList, autoClassifyData)) {
                    isAdd = false;
                }
            }
            
            return isAdd;
        }

        private boolean isExistAddItem(List<AutoClassifyData> excludeAutoClassifyList, AutoClassifyData autoClassifyData) {
            if (excludeAutoClassifyList.contains(autoClassifyData)) {
                return true;
            }
            return false;
        }
        
        /**
         * Panels to the right of the home panel sort first, then the panels that wrap around from
         * the left. Example: home index 2 and a max panel count of 7. A shortcut on panel 3 gets
         * 16+2+3=21; one on panel 1 gets 1+7=8, then 16+2+8=26. Items not directly on a Panel keep
         * their base value.
         */
        private int getItemOrder(AbsItem item) {
            int itemOrder = Integer.MAX_VALUE;
            if (item instanceof ShortcutItem) {
                itemOrder = TYPE_SHORTCUT_ORDER;
            } else if (item instanceof Folder) {
                itemOrder = TYPE_FOLDER_ORDER;
            }
            if (item.getParent() instanceof Panel) {
                Panel parent = (Panel)item.getParent();
                int homeIndex = HomePrefs.DESKTOP_HOME_PANEL_INDEX.getValue(context);
                int parentOrder = parent.getOrder();
                // Panels left of the home panel are ordered after the rightmost ones
                if (parentOrder < homeIndex) {
                    int maxPanelCount = context.getResources().getInteger(R.integer.max_desktop_panel_count);
                    parentOrder += maxPanelCount;
                }
                itemOrder += homeIndex + parentOrder;
            }
            return itemOrder;
        }
        
        /**
         * Returns a reset copy; a folder copy loses its fake shortcuts and becomes null if nothing
         * is left, and the caller skips null copies.
         */
        private AbsItem copyItem(AbsItem item) {
            AbsItem copyItem = item.newCopy();
            itemInitialize(copyItem);
            if (copyItem instanceof Folder) {
                final Folder folder = (Folder)copyItem;
                final List<AbsItem> fakeItemList = new ArrayList<AbsItem>();
                // Fake children are collected first and removed afterwards, so the folder is not
                // changed while it is being traversed.
                ModelTreeUtil.traverse(folder, new ModelTreeUtil.OnTraverseListener() {
                    @Override
                    public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                        if (item instanceof ShortcutItem && ((ShortcutItem)item).isFake()) {
                            fakeItemList.add(item);
                        }
                        
                    }
                });
                for (AbsItem fakeItem : fakeItemList) {
                    folder.removeChild(fakeItem);
                }
                if (folder.getChildCount() <= 0) {
                    copyItem = null;
                }
            }
            return copyItem;
        }
        
        /**
         * Id, container id and order are set to -1 so the copy carries nothing from its old
         * position; shortcuts also lose their custom icon, and both shortcuts and folders get a
         * visible label and fixed scale mode.
         */
        private void itemInitialize(AbsItem item) {
            item.setId(-1L);
            item.setContainerId(-1L);
            item.setOrder(-1);
            
            if (item instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem)item;
                shortcutItem.setCustomIcon(null);
                shortcutItem.setLabelShown(true);
                shortcutItem.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            } else if (item instanceof Folder) {
                Folder folder = (Folder)item;
                folder.setLabelShown(true);
                folder.setBgIcon(IconUtils.getDefaultFolderIcon());
                folder.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            }
        }
    }
    
    private class MakeAutoClassifyViewWork implements SequentialWorkExecuter.Work {

        private final int USER_PANEL_GRID_COLUMNS = 5;
        private final int USER_PANEL_GRID_ROWS = 6;
        /**
         * 30 cells; the last cell, index 29 at (4,5), is where makeNewFolder places the overflow
         * folder.
         */
        private final int MAX_EMPTY_SPACE_COUNT = USER_PANEL_GRID_COLUMNS * USER_PANEL_GRID_ROWS;
        
        private Workspace newWorkspace;

        public MakeAutoClassifyViewWork(Workspace workspace) {
            this.newWorkspace = workspace;
        }
        
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            Desktop desktop = newWorkspace.getDesktop();
            int maxPanelCount = context.getResources().getInteger(R.integer.max_desktop_panel_count);
            // If there is no desktop or the panel limit is already reached, the method returns
            // without setting any result, including the added count.
            if (desktop == null || desktop.getChildCount() >= maxPanelCount) {
                return;
            }
            
            @SuppressWarnings("unchecked")
            List<AutoClassifyData> willAddAutoClassifyList = (List<AutoClassifyData>) executeContext.getPreviousWorkResult(AUTO_CLASSIFY_RESULT);
            
            // Only the last panel's background is used, through makeNewPanel.
            Panel lastPanel = (Panel)desktop.getChildAt(desktop.getChildCount() - 1);
            Panel newPanel = makeNewPanel(lastPanel);
            
            Folder newFolder = null;
            int curX = 0, curY = 0;
            int itemCount = 0;
            // The info banner is added only once: the first time it takes row 0 across the full
            // width, items start at row 1, and the preference is set so later runs start at row 0.
            boolean isAdditionalInfo = HomePrefs.IS_ADDED_USED_APP_IMPORT_INFOICON.getValue(context);
            if (!isAdditionalInfo) {
                curY = 1;
                addAutoClassifyInfoView(newPanel);
                HomePrefs.IS_ADDED_USED_APP_IMPORT_INFOICON.setValue(context, true);
            }
            for (AutoClassifyData autoClassifyData : willAddAutoClassifyList) {
                AbsItem item = autoClassifyData.getItem();
                // The linear index of the next free cell; for example, curX=4 and curY=5 give
                // 5*5+4=29, which reaches the reserved last cell and switches to folder mode.
                int emptySpaceCount = (curY * USER_PANEL_GRID_COLUMNS) + curX;
                // The last cell is reserved for a folder holding the remaining shortcuts
                if (emptySpaceCount >= MAX_EMPTY_SPACE_COUNT - 1) {
                    // In folder mode only shortcuts go into the folder and other items are
                    // skipped; once the folder holds 100 children, the loop stops.
                    if (item instanceof ShortcutItem) {
                        if (newFolder == null) {
                            newFolder = makeNewFolder();
                            newPanel.addChild(newFolder);
                        }
                        if (newFolder.getChildCount() < 100) {
                            ((CellItem)item).setCellRect(new CellRect(0, 0, 1, 1));
                            newFolder.addChild(item);
                            itemCount++;
                        } else {
                            break;
                        }
                    } else {
                        continue;
                    }
                } else {
                    ((CellItem)item).setCellRect(new CellRect(curX, curY, 1, 1));
                    newPanel.addChild(item);
                    itemCount++;
                    // Wraps to the start of the next row after the fifth column.
                    if (++curX >= USER_PANEL_GRID_COLUMNS) {
                        curX = 0;
                        curY++;
                    }
                    if (curY >= USER_PANEL_GRID_ROWS) {
                        break;
                    }
                }
            }
            
            // The panel is appended only if at least one item was placed; the banner alone does
            // not count.
            if (itemCount > 0) {
                desktop.addChild(newPanel);
                boolean isUnmatchedAppAdded = new DefaultIconStyleSnackBarPolicyImpl().allowUnmatchedAppAdded();
                if (isUnmatchedAppAdded) {
                    // The flag is true when more than one item was placed; it is passed to the
                    // snackbar info together with the new panel's order and -1L.
                    boolean isMultiPageCreated = (itemCount > 1);
                    SnackBarManager.ReserveInfo snackbarInfo = new SnackBarManager.ReserveInfo(newPanel.getOrder(), isMultiPageCreated, -1L);
                    String snackbarWorkResult = snackbarInfo.serialize();
                    executeContext.setResult(ICON_CHANGE_SNACKBAR_INFO, snackbarWorkResult);
                }
            }
            // Set after the early-return check, so the count is 0 when the list produced nothing
            // placeable.
            executeContext.setResult(AUTO_CLASSIFY_ADDED_COUNT, itemCount);
        }
        
        /**
         * The new panel takes the last panel's background and a 5x6 grid with zero margins.
         */
        private Panel makeNewPanel(Panel lastPanel) {
            Panel newPanel = new Panel();
            newPanel.setBackground(lastPanel.getBackground());
            newPanel.setNumXCells(USER_PANEL_GRID_COLUMNS);
            newPanel.setNumYCells(USER_PANEL_GRID_ROWS);
            newPanel.setInMargin(0);
            newPanel.setOutMargin(0);
            return newPanel;
        }
        
        private Folder makeNewFolder() {
            Folder newFolder = new Folder();
            newFolder.setTitle(context.getString(R.string.folder));
            newFolder.setBgIcon(IconUtils.getDefaultFolderIcon());
            // (4,5) is the last cell of the 5x6 grid, matching the cell reserved in run.
            newFolder.setCellRect(new CellRect(4, 5, 1, 1));
            return newFolder;
        }
        
        /**
         * Builds the banner: a shortcut spanning row 0 with its label hidden and fill scale mode.
         * Its intent action is one that isCheckPossibleAddItem rejects, so the banner is never
         * copied by a later run.
         */
        private void addAutoClassifyInfoView(Panel newPanel) {
            ShortcutItem shortcutItem = new ShortcutItem();
            shortcutItem.setCellRect(new CellRect(0, 0, USER_PANEL_GRID_COLUMNS, 1));
            shortcutItem.setOriginalTitle(context.getResources().getString(R.string.help_title_import_used_app));
            shortcutItem.setLabelShown(false);
            shortcutItem.setOriginalIcon(new Icon.UsedAppImportInfoIcon(context, R.drawable.item_help_bg));
            shortcutItem.setScaleMode(IconLabelView.IconScaleMode.FILL.name());
            shortcutItem.setOriginalIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP")
                    .addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
            newPanel.addChild(shortcutItem);
        }

    }
    
    /**
     * The context is stored before the works are queued because both works read it; the listener
     * is set before startWorks so it receives the results.
     */
    public void execute(Context context, Workspace oldWorkspace, Workspace newWorkspace, AppMatcher.Result matchResult, SequentialWorkExecuter.WorkExecuterListener listener) {
        this.context = context;
        
        SequentialWorkExecuter workExecuter = new SequentialWorkExecuter();
        workExecuter.queueWork(new ItemsAutoClassifyWork(oldWorkspace, newWorkspace, matchResult));
        workExecuter.queueWork(new MakeAutoClassifyViewWork(newWorkspace));
        workExecuter.setWorkExecuterListener(listener);
        workExecuter.startWorks();
    }
    
}
