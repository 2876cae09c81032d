/*
 * Read-only page wrapper with no setters. page is a primitive, so it reads 0 when never filled,
 * which is outside the 1-based range.
 */
package com.pelrito.uav.model;

import java.util.List;

/**
 * 消息分页结果（rest/user/messages/{type} 的 data）：content 为本页消息，page 为本页页码（从 1 起）。
 */
public class MyMessageOriginBean {

    private List<MyMessageBean> content;
    private int page;

    public List<MyMessageBean> getContent() {
        return content;
    }

    public int getPage() {
        return page;
    }
}
