/*
 * Tells a file cache how to trim stored home-pack icon files: limits of 50 MB and 200 files, a
 * trim ratio of 0.7, ordering by modification time, and which files may go. prepare must run
 * before accept, because it rebuilds the list of paths still used by workspace icons of the chosen
 * target type. accept then lets through every file whose path is not on that list.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.net.Uri;

import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.cache.CachePolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomepackIconFileStorageTrimPolicy implements CachePolicy {
    private MyIconManager dataSource;
    private Workspace workspace;
    /**
     * Chooses whether prepare keeps still-used my-icon images and thumbnails, or animated icon
     * data files.
     */
    private TrimIconTarget target;
    
    public enum TrimIconTarget {
        MYICON,
        ANIMATED_ICON;
    }
    
    public HomepackIconFileStorageTrimPolicy(MyIconManager dataSource, Workspace workspace, TrimIconTarget target) {
        this.dataSource = dataSource;
        this.workspace = workspace;
        this.target = target;
    }

    @Override
    public long getMaxSize() {
        // 52,428,800 bytes; the product fits in an int before it is widened to long.
        return 50 * 1024 * 1024; // 50MB
    }

    @Override
    public float getTrimRatio() {
        return 0.7f;
    }

    @Override
    public int getMaxCount() {
        return 200;
    }

    @Override
    public long getSize(File file) {
        return file.length();
    }

    @Override
    public int compare(File lhs, File rhs) {
        // Older files sort first: a lastModified of 1000 against 2000 gives -1, and equal times
        // give 0.
        return (lhs.lastModified() == rhs.lastModified() ? 0 :
            (lhs.lastModified() < rhs.lastModified() ? -1 : 1));
    }

    /**
     * Absolute paths still referenced from the workspace; filled by prepare and read by accept.
     */
    final List<String> keptPaths = new ArrayList<String>();
    
    @Override
    public void prepare() {
        // Any exception stops collection early and is swallowed, so accept works with whatever
        // paths were gathered before it.
        try {
            // Cleared first so paths from an earlier run do not protect files the workspace no
            // longer uses.
            keptPaths.clear();
            if(target == TrimIconTarget.MYICON)
                keepMyIconFiles();
            
            else if(target == TrimIconTarget.ANIMATED_ICON)
                keepAnimatedIconFiles();
        } catch(Exception e) {
        }
    }
    
    private void keepMyIconFiles() {
        Collection<Uri> imageUris = MyIconUtils.collectMyIcons(workspace);
        for(Uri uri : imageUris) {
            ImageData imageData = dataSource.findImageData(uri.toString());
            // A URI with no stored image record adds no path.
            if(imageData == null)
                continue;
            String data = imageData.getData();
            String thumb = imageData.getThumb();

            if(data != null)
                keptPaths.add(data);
            if(thumb != null)
                keptPaths.add(thumb);
        }
    }

    private void keepAnimatedIconFiles() {
        Collection<Uri> uris = MyIconUtils.collectAnimatedIcons(workspace);
        for(Uri uri : uris) {
            ImageData imageData = dataSource.findAnimatedImageData(uri.toString());
            if(imageData == null)
                continue;
            String dataPath = imageData.getData();
            
            if(dataPath != null)
                keptPaths.add(dataPath);
        }
    }
    
    @Override
    public boolean accept(File file) {
        String filePath = file.getAbsolutePath();
        // Exact string match: a stored path must equal the file's absolute path for that file to
        // be protected.
        return !keptPaths.contains(filePath); // not contained path could be trimmed
    }

}
