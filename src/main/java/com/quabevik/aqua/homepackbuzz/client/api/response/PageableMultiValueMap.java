/*
 * Turns a PageRequest into four paging parameters kept in insertion order, raising the page number
 * by one, so a request for page 0 is sent as page.page=1. A null request leaves the map empty.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;

import org.springframework.util.LinkedMultiValueMap;

public class PageableMultiValueMap extends LinkedMultiValueMap<String, String> {
	public PageableMultiValueMap(PageRequest request) {
		if (request != null) {
			add("page.page", String.valueOf(request.getPage() + 1));
			add("page.size", String.valueOf(request.getSize()));
			add("page.sort", request.getSort());
			add("page.sort.dir", request.getSortDir());
		}
	}
}
