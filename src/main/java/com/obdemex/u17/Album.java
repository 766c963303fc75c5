package com.obdemex.u17;

/**
 * One host city card: its name, how many matches it holds, its cover and its city key.
 */
public class Album {

    private String title;
    private int matchCount;
    private int thumbnailRes;
    /**
     * The key, title0 to title5, that a tapped card passes to CityListActivity as its hostCity
     * extra.
     */
    private String hostCity;

    public Album(String title, int matchCount, int thumbnailRes, String hostCity) {
        this.title = title;
        this.matchCount = matchCount;
        this.thumbnailRes = thumbnailRes;
        this.hostCity = hostCity;
    }

    public String getTitle() {
        return title;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public String getHostCity() {
        return hostCity;
    }
}
