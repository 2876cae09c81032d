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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
