/*
 * Defines the file header layout: a 4-byte signature followed by six 4-byte ints at offsets 4
 * through 24, which makes the header 28 bytes.
 */
package com.quabevik.aqua.myiconfile;

public interface MyIconFileConstants {

	byte[] SIGNATURE = "BMYC".getBytes();
	int LOC_VERSION = SIGNATURE.length;
	int LOC_WIDTH = LOC_VERSION + 4;
	int LOC_HEIGHT = LOC_WIDTH + 4;
	int LOC_DPI = LOC_HEIGHT + 4;
	int LOC_TYPE = LOC_DPI + 4;
	int LOC_DATA_LENGTH = LOC_TYPE + 4;
	int HEADER_SIZE = LOC_DATA_LENGTH + 4;
	
}
