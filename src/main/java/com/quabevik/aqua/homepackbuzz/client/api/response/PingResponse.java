/*
 * Mutable holder for two flags, alive and checkService, and a message URL. Every field has a
 * getter and setter, so Jackson can both read and write all three.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

public class PingResponse {
	private boolean alive;
	private boolean checkService;
	private String messageUrl;
	
	public boolean isAlive() {
		return alive;
	}
	
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	public boolean isCheckService() {
		return checkService;
	}
	
	public void setCheckService(boolean checkService) {
		this.checkService = checkService;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public void setMessageUrl(String messageUrl) {
		this.messageUrl = messageUrl;
	}
}
