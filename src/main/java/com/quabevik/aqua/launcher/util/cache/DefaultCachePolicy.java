/*
 * Sets the default cache limits: 20 MiB, trimming 70% of that, and at most 200 files per pass.
 * Entries are ordered oldest-modified first, every entry is accepted, and directories are sized
 * recursively.
 */
package com.quabevik.aqua.launcher.util.cache;

import java.io.File;

public class DefaultCachePolicy implements CachePolicy {
	@Override
	public long getMaxSize() {
		// 20 * 1024 * 1024 = 20,971,520 bytes.
		return 20 * 1024 * 1024;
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
		if (file.isDirectory())
			return directorySize(file);
		return file.length();
	}
	
	@Override
	public int compare(File o1, File o2) {
		// Sorts by ascending lastModified, so the oldest file comes first and is removed first.
		return o1.lastModified() == o2.lastModified() ? 0 : o1.lastModified() < o2.lastModified() ? -1 : 1;
	}
	
	@Override
	public void prepare() {
	}
	
	@Override
	public boolean accept(File file) {
		return true;
	}

	private long directorySize(File directory) {
		long size = 0;
		File[] files = directory.listFiles();
		// listFiles returns null for an unreadable directory, which then adds nothing to the size.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					size += directorySize(file);
				else
					size += file.length();
			}
		}
		return size;
	}
	
}
