package ru.belmevio.dependencies.linkpreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview data read from a web page. Image urls are absolute, og:image ones first, then the page's
 * img sources in page order.
 */
public class LinkResolveResult {
    private String title;
    private String description;
    private final List<String> urls = new ArrayList<>();

    LinkResolveResult() {
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /**
     * Image urls of the page; empty when none was found.
     */
    public List<String> getUrls() {
        return urls;
    }

    /**
     * A url already in the list is not added twice.
     */
    void addUrl(String imageUrl) {
        if (!urls.contains(imageUrl)) {
            urls.add(imageUrl);
        }
    }

    boolean isEmpty() {
        return title == null && description == null && urls.isEmpty();
    }
}
