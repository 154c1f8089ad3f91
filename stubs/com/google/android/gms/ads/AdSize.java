// Stand-in for Google Mobile Ads 17 (com.google.android.gms.ads.AdSize), which is not on Maven Central.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
