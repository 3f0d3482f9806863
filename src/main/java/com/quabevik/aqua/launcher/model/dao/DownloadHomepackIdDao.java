/*
 * Declares storage of downloaded homepack ids, each added with a nonSendFlag, with a listing of
 * HomepackDownloadData for sendable ids, updateSendIds, deleteOverRecords, and basic count and
 * clear.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadData;

import java.util.List;

public interface DownloadHomepackIdDao {
	public boolean contains(Long id);
	public void add(Long id, boolean nonSendFlag);
	public void delete(Long id);
	public void deleteOverRecords();
	public int count();
	public void clear();
	
	public List<Long> findAll();
	public List<HomepackDownloadData> findCanSendIds();
	public void updateSendIds();
}
