/*
 * Source of ad candidates, either as item objects or only their package names.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.model;

import java.util.Collection;
import java.util.List;

public interface AdItemContainer {
	public List <AdItem> getAllCandidateAdItems();
	public Collection<String> getAllCandidateAdItemsPackageName();
}
