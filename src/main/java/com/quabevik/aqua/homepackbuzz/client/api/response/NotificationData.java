/*
 * A Jackson bean filled through its setters. NotificationDataWithFilter extends it with a filter
 * list, so fields added here also reach pulled notifications. getNotificationData,
 * getPullingNotificationData and getNewUserScreenEffectAcquireNotification all return this type.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.net.URI;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A notification the server sends (push or pulled): what to show and the link to open.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationData {
    /**
     * id and type are primitive ints, so a missing key reads as 0.
     */
    private int id;
    private int type;
    private String title;
    private String text;
    private String ticker;
    /**
     * icon and link are java.net.URI rather than String, so the JSON strings are turned into URIs
     * when the bean is read.
     */
    private URI icon;
    private URI link;
    /**
     * when is a java.util.Date, converted by Jackson's date handling when the bean is read.
     */
    private Date when;
    /**
     * titleMore, textMore and imgMore are a second, extended title, text and image. imgMore is a
     * plain String, unlike the URI-typed icon.
     */
    private String titleMore;
    private String textMore;
    private String imgMore;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public URI getIcon() {
        return icon;
    }

    public void setIcon(URI icon) {
        this.icon = icon;
    }

    public URI getLink() {
        return link;
    }

    public void setLink(URI link) {
        this.link = link;
    }

    public Date getWhen() {
        return when;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    public String getTitleMore() {
        return titleMore;
    }

    public void setTitleMore(String titleMore) {
        this.titleMore = titleMore;
    }

    public String getTextMore() {
        return textMore;
    }

    public void setTextMore(String textMore) {
        this.textMore = textMore;
    }

    public String getImgMore() {
        return imgMore;
    }

    public void setImgMore(String imgMore) {
        this.imgMore = imgMore;
    }
}
