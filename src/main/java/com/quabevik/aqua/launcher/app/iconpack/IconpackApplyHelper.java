/*
 * Applies icon pack looks to a tree of launcher model items and can undo them. markRecoveryPoint
 * snapshots the shortcuts, folders, panels and docks under the root view's tagged item into
 * recoveryItems. Every apply or restore first rolls the target subtree back to that snapshot, then
 * walks it with ModelTreeUtil.traverse to set or clear icons, decor layers or pack info. It can
 * then save the icon-related properties of the whole root tree, refresh the IconLabelViews under
 * the target's view, and notify the listener. Only the async applyIconpack path moves the model
 * work to a background thread.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.DecorableContainerItem;
import com.quabevik.aqua.launcher.model.DecorableItem;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.IconDecorLayerData;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.FakeableItemUtils;
import com.quabevik.aqua.launcher.util.RunOnUISync;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconpackApplyHelper {
	
	private static final String TAG = "IconpackApplyHelper";
	/**
	 * DEBUG is a constant true, so the model dump and the per-item logs in the apply path are
	 * always enabled.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * onCompleted is called after the views are refreshed: on the Handler's thread for async
	 * applies, otherwise on the calling thread.
	 */
	public static interface OnCompleteListener {
		void onCompleted();
		void onFailed(Throwable e);
	}
	
	private Context context;
	private View rootView;
	/**
	 * Snapshot copies keyed by item id. A later markRecoveryPoint overwrites entries with the same
	 * id, and clear empties the map.
	 */
	private Map<Long, AbsItem> recoveryItems = new HashMap<Long, AbsItem>();
	
	public IconpackApplyHelper(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
	}
	
	/**
	 * Starts at the target's parent, not the target, and walks up to the first
	 * DecorableContainerItem with non-null pack info. It then looks that package up in the cache
	 * and stops there even if the lookup returns null. It returns null when the cache is absent or
	 * no ancestor carries pack info.
	 */
	public static IconpackModel findParentIconpackModel(AbsItem targetItem) {
        IconpackModel iconpackModel = null;
        IconpackModelCache iconpackCache = LauncherApplication.getInstance().getIconpackModelCache();
        if (iconpackCache != null) {
            ItemContainer parentContainer = targetItem.getParent();
			while (parentContainer != null) {
	            if (parentContainer instanceof DecorableContainerItem) {
	                DecorableContainerItem decorableItem = (DecorableContainerItem)parentContainer;
	                PackageInfoData packageInfoData = decorableItem.getIconpackPackageInfo();
	                if (packageInfoData != null) {
	                    iconpackModel = iconpackCache.getIconpackModel(packageInfoData.getPackageName());
	                    break;
	                }
	            }
	            parentContainer = parentContainer.getParent();
	        }
        }
        
        return iconpackModel;
    }
	
	/**
	 * Must run before any apply or restore; without a snapshot, restoreAppliedItems finds nothing
	 * and each apply builds on the item's current state.
	 */
	public void markRecoveryPoint() {
		AbsItem rootItem = (AbsItem)rootView.getTag();
		ModelTreeUtil.traverse(rootItem, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
            	AbsItem copyiedItem = createRecoveryItem(item);
            	if (copyiedItem != null)
            		recoveryItems.put(copyiedItem.getId(), copyiedItem);
            }
        });
	}
	
	public void clear() {
		recoveryItems.clear();
	}

	/**
	 * The Sync variants run everything on the calling thread and pass no listener.
	 */
	public void applyIconpackSync(AbsItem targetItem, IconpackModel iconpackModel) {
		applyIconpack(targetItem, iconpackModel, false, true, null);
	}
	
	public void applyIconpackSyncWithSave(AbsItem targetItem, IconpackModel iconpackModel) {
		applyIconpack(targetItem, iconpackModel, true, true, null);
	}
	
	/**
	 * Async variant: the model work runs through AsyncTaskExecutor, and the view refresh plus
	 * onCompleted run through the Handler created on the calling thread.
	 */
	public void applyIconpack(AbsItem targetItem, IconpackModel iconpackModel, OnCompleteListener listener) {
		applyIconpack(targetItem, iconpackModel, false, false, listener);
	}
	
	public void applyIconpackWithSave(AbsItem targetItem, IconpackModel iconpackModel, OnCompleteListener listener) {
		applyIconpack(targetItem, iconpackModel, true, false, listener);
	}
	
	public void applyOriginalIcon(AbsItem targetItem, OnCompleteListener listener) {
		applyOriginalIcon(targetItem, false, listener);
	}
	
	public void applyOriginalIconWithSave(AbsItem targetItem, OnCompleteListener listener) {
		applyOriginalIcon(targetItem, true, listener);
	}
	
	public void restoreAppliedWithSave(AbsItem targetItem, OnCompleteListener listener) {
		restoreApplied(targetItem, true, listener);
	}
	
	public void restoreApplied(AbsItem targetItem, OnCompleteListener listener) {
		restoreApplied(targetItem, false, listener);
	}
	
	/**
	 * Order is restore, optional save, view refresh, then listener, so the saved and displayed
	 * state is the restored snapshot.
	 */
	private void restoreApplied(AbsItem targetItem, boolean withSave, OnCompleteListener listener) {
		restoreAppliedItems(targetItem);
		if (withSave)
			saveChanges();
		updateViews(targetItem);
		if (listener != null)
			listener.onCompleted();
	}

	/**
	 * Items with a snapshot are reset: a DecorableContainerItem gets back only its pack info, and
	 * any other item copies every field from its snapshot. Items with no snapshot, such as other
	 * types or items added after the mark, are left as they are.
	 */
	public void restoreAppliedItems(AbsItem targetItem) {
		ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
            	AbsItem copyiedItem = recoveryItems.get(item.getId());
            	if (copyiedItem != null) {
            		if (item instanceof DecorableContainerItem) {
            			DecorableContainerItem decoarbleItem = (DecorableContainerItem)item;
            			DecorableContainerItem copiedDecorableItem = (DecorableContainerItem)copyiedItem;
            			decoarbleItem.setIconpackPackageInfo(copiedDecorableItem.getIconpackPackageInfo());
            		}
            		else {
            			item.copyFrom(copyiedItem);
            		}
            	}
            }
        });
	}
	
	/**
	 * Walks the whole root tree, not only the target, but writes only the icon-related columns
	 * chosen in saveItemPropertiesIfNeeds.
	 */
	public void saveChanges() {
		AbsItem rootItem = (AbsItem)rootView.getTag();
		ModelTreeUtil.traverse(rootItem, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
            	saveItemPropertiesIfNeeds(item);
            }
        });
	}

	private void applyIconpack(final AbsItem targetItem, final IconpackModel iconpackModel, final boolean withSave, final boolean sync, final OnCompleteListener listener) {
		// new Handler() binds to the calling thread's Looper, so async callers must call from a
		// Looper thread, normally the UI thread, for the view refresh to land there.
		final Handler handler = new Handler();
		
		// Restoring first means repeated applies replace each other instead of stacking; every
		// apply starts from the recovery point.
		Runnable work = new Runnable() {
			@Override
			public void run() {
				// 기존 변경들을 모두 원복하고 요점부터 작업을 다시 시작한다.
				restoreAppliedItems(targetItem);
				
				if (DEBUG) {
	                if (iconpackModel != null) {
	                    // The dump is split on newlines so that each line is logged with an
	                    // indent.
	                    String iconpackDumps[] = iconpackModel.dumpToString().split("\n");
	                    Log.d(TAG, "applyiconpack model dump ");
	                    for (String dumpString : iconpackDumps)
	                        Log.d(TAG, "        " + dumpString);
	                }
	            }
			    
				ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
		            @Override
		            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
		            	applyIconpackToItem(item, iconpackModel);
		            }
		        });
				
				if (withSave)
					saveChanges();
				
				// For async runs this Runnable is on a background thread, so the view work is
				// handed to the Handler through RunOnUISync.
				if (!sync) {
					new RunOnUISync(handler).runWork(new RunOnUISync.ExecuteOnUIThreadRunnable<Void>() {
						@Override
						public Void onExecuteUIThread() {
							updateViews(targetItem);
							
							if (listener != null)
								listener.onCompleted();

							return null;
						}
					});
				}
				else {
					updateViews(targetItem);
					if (listener != null)
						listener.onCompleted();
				}
			}
		};
		
		if (sync) {
			work.run();
		}
		else {
			AsyncTaskExecutor.execute(work);
		}
	}
	
	/**
	 * Unlike applyIconpack, this always runs synchronously on the calling thread.
	 */
	private void applyOriginalIcon(final AbsItem targetItem, final boolean withSave, final OnCompleteListener listener) {
		// 기존 변경들을 모두 원복하고 요점부터 작업을 다시 시작한다.
		restoreAppliedItems(targetItem);
		
		ModelTreeUtil.traverse(targetItem, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
            	applyOriginIconToItem(item);
            }
        });

		if (withSave)
			saveChanges();
		
		updateViews(targetItem);
		
		if (listener != null)
			listener.onCompleted();
	}
	
	/**
	 * Types outside the two decorable kinds are skipped. The branches are checked in order, so a
	 * type matching several takes the first, and a DecorableItem that is neither a shortcut nor a
	 * folder passes the filter without change.
	 */
	private void applyIconpackToItem(AbsItem item, IconpackModel iconpackModel) {
		if (!(item instanceof DecorableItem || item instanceof DecorableContainerItem))
			return;
		
		if (item instanceof ShortcutItem)
			applyIconToShortcutItem((ShortcutItem)item, iconpackModel);
		else if (item instanceof Folder) 
			applyIconToFolder((Folder)item, iconpackModel);
		else if (item instanceof DecorableContainerItem)
			applyIconpackToDecorableContainerItem((DecorableContainerItem)item, iconpackModel);
			
		if (DEBUG) {
            if (item instanceof Panel) {
                Panel panel = (Panel)item;
                PackageInfoData packageInfoData = panel.getIconpackPackageInfo();
                Log.d(TAG, "applyiconpack to panel : " + panel.getOrder() + ", " + packageInfoData.getPackageName() + "," + packageInfoData.getVersionCode());
            } else if (item instanceof Dock) {
                Dock dock = (Dock)item;
                PackageInfoData packageInfoData = dock.getIconpackPackageInfo();
                Log.d(TAG, "applyiconpack to dock : " + ", " + packageInfoData.getPackageName() + "," + packageInfoData.getVersionCode());
            } else if (item instanceof Folder) {
                Folder folder = (Folder)item;
                String info = "icon=" + folder.getBgIcon();
                info += ", icondecorlayerdata : " + folder.getIconDecorLayerData();
                AbsItem parent = (AbsItem)folder.getParent();
                Log.d(TAG, "applyiconpack to folder : " + parent.getOrder() + " of " + folder.getCellRect().toString() + ", " + info);
            } else if (item instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem)item;
                Icon icon = shortcutItem.getCustomIcon();
                String info = "icon=" + icon;
                if (icon instanceof Icon.IconPackIcon) {
                    Icon.IconPackIcon iconPackIcon = (Icon.IconPackIcon)icon;
                    info += ", iconinfo : " + iconPackIcon.getPackageInfoData().getPackageName() + ":" + iconPackIcon.getResourceName();
                }
                info += ", icondecorlayerdata : " + shortcutItem.getIconDecorLayerData();
                AbsItem parent = (AbsItem)shortcutItem.getParent();
                Log.d(TAG, "applyiconpack to shortcut : " + parent.getOrder() + " of " + shortcutItem.getCellRect().toString() + ", " + info);
            }
        }
	}
	
	private void applyIconpackToDecorableContainerItem(DecorableContainerItem item, IconpackModel iconpackModel) {
		item.setIconpackPackageInfo(iconpackModel.getPackageInfoData());
	}

	/**
	 * With no pack, or a pack without a folder icon, the folder falls back to the default folder
	 * icon. The decor layers are rebuilt unless the existing data already names this pack's
	 * package, which keeps the earlier random pick. With a null model the flag stays true and
	 * createIconDecorLayerData(null) returns null, which clears the layers.
	 */
	private void applyIconToFolder(Folder folder, IconpackModel iconpackModel) {
		// icon model from iconpack
		Icon icon = null;
		boolean needsDecorLayerDataUpdate = true;
		if (iconpackModel != null) {
			icon = iconpackModel.getFolderIcon();
			IconDecorLayerData decorLayerData = folder.getIconDecorLayerData();
            if(decorLayerData != null) {
                String iconpackName = iconpackModel.getPackageInfoData().getPackageName();
                needsDecorLayerDataUpdate = !decorLayerData.getPackageInfo().getPackageName().equals(iconpackName);
            }
		}

		// set new icon model to item
		if (icon != null)
			folder.setBgIcon(icon);
		else
			folder.setBgIcon(IconManager.getDefaultFolderIcon());
			
		if (needsDecorLayerDataUpdate)
			folder.setIconDecorLayerData(createIconDecorLayerData(iconpackModel));
	}

	/**
	 * The component name comes from fake item data first, then from the real app. Icon lookup
	 * tries the system-app kind icon, then the pack's icon for that component. Items without a
	 * component are looked up by intent action, but only if the intent carries the launcher
	 * COMMAND category. If nothing matches, the custom icon is set to null; the decor layer rule
	 * is the same as for folders.
	 */
	private void applyIconToShortcutItem(ShortcutItem shortcutItem, IconpackModel iconpackModel) {
		Icon icon = null;
		boolean needsDecorLayerDataUpdate = true;
		
		// get app component name
		ComponentName cmpName = FakeableItemUtils.getFakeItemAppComponentName(shortcutItem);
		if (cmpName == null)
			cmpName = FakeableItemUtils.getAppComponentName(shortcutItem);
		
		if (iconpackModel != null) {
			// search system app icon
			if (cmpName != null) {
				FakeItemData.SystemAppKind sysAppKind = FakeItemData.SystemAppKind.findKindFromActivity(context.getPackageManager(), cmpName);
				if (sysAppKind != null)
					icon = iconpackModel.getSystemAppKindIcon(sysAppKind);
				
				// search application icon
				if (icon == null)
					icon = iconpackModel.getApplicationIcon(cmpName);
			}
			else {
				// component name이 없는 런처 command 아이템은 intent의 action으로 아이콘을 찾는다.
				Intent intent = shortcutItem.getIntent();
				if (intent != null) {
					Set<String> categories = shortcutItem.getIntent().getCategories();
					if (categories != null && categories.contains("com.quabevik.aqua.launcher.home.intent.category.COMMAND")) {
				        icon = iconpackModel.getLauncherActionIcon(IconpackModel.getLauncherAction(shortcutItem.getIntent().getAction()));
				    }
				}
			}
			
			IconDecorLayerData decorLayerData = shortcutItem.getIconDecorLayerData();
			// Same-pack decor data is kept, so reapplying the same pack does not reshuffle random
			// layers.
			if(decorLayerData != null) {
				String iconpackName = iconpackModel.getPackageInfoData().getPackageName();
				needsDecorLayerDataUpdate = !decorLayerData.getPackageInfo().getPackageName().equals(iconpackName);
			}
		}
		
		// set new icon model to item
		shortcutItem.setCustomIcon(icon);
		if (needsDecorLayerDataUpdate)
			shortcutItem.setIconDecorLayerData(createIconDecorLayerData(iconpackModel));
	}

	/**
	 * Clears what the apply methods set: a shortcut loses its custom icon and decor, a folder
	 * returns to the default background with no decor, and other decorable containers drop their
	 * pack info.
	 */
	private void applyOriginIconToItem(AbsItem item) {
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)item;
			shortcutItem.setCustomIcon(null);
			shortcutItem.setIconDecorLayerData(null);
		}
		else if (item instanceof Folder) {
			Folder folder = (Folder)item;
			folder.setBgIcon(IconManager.getDefaultFolderIcon());
			folder.setIconDecorLayerData(null);
		}
		else if (item instanceof DecorableContainerItem) {
			DecorableContainerItem decorableItem = (DecorableContainerItem)item;
			decorableItem.setIconpackPackageInfo(null);
		}
	}

	private void updateViews(AbsItem targetItem) {
		// Finds the view tagged with the target item, then refreshes each IconLabelView beneath
		// it.
		View targetView = rootView.findViewWithTag(targetItem);
		ViewGeometryUtils.traverseViews(targetView, new ViewGeometryUtils.ViewVisitor() {
			@Override
			public void onTraverseView(View view) {
				if (view instanceof IconLabelView)
					WorkspaceView.updateIconLabelView(context, (IconLabelView)view);
			}
		});
	}

	/**
	 * Only the columns the apply paths change are written; item types other than these four are
	 * not saved.
	 */
	private void saveItemPropertiesIfNeeds(AbsItem item) {
		if (item instanceof ShortcutItem) 
			LauncherApplication.getInstance().getItemDao().save(item, "customIcon", "iconDecorLayerData");
		else if (item instanceof Folder) 
			LauncherApplication.getInstance().getItemDao().save(item, "bgIcon", "iconDecorLayerData");
		else if (item instanceof Panel)
			LauncherApplication.getInstance().getItemDao().save(item, "iconpackPackageInfo");
		else if (item instanceof Dock) 
			LauncherApplication.getInstance().getItemDao().save(item, "iconpackPackageInfo");
	}
	
	/**
	 * Shortcuts and folders get full copies. Panels and docks get fresh instances carrying only
	 * their pack info, since that is all restoreAppliedItems puts back for containers. Other types
	 * return null and are not recorded.
	 */
	private AbsItem createRecoveryItem(AbsItem item) {
		AbsItem copyiedItem = null;
		if (item instanceof ShortcutItem) {
			copyiedItem = item.newCopy();
		}
		else if (item instanceof Folder) {
			copyiedItem = item.newCopy();
		}	
		else if (item instanceof Panel) {
			Panel panel = new Panel();
			panel.setIconpackPackageInfo(((Panel)item).getIconpackPackageInfo());
			copyiedItem = panel;
		}
		else if (item instanceof Dock) {
			Dock dock = new Dock();
			dock.setIconpackPackageInfo(((Dock)item).getIconpackPackageInfo());
			copyiedItem = dock;
		}
		
		return copyiedItem;
	}

    /**
     * Returns null when the model is null, has no layer info, or all three name lists are empty.
     * Otherwise it picks one name per list independently, null for an empty list. For example,
     * back ["a","b"], overlay empty and mask ["m"] give back a or b, overlay null and mask m. The
     * pack info is stored so later applies can tell same-pack data.
     */
    public static IconDecorLayerData createIconDecorLayerData(IconpackModel iconpackModel) {
        IconDecorLayerData decorLayerData = null;
        if (iconpackModel != null) {
            IconLayerInfo iconLayerInfo = iconpackModel.getIconLayerInfo();
            if(iconLayerInfo != null) {
                List<String> bgDrawables = iconLayerInfo.getIconBackDrawableNames();
                List<String> overlayDrawables = iconLayerInfo.getIconOverlayDrawableNames();
                List<String> maskDrawables = iconLayerInfo.getIconMaskDrawableNames();
                if(!bgDrawables.isEmpty() || !overlayDrawables.isEmpty() || !maskDrawables.isEmpty()) {
                    String randomBgDrawable = getRandomDrawable(bgDrawables);
                    String randomOverlayDrawable = getRandomDrawable(overlayDrawables);
                    String randomMaskDrawable = getRandomDrawable(maskDrawables);
                    decorLayerData = new IconDecorLayerData();
                    decorLayerData.setPackageInfo(iconpackModel.getPackageInfoData());
                    decorLayerData.setBgResName(randomBgDrawable);
                    decorLayerData.setOverlayResName(randomOverlayDrawable);
                    decorLayerData.setMaskResName(randomMaskDrawable);
                }
            }
        }
        
        return decorLayerData;
    }

    private static String getRandomDrawable(List<String> drawableList) {
        String randomDrawable = null;
        if(!drawableList.isEmpty()) {
            // Math.random() is in [0,1), so the truncated product is always 0 to size-1; for size
            // 3 and 0.7, 2.1 becomes index 2.
            int randomIdx = (int)(Math.random() * drawableList.size());
            randomDrawable = drawableList.get(randomIdx);
        }
        return randomDrawable;
    }
}
