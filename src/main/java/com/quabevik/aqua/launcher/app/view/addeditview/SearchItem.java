/*
 * Pairs a search entry's item with its display name and a found flag. The flag defaults to true,
 * so an entry counts as found unless it is cleared with setFind.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

public class SearchItem<T> {
    private String	appName;
    private T	item;
    private boolean isFind = true;
    
    /**
     * Leaves the name null.
     */
    public SearchItem(T item) {
		this(null, item);
	}
    
    public SearchItem(String appName, T item) {
		this(appName, item, true);
	}

	public SearchItem(String appName, T item, boolean isFind) {
        super();
        this.appName = appName;
        this.item = item;
        this.isFind = isFind;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public T getItem() {
        return item;
    }
    
    public void setItem(T item) {
        this.item = item;
    }
    
    public boolean isFind() {
        return isFind;
    }
    
    public void setFind(boolean isFind) {
        this.isFind = isFind;
    }
    
    
}
