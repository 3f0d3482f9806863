package com.quabevik.aqua.launcher.util.cache;

import java.io.File;

/**
 * Supplies the limits, order and filter for trimming. Files that sort first are deleted first.
 */
public interface CachePolicy {
	public abstract long getMaxSize();
	public abstract float getTrimRatio();
	public abstract int getMaxCount();

	public abstract long getSize(File file);

	/**
	 * if return 0, both files are equal<br>
	 * if return &lt; 0, o1 belongs up front than o2<br>
	 * if return &gt; 0, o2 belongs up front than o1
	 */
	public abstract int compare(File o1, File o2);
	
	public abstract void prepare();
	public abstract boolean accept(File file);
	
}
