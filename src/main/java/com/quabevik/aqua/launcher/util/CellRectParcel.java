/*
 * Wraps a CellRect so it can be passed in a Parcel as four ints: cell x and y, then span x and y.
 * The constructor that reads a Parcel and writeToParcel must keep the same field order.
 */
package com.quabevik.aqua.launcher.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.launcher.model.CellRect;

public class CellRectParcel implements Parcelable { 
	
	private CellRect cellRect;
	
	public CellRectParcel(CellRect cellRect) {
		// Stores a new CellRect built from the argument rather than the caller's own instance.
		this.cellRect = new CellRect(cellRect);
	}
	
	public CellRect getCellRect() {
		// Returns the held instance itself, so a caller's setters change what this wrapper will
		// later write.
		return cellRect;
	}
	
	public static final Creator<CellRectParcel> CREATOR = new Creator<CellRectParcel>() {
	    public CellRectParcel createFromParcel(Parcel in) {
	    	return new CellRectParcel(in);
	    }

	    public CellRectParcel[] newArray(int size) {
	    	return new CellRectParcel[size];
	    }
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; swapping two reads would silently exchange
	 * fields, for example cellX receiving spanX.
	 */
	public CellRectParcel(Parcel in) {
		cellRect = new CellRect();
		cellRect.setCellX(in.readInt());
		cellRect.setCellY(in.readInt());
		cellRect.setSpanX(in.readInt());
		cellRect.setSpanY(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cellRect.getCellX());
        out.writeInt(cellRect.getCellY());
        out.writeInt(cellRect.getSpanX());
        out.writeInt(cellRect.getSpanY());
	}
}
