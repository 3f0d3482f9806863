/*
 * Declares storage of ImageData records addressed by URI and also findable by animated URI. Counts
 * and listings can be filtered by one or two content types and a folder name. Folder names are
 * returned as sets per content type or per content and sub-content type.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.model.ImageData;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ImageDataDao {
	void add(ImageData imageData);
	boolean delete(String uri);
	void update(ImageData imageData);
	
	int count();
	int count(String contentType);
	int count(String contentType, String folderName);
	void clear();
	
	ImageData findByUri(String uri);
	ImageData findByAnimatedUri(String animatedUri);

	List<ImageData> findByType(String contentType);
	List<ImageData> findByTypes(String firstContentType, String secondContentType);

	List<ImageData> findByTypesAndFolder(String firstContentType, String secondContentType, String folderName);
	Set<String> getAllFolderNames(String contentType);
	Set<String> getAllFolderNameByContentType(String contentType, String subContentType);
	Map<String,ImageData> findAll();
}
