/*
 * Lets one BufferedInputStream buffer be reused for several source streams, so each decode does
 * not need a new buffer array.
 */
package com.kakao.talkchannel.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReusableBufferedInputStream extends BufferedInputStream {

	public ReusableBufferedInputStream() {
		super(null);
	}

	public ReusableBufferedInputStream(int size) {
		super(null, size);
	}

	public ReusableBufferedInputStream(InputStream in) {
		super(in);
	}

	public ReusableBufferedInputStream(InputStream in, int size) {
		super(in, size);
	}

	/**
	 * Discards the buffered bytes and any mark so reading restarts on the new source; the previous
	 * source is not closed here.
	 */
	public void switchStream(InputStream in) throws IOException {
		this.markpos = -1;
		this.pos = 0;
		this.count = 0;
		this.in = in;
	}

	public int getBufferSize() {
		return buf.length;
	}
}
