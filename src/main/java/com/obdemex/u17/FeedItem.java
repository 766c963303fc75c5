/*
 * Immutable holder for one feed item, set once by the constructor; FifaNewsActivity reads the
 * title, link, description, date and image address through the getters and copies them into its
 * row maps.
 */
package com.obdemex.u17;

/**
 * One item of an RSS feed, as RssParser reads it.
 */
public class FeedItem {

    private String title;
    private String link;
    private String description;
    private String pubDate;
    private String guid;
    /**
     * FeedsTest expects this to be the src of an img tag found inside the item's description.
     */
    private String imgUrl;

    public FeedItem(String title, String link, String description, String pubDate, String guid, String imgUrl) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
        this.guid = guid;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
