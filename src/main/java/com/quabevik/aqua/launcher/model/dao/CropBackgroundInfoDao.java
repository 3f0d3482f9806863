/*
 * Declares storage that pairs a cropped image URI with its original URI, with removal by a list of
 * originals and a full map.
 */
package com.quabevik.aqua.launcher.model.dao;

import java.util.List;
import java.util.Map;

public interface CropBackgroundInfoDao {
	void add(String cropUri, String originalUri);
	void remove(List<String> originalUri);
	void removeAll();
	
	String findOriginalUri(String cropUri);
	Map<String,String> findAll();
}
