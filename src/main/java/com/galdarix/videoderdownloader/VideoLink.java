package com.galdarix.videoderdownloader;

/**
 * A video found on a page: its link, the page's title and the page's address.
 */
public class VideoLink {
    private final String videoUrl;
    private final String title;
    private final String pageUrl;

    public VideoLink(String videoUrl, String title, String pageUrl) {
        this.videoUrl = videoUrl;
        this.title = title;
        this.pageUrl = pageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
