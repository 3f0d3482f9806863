package com.quabevik.aqua.homepackbuzz.client.api;

/**
 * One page of a list to ask the server for: zero-based page number and page size, optionally a
 * sort property and direction ("asc" or "desc"). The requests send page + 1.
 */
public class PageRequest {
    private final int page;
    private final int size;
    /**
     * sort and sortDir stay null when the two-argument constructor is used. They have no setters,
     * so a request never changes once built.
     */
    private String sort;
    private String sortDir;

    /**
     * Nothing here rejects a negative page or a zero size.
     */
    public PageRequest(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public PageRequest(int page, int size, String sort, String sortDir) {
        this(page, size);
        this.sort = sort;
        this.sortDir = sortDir;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }

    public String getSortDir() {
        return sortDir;
    }
}
