package ru.belmevio.dependencies.linkpreview;

/**
 * Callbacks of LinkResolver, both on the main thread.
 */
public interface LinkResolveListener {

    /**
     * Called once, right when resolving starts.
     */
    void onStart();

    /**
     * @param result what the page gave; empty when error is true
     * @param error  true when the page could not be loaded or gave neither a title, a description
     *               nor an image
     */
    void onResult(LinkResolveResult result, boolean error);
}
