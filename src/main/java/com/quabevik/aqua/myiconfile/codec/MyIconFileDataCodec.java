/*
 * A codec builds keyed encoders and decoders. Callers put input, get whatever output is ready,
 * then call finish to flush the rest.
 */
package com.quabevik.aqua.myiconfile.codec;

public interface MyIconFileDataCodec {

	Encoder getEncoder(byte[] key);
	Decoder getDecoder(byte[] key);
	
	public interface Coder {
		
		void finish();
		void put(byte[] b, int off, int len);
		int get(byte[] b, int off, int len);

		byte[] getKey();
		
	}
	
	public interface Encoder extends Coder {}
	public interface Decoder extends Coder {}

	
}
