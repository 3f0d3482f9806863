/*
 * Keeps a cache directory under a size limit taken from a CachePolicy. trim takes a per-path lock
 * and reads cached totals from an XML stats file inside the directory, recounting when the entry
 * count changed. If the total exceeds the maximum, it sorts the entries with the policy and
 * deletes accepted ones from the front until enough bytes or the count cap are reached. Any
 * failure is logged and swallowed.
 */
package com.quabevik.aqua.launcher.util.cache;

import android.util.Log;

import com.quabevik.aqua.launcher.app.myicon.showcase.FileStats;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

public class FileStorageTrimmer {
	
	/**
	 * Holds one lock object per absolute directory path, shared by all trimmer instances, so two
	 * trimmers on the same directory never trim at once. The map itself is guarded by the class
	 * monitor in lockFor.
	 */
	private static final Map<String, Object> locks = new HashMap<String, Object>();

	private static Object lockFor(String key) {
		synchronized (FileStorageTrimmer.class) {
			Object lock = locks.get(key);
			if (lock == null) {
				lock = new Object();
				locks.put(key, lock);
			}
			return lock;
		}
	}
	
	private File directory;
	private final long maxSize;
	private final float trimRatio;
	private final int maxCount;
	private CachePolicy policy;
	
	public FileStorageTrimmer(File directory, CachePolicy policy) {
		this.directory = directory;
		this.maxSize = policy.getMaxSize();
		this.trimRatio = policy.getTrimRatio();
		this.maxCount = policy.getMaxCount();
		this.policy = policy;
	}
	
	public void trim() {
		Object lock = lockFor(directory.getAbsolutePath());
		synchronized (lock) {
			try {
				// With the default policy this is 20,971,520 * 0.7 = 14,680,064 bytes.
				long removeSize = (long) (maxSize * trimRatio);
				long maximun = maxSize;
				
				FileStats stats = refreshStats();
				if(maximun < stats.getWholeFileSize()) {
	    			long currentTimeMillis = System.currentTimeMillis();
	        		
		    		deleteOldest(stats, removeSize);
		    		
		    		refreshStats();
		    	}
	    	} catch (Exception e) {
	    		Log.w("FileStorageTrimmer", "Error occurred while trimming : ", e);
	    	}
		}
	}
    
    // select the older files from given statistics.
    // then we delete those files.
	private void deleteOldest(FileStats stats, long removeSize) {
		// The byte target is the current total minus removeSize. For example, a 26,214,400-byte
		// total with the default policy selects at least 11,534,336 bytes, or fewer if the count
		// cap is hit. trim only calls this when the total exceeds maxSize, so the target is
		// positive.
		List<File> files = selectFilesToRemove(stats.getWholeFileSize() - removeSize);
        if (files != null && !files.isEmpty()) {
    		for (File file : files) {
    			file.delete();
    		}
        }
    }
	
	private List<File> selectFilesToRemove(long removeSize) {
		if (removeSize <= 0)
			throw new IllegalArgumentException("remove size is not valid");
		
		File[] files = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Excludes the stats file, so it is never deleted or counted toward the target.
				return !file.getName().equals(FILE_STATS_FILENAME);
			}
		});
		
		if (files == null)
			return null;

        Arrays.sort(files, new Comparator<File>() {
        	@Override
        	public int compare(File o1, File o2) {
        		return compareFiles(o1, o2);
        	}
        	
        	public int compareFiles(File file1, File file2) {
        		return policy.compare(file1, file2);
        	}
        });

        // prepare runs after sorting and before any accept call.
        policy.prepare();

        List<File> list = new ArrayList<File>();
        long sum = 0;
    	for (File file : files) {
    		if (!policy.accept(file)) continue;
    		
    		// The check comes before adding, so the last file selected may overshoot. Needing 5 MB
    		// from files of 3 MB and 3 MB selects both, 6 MB in all.
    		if(sum >= removeSize)
    			break;
    		
    		sum += policy.getSize(file);
    		list.add(file);
    		if (list.size() >= maxCount)
    			break;
    	}
    	return list;
	}

	final private static String FILE_STATS_FILENAME = ".file_storage_log";

	private FileStats refreshStats() throws Exception {
		int fileCount = 0;
		long wholeFileSize = 0;
		FileStats stats = readStats();
		File[] files = directory.listFiles();
		
		if (files != null && files.length > 0) {
			fileCount = files.length;
			// The total is recomputed only when the entry count differs from the stored count. The
			// count includes the stats file itself once it exists.
			if(stats.getFileCount() != fileCount) {
				for (File file : files) {
					wholeFileSize += policy.getSize(file);
				}
			}
		}
		
		if(stats.getFileCount() != fileCount) {
			stats.setFileCount(fileCount);
			stats.setWholeFileSize(wholeFileSize);
			writeStats(stats);
    	}
    	
    	return stats;
	}

	
	private File statsFile() {
		return new File(directory, FILE_STATS_FILENAME);
	}
	
    /**
     * A missing or unparsable stats file yields a fresh FileStats instead of an error.
     */
    private FileStats readStats() {
        File statsFile = statsFile();
        if (statsFile.exists()) {
            try (FileInputStream inputStream = new FileInputStream(statsFile)) {
                return new Persister().read(FileStats.class, inputStream);
            } catch (Exception e) { }
        }
        
        return new FileStats();
    }
    
    private void writeStats(FileStats stats) throws Exception {
        File statsFile = statsFile();
        FileOutputStream outputStream = new FileOutputStream(statsFile);
        new Persister().write(stats, outputStream);
        outputStream.close();
	}

}
