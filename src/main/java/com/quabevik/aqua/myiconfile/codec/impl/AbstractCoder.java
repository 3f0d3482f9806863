/*
 * Base for streaming coders. put appends input to a queue and lets the subclass move what it can
 * into an output queue, get reads from that output, and finish asks the subclass to consume the
 * rest. Subclasses implement only doUpdate and doFinish, and checked exceptions they throw are
 * rethrown wrapped in RuntimeException.
 */
package com.quabevik.aqua.myiconfile.codec.impl;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class AbstractCoder implements MyIconFileDataCodec.Coder {

	public interface ByteArrayReader {
		int read(byte[] b, int off, int len);
	}

	public interface ByteArrayWriter {
		void write(byte[] b, int off, int len);
	}

	/**
	 * Growable FIFO over a single array. Unread bytes lie between reader's position and limit, and
	 * writer's position, which matches reader's limit after construction and after each write,
	 * marks where the next bytes land.
	 */
	public static class ByteArrayQueue implements ByteArrayWriter, ByteArrayReader {
			
		private byte[] array;
		private ByteBuffer writer;
		private ByteBuffer reader;
		
		public ByteArrayQueue() {
			this(512);
		}
		public ByteArrayQueue(int initialCapacity) {
			this.array = new byte[initialCapacity];
			this.writer = ByteBuffer.wrap(array);
			this.reader = ByteBuffer.wrap(array);
			((Buffer) reader).limit(0);
		}
		
		public void write(byte[] b, int off, int len) {
			// When the tail lacks room, slide the unread bytes to the front if that frees enough
			// space; otherwise grow.
			if(writer.remaining() < len) {
				if(len < array.length - reader.remaining()) {
					System.arraycopy(array, reader.position(), array, 0, reader.remaining());
					((Buffer) reader).limit(reader.remaining());
					((Buffer) reader).position(0);
					((Buffer) writer).position(reader.limit());
				} else {
					// Doubles the capacity until the free space past the unread bytes fits len.
					// For example, with capacity 512, 100 unread and len 450, the 412 free bytes
					// are too few, so the array grows to 1024.
					int newCapacity = array.length;
					do {
						newCapacity *= 2;
					} while(newCapacity - reader.remaining() < len);
					byte[] newArray = new byte[newCapacity];
					System.arraycopy(array, reader.position(), newArray, 0, reader.remaining());
					array = newArray;
					writer = ByteBuffer.wrap(array);
					((Buffer) writer).position(reader.remaining());
					reader = ByteBuffer.wrap(array);
					((Buffer) reader).position(0);
					((Buffer) reader).limit(writer.position());
				}
			}
			writer.put(b, off, len);
			((Buffer) reader).limit(writer.position());
		}
		
		public int read(byte[] b, int off, int len) {
			// Returns fewer than len, down to 0, when less is queued; the coders loop until they
			// get 0.
			if(reader.remaining() < len) len = reader.remaining();
			reader.get(b, off, len);
			return len;
		}
		
		public int remaining() {
			return reader.remaining();
		}
		
	}
	
	private ByteArrayQueue inputQueue = new ByteArrayQueue();
	private ByteArrayQueue outputQueue = new ByteArrayQueue();
	
	private final byte[] key;
	
	public AbstractCoder(byte[] key) {
		this.key = key;
	}

	@Override
	public byte[] getKey() {
		return key;
	}
	
	@Override
	public void put(byte[] b, int off, int len) {
		inputQueue.write(b, off, len);
		try {
			doUpdate(inputQueue, outputQueue, key);
		} catch(RuntimeException e) {
			throw e;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int get(byte[] b, int off, int len) {
		return outputQueue.read(b, off, len);
	}

	@Override
	public void finish() {
		try {
			doFinish(inputQueue, outputQueue, key);
		} catch(RuntimeException e) {
			throw e;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		// doFinish must consume all input, because leftover input makes finish fail.
		if(inputQueue.remaining() > 0) throw new IllegalStateException("There are remaining inputs after finish().");
	}

	protected abstract void doUpdate(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception;
	protected abstract void doFinish(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception;

}
