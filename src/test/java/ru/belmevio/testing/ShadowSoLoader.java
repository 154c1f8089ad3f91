package ru.belmevio.testing;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no native library folder: SoLoader runs in its test mode, so Fresco initialises on the JVM. */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
