package com.obdemex.u17.livescore;

/**
 * One news record under the "news" node: its title and the download URL of its image.
 */
public class NewsItem {

    String newstitle;
    String newsImage;

    /**
     * Firebase needs this no-argument constructor, as getValue(NewsItem.class) does.
     */
    public NewsItem() {
    }

    public NewsItem(String newstitle, String newsImage) {
        this.newstitle = newstitle;
        this.newsImage = newsImage;
    }

    public String getnewstitle() {
        return newstitle;
    }

    public void setnewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getnewsImage() {
        return newsImage;
    }

    public void setnewsImage(String newsImage) {
        this.newsImage = newsImage;
    }
}
