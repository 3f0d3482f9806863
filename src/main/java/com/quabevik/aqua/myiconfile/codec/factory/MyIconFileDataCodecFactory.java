/*
 * Picks a codec by format version and derives its key from the version, an optional icon id and an
 * optional custom key. Encoder and decoder requests build the key the same way, so the two sides
 * match when given the same three inputs. Unknown versions yield null.
 */
package com.quabevik.aqua.myiconfile.codec.factory;

import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;
import com.quabevik.aqua.myiconfile.codec.impl.CodecV1;
import com.quabevik.aqua.myiconfile.codec.impl.CodecV2;

public class MyIconFileDataCodecFactory {

	public static final int NEWEST_VERSION = 2;
	
	private static MyIconFileDataCodecFactory instance;

	public static MyIconFileDataCodecFactory getInstance() {
		// Lazily created shared instance; the factory holds no other state.
		if(instance == null) instance = new MyIconFileDataCodecFactory();
		return instance;
	}
	
	private MyIconFileDataCodec getCodec(int version) {
		switch(version) {
		case 1:
			return new CodecV1();
		case 2:
			return new CodecV2();
		default:
			return null;
		}
	}
	
	/**
	 * Joins the hex version, the hex id and the custom key with '-', skipping null parts. For
	 * example, version 2, id 255 and key "x" give "2-ff-x", encoded in the platform default
	 * charset.
	 */
	private byte[] generateKey(int version, Long myiconId, String customKey) {
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toHexString(version));
		if(myiconId != null) {
			sb.append('-').append(Long.toHexString(myiconId));
		}
		if(customKey != null) {
			sb.append('-').append(customKey);
		}
		return sb.toString().getBytes();
	}
	
	public MyIconFileDataCodec.Encoder getEncoder(int version, Long myiconId, String customKey) {
		MyIconFileDataCodec codec = getCodec(version);
		if(codec == null) return null;
		byte[] key = generateKey(version, myiconId, customKey);
		return codec.getEncoder(key);
	}

	public MyIconFileDataCodec.Decoder getDecoder(int version, Long myiconId, String customKey) {
		MyIconFileDataCodec codec = getCodec(version);
		if(codec == null) return null;
		byte[] key = generateKey(version, myiconId, customKey);
		return codec.getDecoder(key);
	}

}
