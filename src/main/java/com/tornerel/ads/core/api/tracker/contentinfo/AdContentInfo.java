/*
 * Mutable holder for a native ad's texts, media URLs, store details and content type. It is filled
 * field by field through setters. Every field starts as null until its setter is called.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * The texts and media of a native ad, recorded without any view.
 */
public class AdContentInfo {
    /**
     * Tells whether the ad's main media is a large image or a video.
     */
    public enum ContentType {
        LARGE_IMAGE,
        VIDEO
    }

    /**
     * Each setter stores its value exactly as given, so null or empty strings are kept as they
     * are.
     */
    private String title;
    private String subTitle;
    private String body;
    private String advertiser;
    private String callToAction;
    private String iconUrl;
    private String imageUrl;
    private String videoUrl;
    /**
     * Rating and price are kept as strings, so whatever format the network supplies is held
     * unparsed.
     */
    private String rating;
    private String price;
    private String store;
    /**
     * Stays null until setContentType is called, so readers must allow for neither media type
     * being set.
     */
    private ContentType contentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
}
