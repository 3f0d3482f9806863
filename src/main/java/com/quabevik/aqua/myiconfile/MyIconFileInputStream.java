/*
 * Wraps a stream that holds a fixed-size header followed by encoded data. The constructor reads
 * the header raw, checks its signature and fills a descriptor from big-endian 32-bit fields; after
 * that, reads return bytes produced by the decoder. While the directReading flag is set, reads go
 * straight to the underlying stream. Decoded reads feed the decoder 512 raw bytes at a time until
 * the source ends, then call finish once.
 */
package com.quabevik.aqua.myiconfile;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class MyIconFileInputStream extends FilterInputStream implements MyIconFileConstants {

	private byte[] buf = new byte[512];

	private boolean directReading;
	private boolean finished;
	
	private MyIconFileDataCodec.Decoder dataDecoder;
	
	private final MyIconFileDescriptor descriptor;
	public MyIconFileDescriptor getDescriptor() {
		return descriptor;
	}
	
	public MyIconFileInputStream(InputStream is, MyIconFileDataCodec.Decoder dataDecoder) throws IOException {
		super(is);
		
		this.dataDecoder = dataDecoder;
		
		// readFully goes through read, so the flag must be set here or the header bytes would be
		// routed into the decoder.
		directReading = true;
		byte[] header = new byte[HEADER_SIZE];
		readFully(header, 0, header.length);
		directReading = false;
		
		ByteBuffer signature = ByteBuffer.wrap(header, 0, SIGNATURE.length);
		if(! signature.equals(ByteBuffer.wrap(SIGNATURE))) {
			throw new IOException("Illegal MyIcon file signature.");
		}
		
		this.descriptor = new MyIconFileDescriptor();
		this.descriptor.setVersion(get32(header, LOC_VERSION));
		this.descriptor.setWidth(get32(header, LOC_WIDTH));
		this.descriptor.setHeight(get32(header, LOC_HEIGHT));
		this.descriptor.setDpi(get32(header, LOC_DPI));
		this.descriptor.setType(get32(header, LOC_TYPE));
		this.descriptor.setDataLength(get32(header, LOC_DATA_LENGTH));
	}

	@Override
	public int read() throws IOException {
		if(directReading) {
			return super.read();
		} else {
			byte[] b = new byte[1];
			int c = read(b, 0, 1);
			// Masking keeps a 0xFF byte as 255 rather than -1, which would look like end of
			// stream.
			return c > 0 ? b[0] & 0xff : -1;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if(directReading) {
			return super.read(b, off, len);
		} else {
			int decodedLength = 0;
			while(len > 0) {
				int c;
				while((c = dataDecoder.get(b, off, len)) > 0) {
					off += c;
					len -= c;
					decodedLength += c;
				}
				// After finish, the inner loop has drained all remaining output, so the call
				// returns a short count instead of looping forever.
				if(finished) break;
				if(len > 0) {
					directReading = true;
					c = super.read(buf, 0, buf.length);
					directReading = false;
					if(c > 0) {
						dataDecoder.put(buf, 0, c);
					} else {
						dataDecoder.finish();
						finished = true;
					}
				}
			}
			// No decoded bytes is reported as end of stream.
			if(decodedLength == 0) decodedLength = -1;
			return decodedLength;
		}
	}
	
	private void readFully(byte[] b, int off, int len) throws IOException {
		int c;
		while((c = read(b, off, len)) > 0) {
			off += c;
			len -= c;
		}
		if(len != 0) throw new EOFException();
	}
	
	private int get32(byte[] b, int offset) {
		// ByteBuffer is big-endian by default, so bytes 00 00 01 00 give 256.
		return ByteBuffer.wrap(b, offset, 4).asIntBuffer().get();
	}

}
