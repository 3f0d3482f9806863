package com.quabevik.aqua.homepackbuzz.client.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of a server list: its items ("content"), the page number, the page size and the
 * totals. Subclasses name the item type for Jackson. Iterating walks the items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageResponse<T> implements Iterable<T> {
    /**
     * This is null until Jackson sets it, and getContent returns it as held. Only iteration treats
     * null as empty.
     */
    private List<T> content;
    private int number;
    private int size;
    private int totalPages;
    private long totalElements;

    public PageResponse() {
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    @Override
    public Iterator<T> iterator() {
        // Reading content into a local means a response without content iterates zero times
        // instead of throwing. A for-each loop over it needs no null check.
        List<T> items = content;
        if (items == null)
            items = Collections.emptyList();
        return items.iterator();
    }
}
