/*
 * Paged list response holding one page's items in content, with page counters.
 */
package com.pelrito.uav.common;

import java.util.List;

public class BasePageResponse<T> {
    public int page = 0;
    public int size = 0;
    public int totalElements = 0;
    public int totalPages = 0;
    public int numberOfElements = 0;
    public List<T> content;
}
