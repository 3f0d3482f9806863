/*
 * Snapshot of transfer progress with no setters; getPercent returns 0 for a zero total instead of
 * dividing by it.
 */
package com.kakao.talk.net;

public class TransferStatus {

	private long contentLength;
	private long readBytes;

	public TransferStatus(long contentLength, long readBytes) {
		this.contentLength = contentLength;
		this.readBytes = readBytes;
	}

	public long getContentLength() {
		return contentLength;
	}

	public long getReadBytes() {
		return readBytes;
	}

	/**
	 * Integer percentage, e.g. 512 of 2048 bytes gives 25.
	 */
	public int getPercent() {
		if (contentLength == 0) {
			return 0;
		}
		return (int) (readBytes * 100 / contentLength);
	}

}
