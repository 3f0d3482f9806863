/*
 * Manages link folders, which are folders that point to a tag folder, on top of a
 * LinkFolderCacheMap. It sets and clears links, renames linked folders and redraws their icons in
 * the workspace. A loader queues folders that still need a tag id through addTagIdNeededFolders,
 * then reads and clears that queue once the tag folders are known. The refresh methods gather
 * cached links for given tag ids and update matching icon views found by tag in the desktop and
 * dock. A static helper builds the guide dialog about link folder syncing.
 */
package com.quabevik.aqua.launcher.app.linkfolder;

import android.content.Context;
import android.content.DialogInterface;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.SafeAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkFolderManager {
	
	private LinkFolderCacheMap linkFolderCache;
	
	/**
	 * Queue of folders waiting for a tag id; the manager only stores them, and the loader assigns
	 * the ids.
	 */
	private List<Folder> tagIdNeededFolders;
	
	private Context context;
	
	public LinkFolderManager(Context context) {
		
		this.context = context;
		
		this.linkFolderCache = new LinkFolderCacheMap();
		
		this.tagIdNeededFolders = new ArrayList<>();
	}
	
	public void addLinkFolder(final Folder linkFolder) {
		linkFolderCache.addLinkFolder(linkFolder);
	}
	
	public void removeLinkFolder(final Folder linkFolder) {
		linkFolderCache.removeLinkFolder(linkFolder);
	}
	
	public void removeLinkFolderFromTagId(long tagId) {
		linkFolderCache.removeLinkFolderFromTagId(tagId);
	}
	
	public List<Folder> getLinkFolderListFromTagId(long tagId) {
		
		return linkFolderCache.getLinkFolderListFromTagId(tagId);
	}
	
	public void clearAllLinkFolder() {
		
		linkFolderCache.clearAllLinkFolderCache();
		
		clearTagIdNeededFolders();
	}
	
	/**
	 * The cache is keyed by getTagFolderId(), so a folder whose tag id is zero or below gets
	 * linked but is not cached.
	 */
	public void setLinkFolder(Folder linkFolder, Folder tagFolder) {

		// Step 1. set Link!
		linkFolder.setTagFolder(tagFolder);

		// Step 2. Add Cache!
		addLinkFolder(linkFolder);
	}
	
	/**
	 * Renames every cached link of tagId and saves only the title column; views are redrawn only
	 * when isRefresh is true, and nothing happens when no link is cached.
	 */
	public void setLinkFolderTitleIfNeedsRefresh(long tagId, String title,	boolean isRefresh) {
		
		final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
		
		List<Folder> linkFolderList = getLinkFolderListFromTagId(tagId);
		
		if( linkFolderList != null && !linkFolderList.isEmpty() ) {
			
			for( Folder linkFolder : linkFolderList ) {
				linkFolder.setTitle(title);
				itemDao.save(linkFolder, "title" );
			}
			
			if( isRefresh ) {
				refresh(linkFolderList);
			}
		}
	}
	
	/**
	 * Turns every link of tagId back into a plain folder by clearing its tag folder, type and id
	 * and saving it, then redraws the icons and drops the cache entry.
	 */
	public void unFoldToEmptyFolder(long tagId) {
		
		final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
		
		List<Folder> linkFolderList = getLinkFolderListFromTagId(tagId);
		
		if( linkFolderList != null ) {
			
			for( Folder linkFolder : linkFolderList ) {
				
				linkFolder.setTagFolder(null);
				linkFolder.setFolderType(null);
				linkFolder.setTagFolderId(-1l);
				
				itemDao.save(linkFolder);
			}
		}

		// The refresh must come before the removal, since refreshLinkFolder finds the folders
		// through the cache entry that the next line deletes.
		refreshLinkFolder(tagId);
		
		removeLinkFolderFromTagId(tagId);
	}
	
	/**
	 * Iterates a flattened copy, so removeLinkFolder can change the cache mid-loop; links that got
	 * no tag folder lose their type and id here without being saved.
	 */
	public void convertUnlinkedFolderToEmpty() {
		
		List<Folder> linkFolderList = linkFolderCache.getAllLinkFolderList();
		
		for( Folder linkFolder : linkFolderList ) {
			
			if( linkFolder.getTagFolder() == null ) {
			
				// remove from the cache while the tag id still points to its list
				removeLinkFolder(linkFolder);
				
				linkFolder.setFolderType(null);
				linkFolder.setTagFolderId(-1l);
			}
		}
	}
	
	public void addTagIdNeededFolders(List<Folder> folderList) {
		tagIdNeededFolders.addAll(folderList);
	}

	public void clearTagIdNeededFolders() {
		tagIdNeededFolders.clear();
	}

	/**
	 * Returns the live queue, not a copy; AllAppsLoader copies it before iterating and clears it
	 * afterwards.
	 */
	public List<Folder> getTagIdNeededFolders() {
		return tagIdNeededFolders;
	}

	public void refreshLinkFolder(long tagId) {
		
		// Wraps the one id in a single-element list so both overloads share one path.
		refreshLinkFolder(Arrays.asList(tagId));
	}
	
	/**
	 * Ids with no cached links are skipped; an empty result makes refresh return at once.
	 */
	public void refreshLinkFolder(List<Long> tagIdList) {
		
		List<Folder> linkFolderList = new ArrayList<>();
		
		for( long tagId : tagIdList ) {

			List<Folder> tmpLinkFolderList = getLinkFolderListFromTagId(tagId);
			
			if( tmpLinkFolderList != null ) { // link folder exists!!
				linkFolderList.addAll(tmpLinkFolderList);
			}
		}

		refresh(linkFolderList);
	}
	
	public void refreshAllLinkFolder() {

		List<Folder> linkFolderList = linkFolderCache.getAllLinkFolderList();
		
		refresh(linkFolderList);
	}

	/**
	 * Does nothing until the workspace view exists; each icon is found by using the Folder object
	 * as the view tag, and links with no view on screen are skipped.
	 */
	private void refresh(List<Folder> linkFolderList) {

		if (linkFolderList == null || linkFolderList.size() == 0)
			return;

		WorkspaceView worksapceView = LauncherApplication.getInstance()
				.getWorkspaceView();
		if (worksapceView != null) {

			DesktopView desktopView = worksapceView.getDesktopView();
			DockView dockView = worksapceView.getDockView();

			if (desktopView != null) {
				for (Folder linkFolder : linkFolderList) {
					IconLabelView linkFolderView = (IconLabelView) desktopView
							.findViewWithTag(linkFolder);

					// Desktop icons are updated with false as the last argument, while dock icons
					// below use true.
					if (linkFolderView != null)
						WorkspaceView.updateIconLabelView(context,
								linkFolderView,
								worksapceView.getDisplayOptions(), false);
				}
			}

			if (dockView != null) {
				for (Folder linkFolder : linkFolderList) {
					IconLabelView linkFolderView = (IconLabelView) dockView
							.findViewWithTag(linkFolder);

					if (linkFolderView != null)
						WorkspaceView.updateIconLabelView(context,
								linkFolderView,
								worksapceView.getDisplayOptions(), true);
				}
			}
		}
	}

	/**
	 * Returns null once the user has confirmed with the do-not-ask-again box ticked, so callers
	 * must check for null before showing it.
	 */
	public static BuzzDialog createLinkFolderDialog(final Context context) {
		final boolean isConfirmed = HomePrefs.IS_CONFIRMED_LINK_FOLDER_INFO_DIALOG
				.getValue(context);

		BuzzAlertDialog linkFolderGuideDialog = null;

		// guide linker dialog.
		if (!isConfirmed) {

			SafeAlertDialogBuilder builder = new SafeAlertDialogBuilder(context);
			
			builder.setTitle(R.string.link_folder_sync_dialog_title);
			builder.setMessage(R.string.link_folder_sync_dialog_msg);
			builder.setCheckableOptionText(R.string.dont_ask_again);

			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BuzzAlertDialog buzzAlertDialog = (BuzzAlertDialog) dialog;
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The preference is stored only when confirm is pressed with the box
						// ticked; any other close leaves it unset, so the dialog is built again
						// next time.
						if (buzzAlertDialog.isCheckableOptionChecked()) {
							HomePrefs.IS_CONFIRMED_LINK_FOLDER_INFO_DIALOG
									.setValue(context, true);
						}
					}
				}
			};

			builder.setPositiveButton(R.string.confirm, clickListener);

			linkFolderGuideDialog = builder.create();
		}

		return linkFolderGuideDialog;
	}

}
