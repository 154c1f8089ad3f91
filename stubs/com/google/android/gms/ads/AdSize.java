// Stand-in for Google Mobile Ads 17 (com.google.android.gms.ads.AdSize), which is not on Maven Central.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
