/*
 * AES coders built on javax.crypto, using the provider's defaults for the "AES" transformation.
 * Both directions share BaseCoder, which stretches the key to 16 bytes and streams data through
 * Cipher.update; the subclasses differ only in the mode passed to init. Output the cipher holds
 * back appears only once finish calls doFinal.
 */
package com.quabevik.aqua.myiconfile.codec.impl;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CodecV2 implements MyIconFileDataCodec {

	@Override
	public Encoder getEncoder(byte[] key) {
		return new EncoderImpl(key);
	}
	
	@Override
	public Decoder getDecoder(byte[] key) {
		return new DecoderImpl(key);
	}
	
	private static class EncoderImpl extends BaseCoder implements Encoder {

		public EncoderImpl(byte[] key) {
			super(key);
		}

		@Override
		protected void initCipher(Cipher cipher, SecretKeySpec keySpec) throws Exception {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		}
		
	}

	private static class DecoderImpl extends BaseCoder implements Decoder {

		public DecoderImpl(byte[] key) {
			super(key);
		}

		@Override
		protected void initCipher(Cipher cipher, SecretKeySpec keySpec) throws Exception {
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
		}

	}

	private abstract static class BaseCoder extends AbstractCoder {
		
		final byte[] buf = new byte[512];
		final Cipher cipher;

		public BaseCoder(byte[] key) {
			super(key);
			try {
				cipher = Cipher.getInstance("AES");
				// initCipher is called from this constructor, so the subclass chooses encrypt or
				// decrypt before any data arrives.
				initCipher(cipher, new SecretKeySpec(mk16(key), "AES"));
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Repeats the key bytes cyclically to fill 16 bytes. For example, the 6-byte key "2-ff-x"
		 * fills positions 0-5 and 6-11, then its first 4 bytes fill 12-15; keys longer than 16
		 * bytes keep only their first 16.
		 */
		private static byte[] mk16(byte[] bytes) {
			byte[] result = new byte[16];
			if(bytes.length > 0) {
				for(int i = 0; i < 16; ++i) {
					result[i] = bytes[i % bytes.length];
				}
			}
			return result;
		}
		
		@Override
		protected void doUpdate(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception {
			int c;
			while((c = inputReader.read(buf, 0, buf.length)) > 0) {
				// update can keep a partial block back, so output may lag behind input.
				byte[] o = cipher.update(buf, 0, c);
				outputWriter.write(o, 0, o.length);
			}
		}
		
		@Override
		protected void doFinish(ByteArrayReader inputReader, ByteArrayWriter outputWriter, byte[] key) throws Exception {
			doUpdate(inputReader, outputWriter, key);
			// Emits whatever the cipher still holds once all input has been passed through.
			byte[] o = cipher.doFinal();
			outputWriter.write(o, 0, o.length);
		}

		protected abstract void initCipher(Cipher cipher, SecretKeySpec keySpec) throws Exception;
		
	}
	
}
