/*
 * Writes an icon file. The constructor sends the header straight to the wrapped stream, and each
 * later write is fed through the encoder, with whatever it yields forwarded. The directWriting
 * flag steers calls that FilterOutputStream routes back into the overridden write methods, so
 * header bytes and encoder output are not encoded again. finish() must run, directly or through
 * close(), to flush the encoder's final output.
 */
package com.quabevik.aqua.myiconfile;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class MyIconFileOutputStream extends FilterOutputStream implements MyIconFileConstants {
	
	private byte[] b = new byte[16];
	private byte[] buf = new byte[512];
	
	private final MyIconFileDataCodec.Encoder dataEncoder;

	/**
	 * True while bytes must bypass the encoder. FilterOutputStream's write(byte[]) and its
	 * write(byte[],int,int) both call back into the overrides below.
	 */
	private boolean directWriting;
	private boolean finished;
	
	public MyIconFileOutputStream(OutputStream os, MyIconFileDescriptor descriptor, MyIconFileDataCodec.Encoder dataEncoder) throws IOException {
		super(os);
		
		this.dataEncoder = dataEncoder;
		
		directWriting = true;
		write(SIGNATURE);
		put32(descriptor.getVersion());
		put32(descriptor.getWidth());
		put32(descriptor.getHeight());
		put32(descriptor.getDpi());
		put32(descriptor.getType());
		put32(descriptor.getDataLength());
		directWriting = false;
		finished = false;
	}
	
	public void finish() throws IOException {
		if(! finished) {
			dataEncoder.finish();
			directWriting = true;
			int c;
			// Drains the encoder until get returns 0. The flag stays set so these bytes are not
			// sent back into the encoder.
			while((c = dataEncoder.get(buf, 0 , buf.length)) > 0) {
				super.write(buf, 0, c);
			}
			directWriting = false;
			finished = true;
		}
	}
	
	@Override
	public void close() throws IOException {
		finish();
		super.close();
	}
	
	@Override
	public void write(int b) throws IOException {
		if(! directWriting) {
			dataEncoder.put(new byte[] { (byte)b }, 0, 1);
			directWriting = true;
			int c;
			// The encoder may hold bytes back, so a write can forward fewer bytes than it
			// received, or none.
			while((c = dataEncoder.get(buf, 0, buf.length)) > 0) {
				super.write(buf, 0, c);
			}
			directWriting = false;
		} else {
			super.write(b);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if(! directWriting) {
			dataEncoder.put(b, off, len);
			directWriting = true;
			int c;
			while((c = dataEncoder.get(buf, 0, buf.length)) > 0) {
				super.write(buf, 0, c);
			}
			directWriting = false;
		} else {
			super.write(b, off, len);
		}
	}
	
	/**
	 * Writes value big-endian, which is ByteBuffer's default order; for example, 28 is written as
	 * 00 00 00 1C.
	 */
	private void put32(int value) throws IOException {
		while(b.length < 4) {
			b = new byte[b.length * 2];
		}
		ByteBuffer.wrap(b).asIntBuffer().put(value);
		write(b, 0, 4);
	}
}
