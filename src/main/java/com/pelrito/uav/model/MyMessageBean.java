package com.pelrito.uav.model;

/**
 * 一条消息，来自 rest/user/messages/{type} 的 content 和 rest/user/message/{id}。
 * content 是 HTML 正文。
 */
public class MyMessageBean {

    private String id;
    private String title;
    private String content;
    //是否已读，列表统计未读数时直接读字段
    public boolean isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the public field isRead, so the getter and direct field reads always agree.
     */
    public boolean isRead() {
        return isRead;
    }
}
