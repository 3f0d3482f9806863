package com.kakao.talk.db;

/**
 * Stores an entity's value under a column whose default name is "v"; setVforMerge is the setter
 * used during a merge.
 */
public interface VField {

	final String DEFAULT_COL_NAME = "v";

	String getV();

	void setV(String v);

	// merge 시 사용하는 setter
	void setVforMerge(String v);

}
