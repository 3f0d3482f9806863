/*
 * Unchecked exception built bare or with a detail message; neither constructor attaches a cause.
 */
package com.quabevik.aqua.launcher.app.error;

public class ExportWidgetDatasMaxReachedException extends RuntimeException {
	private static final long serialVersionUID = 1;

	public ExportWidgetDatasMaxReachedException(){
		
	}
	
	public ExportWidgetDatasMaxReachedException(String detailMessage){
		super(detailMessage);
	}
}
