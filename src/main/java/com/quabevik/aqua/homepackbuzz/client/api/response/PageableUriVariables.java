/*
 * Holds the same four paging values as typed objects in a plain map, again raising the page by
 * one. A null request still puts all four keys, each mapped to null.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;

import java.util.HashMap;

public class PageableUriVariables extends HashMap<String, Object> {
	public PageableUriVariables(PageRequest request) {
		put("page.page", (request == null? null : request.getPage() + 1));
		put("page.size", (request == null? null : request.getSize()));
		put("page.sort", (request == null? null : request.getSort()));
		put("page.sort.dir", (request == null? null : request.getSortDir()));
	}
}
