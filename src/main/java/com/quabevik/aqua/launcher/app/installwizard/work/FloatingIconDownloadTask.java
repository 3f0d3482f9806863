/*
 * Fetches the floating icon decorations of one homepack from the service host named in resources
 * and turns the first returned entry into a downloaded FloatingIconItem. Its four images are
 * fetched into the icon directory and the item is registered. Image URLs are the base URL joined
 * with each file name; local paths are the icon directory joined with the same names, kept only
 * when they stay inside that directory. Each image file is deleted and downloaded again. Any
 * failure ends the work silently, with nothing reported to the WorkContext.
 */
package com.quabevik.aqua.launcher.app.installwizard.work;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconImageDataResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconItemData;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * 플로팅 아이콘 다운로드하는 태스크
 */
public class FloatingIconDownloadTask implements WorkQueue.Work {

    private Context context;
    /**
     * Sent as the homepack id to getDecorationsByHomepack.
     */
    private long homepackId;

    public FloatingIconDownloadTask(Context context, long homepackId) {
        this.context = context;
        this.homepackId = homepackId;
    }

    @Override
    public void run(WorkQueue.WorkContext workContext) {
        try {
            FloatingIconItemData.FloatingIconItemDataResponse floatingIconResponse = LauncherApplication.getInstance().getHomepackbuzzClient()
                    .getApi()
                    .getDecorationsByHomepack(context.getResources().getString(ResourceIds.StringIds.quick_access_service_host), homepackId);
            
            if (floatingIconResponse != null) {
                Iterator<FloatingIconItemData> itr = floatingIconResponse.iterator();
                // Only the first entry is used; further entries in the response are ignored.
                if (itr.hasNext()) {
                    // 1. 정보를 읽어서 FloatingIconItem 을 만든다.
                    FloatingIconItemData itemData = itr.next();

                    FloatingIconItem item = new FloatingIconItem();
                    item.setId(itemData.getId());
                    // The server version becomes the item's starting revision.
                    item.setRevision(itemData.getVersion()); // set initial version

                    item.setType(FloatingIconItem.IconType.DOWNLOADED);

                    String imageBaseUrl = itemData.getImage_base_url();
                    // With an empty base URL no image can be resolved, so the item is not added at
                    // all.
                    if (TextUtils.isEmpty(imageBaseUrl) == false) {

                        String iconDirPath = FloatingIconManager.getIconDirectory(context).getAbsolutePath();

                        Map<String, FloatingIconImageDataResponse> imageMap = itemData.getImages();

                        // STANDARD
                        String standardImageUrl = resolveImageUrl(imageBaseUrl, imageMap.get("STANDARD"));

                        if (standardImageUrl != null) {
                            // The path is null when the file name resolves outside the icon
                            // directory; redownloadFile then skips that image. The item keeps only
                            // the local paths: STANDARD is the button, STANDARD_LEFT the left,
                            // MOVING the drag and EXTEND the panel icon.
                            item.setButtonIconPath(resolveLocalPath(iconDirPath, imageMap.get("STANDARD")));

                            // STANDARD_LEFT
                            String standardLeftImageUrl = resolveImageUrl(imageBaseUrl, imageMap.get("STANDARD_LEFT"));
                            // Left, drag and panel images are optional: a missing one leaves a
                            // null URL and path, and its download is skipped.
                            item.setLeftIconPath(resolveLocalPath(iconDirPath, imageMap.get("STANDARD_LEFT")));

                            // MOVING
                            String movingImageUrl = resolveImageUrl(imageBaseUrl, imageMap.get("MOVING"));
                            item.setDragIconPath(resolveLocalPath(iconDirPath, imageMap.get("MOVING")));

                            // EXTEND
                            String extendImageUrl = resolveImageUrl(imageBaseUrl, imageMap.get("EXTEND"));
                            item.setPanelIconPath(resolveLocalPath(iconDirPath, imageMap.get("EXTEND")));

                            // 이미지들을 다시 다운로드한다.
                            redownloadFile(standardImageUrl, item.getButtonIconPath());
                            redownloadFile(standardLeftImageUrl, item.getLeftIconPath());
                            redownloadFile(movingImageUrl, item.getDragIconPath());
                            redownloadFile(extendImageUrl, item.getPanelIconPath());

                            // Reached whenever the STANDARD URL resolved, even if its local path
                            // was rejected and no button image was saved.
                            FloatingIconManager.addIcon(context, item, false);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
    
    private void redownloadFile(String imageUri, String imageFile) {
        // Both arguments must be non-empty, otherwise nothing happens.
        if (TextUtils.isEmpty(imageUri) == false && TextUtils.isEmpty(imageFile) == false) {
            File oldFile = new File(imageFile);
            if (oldFile.exists()) {
                // 오래된 파일은 지운다.
                oldFile.delete();
                downloadFileIfAbsent(oldFile, imageUri);
            } else {
                downloadFileIfAbsent(oldFile, imageUri);
            }
        }
    }
    
    /**
     * An existing file is never overwritten, and the progress listener ignores all updates.
     */
    private void downloadFileIfAbsent(File localFile, String remoteUri) {
        if (localFile.exists() == false) {
            LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(Uri.parse(remoteUri), localFile, new ProgressListener() {
                @Override
                public void onProgressUpdate(long progress, long max) {
                }
            });
        }
    }

    private String resolveImageUrl(String imageUrlBase, FloatingIconImageDataResponse image) {
        if (image != null) {
            String imageFilename = image.getImage_filename();
            if (TextUtils.isEmpty(imageFilename) == false) {
                // Example: base b and file name a.png give b/a.png, since File.separator is / on
                // Android.
                return imageUrlBase + File.separator + imageFilename;
            }
        }
        return null;
    }

    private String resolveLocalPath(String iconDirPath, FloatingIconImageDataResponse image) {
        if (image != null) {
            String imageFilename = image.getImage_filename();
            if (TextUtils.isEmpty(imageFilename) == false) {
                String localPath = iconDirPath + File.separator + imageFilename;
                // The candidate is checked after canonical resolution, so a name such as ../x.png
                // that leaves the directory gives null.
                if (isInsideDirectory(new File(iconDirPath), new File(localPath))) {
                    return localPath;
                }
            }
        }
        return null;
    }

    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended to the directory so that a sibling such as /d/icons2/a.png
            // does not pass as inside /d/icons, while /d/icons/a.png starts with /d/icons/ and
            // passes.
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside.
            return false;
        }
    }
}
