/*
 * Identity codec: the encoder and the decoder are the same pass-through coder, which copies input
 * to output unchanged and ignores the key.
 */
package com.quabevik.aqua.myiconfile.codec.impl;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;

public class CodecV1 implements MyIconFileDataCodec {

	@Override
	public Encoder getEncoder(byte[] key) {
		return new CoderImpl(key);
	}
	
	@Override
	public Decoder getDecoder(byte[] key) {
		return new CoderImpl(key);
	}

	private static class CoderImpl extends AbstractCoder implements Encoder, Decoder {
		
		private byte[] buf = new byte[512];

		public CoderImpl(byte[] key) {
			super(key);
		}

		@Override
		protected void doUpdate(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception {
			int c;
			// Moves input in chunks of up to 512 bytes until the queue is empty.
			while((c = inputReader.read(buf, 0, buf.length)) > 0) {
				outputWriter.write(buf, 0, c);
			}
		}
		
		@Override
		protected void doFinish(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception {
			// Nothing is held back between calls, so finishing only drains any remaining input.
			doUpdate(inputReader, outputWriter, key);
		}

	}

}
