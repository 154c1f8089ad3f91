package ru.belmevio.dependencies.linkpreview;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.belmevio.api.ZipUtils;

/**
 * Loads a web page and reads a link preview from its HTML: the title (og:title, else the title
 * tag), the description (og:description, else the description meta tag) and the images (og:image
 * tags, then img sources).
 */
public class LinkResolver {

    /**
     * One client for all resolvers, so connections and threads are shared between link views.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    private static final Pattern META_TAG = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE_TAG = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PROPERTY_ATTRIBUTE = attributePattern("property");
    private static final Pattern NAME_ATTRIBUTE = attributePattern("name");
    private static final Pattern CONTENT_ATTRIBUTE = attributePattern("content");
    private static final Pattern SRC_ATTRIBUTE = attributePattern("src");

    public LinkResolver() {
    }

    /**
     * onStart is called at once, onResult later on the main thread. A url that is not an http(s)
     * address gives an error result without any request.
     */
    public void resolve(final LinkResolveListener listener, final String url) {
        listener.onStart();

        final HttpUrl pageUrl = url == null ? null : HttpUrl.parse(url);
        if (pageUrl == null) {
            deliver(listener, new LinkResolveResult(), true);
            return;
        }

        Request request = new Request.Builder()
                .url(pageUrl)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                LinkResolveResult result = new LinkResolveResult();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Relative image paths are resolved against the address the page finally
                        // came from, after redirects.
                        parse(response.body().string(), response.request().url(), result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                deliver(listener, result, result.isEmpty());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, new LinkResolveResult(), true);
            }
        });
    }

    private static void deliver(final LinkResolveListener listener, final LinkResolveResult result, final boolean error) {
        ZipUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, error);
            }
        });
    }

    private static void parse(String html, HttpUrl baseUrl, LinkResolveResult result) {
        String metaDescription = null;

        Matcher meta = META_TAG.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            String property = attribute(tag, PROPERTY_ATTRIBUTE);
            if (property == null) {
                property = attribute(tag, NAME_ATTRIBUTE);
            }
            String content = attribute(tag, CONTENT_ATTRIBUTE);
            if (property == null || content == null) {
                continue;
            }
            property = property.toLowerCase();

            if (property.equals("og:title") && result.getTitle() == null) {
                result.setTitle(content);
            } else if (property.equals("og:description") && result.getDescription() == null) {
                result.setDescription(content);
            } else if (property.equals("description") && metaDescription == null) {
                metaDescription = content;
            } else if (property.equals("og:image") || property.equals("og:image:url") || property.equals("og:image:secure_url")) {
                addImage(baseUrl, content, result);
            }
        }

        if (result.getTitle() == null) {
            Matcher title = TITLE_TAG.matcher(html);
            if (title.find()) {
                String text = decode(title.group(1).trim());
                if (!text.isEmpty()) {
                    result.setTitle(text);
                }
            }
        }
        if (result.getDescription() == null) {
            result.setDescription(metaDescription);
        }

        Matcher img = IMG_TAG.matcher(html);
        while (img.find()) {
            String src = attribute(img.group(), SRC_ATTRIBUTE);
            if (src != null) {
                addImage(baseUrl, src, result);
            }
        }
    }

    /**
     * Only http(s) images are kept; data: sources and unparsable paths are skipped.
     */
    private static void addImage(HttpUrl baseUrl, String src, LinkResolveResult result) {
        HttpUrl imageUrl = baseUrl.resolve(src.trim());
        if (imageUrl != null) {
            result.addUrl(imageUrl.toString());
        }
    }

    /**
     * A quoted or bare attribute of that name in a tag.
     */
    private static Pattern attributePattern(String name) {
        return Pattern.compile("\\s" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE);
    }

    /**
     * Value of an attribute of one tag, with entities decoded; null when absent.
     */
    private static String attribute(String tag, Pattern attribute) {
        Matcher matcher = attribute.matcher(tag);
        if (!matcher.find()) {
            return null;
        }
        String value = matcher.group(1) != null ? matcher.group(1)
                : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
        return decode(value);
    }

    private static String decode(String text) {
        return text.replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }
}
