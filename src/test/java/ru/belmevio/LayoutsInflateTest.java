/*
 * Two checks under the app theme. One inflates every layout found in the generated R class; the
 * other builds each custom view that has a ButterKnife binding class through its public Context
 * constructor. Failures are collected rather than thrown, so one run lists every broken layout or
 * view, and minimum counts make sure the reflection actually found something.
 */
package ru.belmevio;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/**
 * Layouts and their ButterKnife bindings: a view whose type or id in a layout no longer matches
 * what its *_ViewBinding expects fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Wrapping the application in the app theme lets theme attributes in the layouts resolve as
     * they do in the app.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vk);

    private static String describe(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) t = t.getCause();
        return t.toString();
    }

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        List<String> failures = new ArrayList<>();
        // Each public static field of R.layout holds one layout id, read below with getInt(null).
        Field[] layouts = R.layout.class.getFields();
        for (Field field : layouts) {
            try {
                // Attached to a parent, so <merge> layouts inflate too.
                LayoutInflater.from(context).inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (Throwable t) {
                failures.add(field.getName() + ": " + describe(t));
            }
        }
        // Guards against the reflection finding no layouts, which would leave the failure list
        // empty.
        assertTrue(layouts.length > 100);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Every custom view that binds its own layout through a *_ViewBinding is built from code, as
     * the app builds them, which runs ButterKnife.bind on the inflated layout.
     */
    @Test
    public void everyCustomViewBindsItsLayout() throws Exception {
        // R.class sits in ru/belmevio, so three parents up from its path is the root of the
        // compiled classes.
        Path classes = Paths.get(R.class.getResource("R.class").toURI()).getParent().getParent().getParent();
        List<String> bindings;
        try (Stream<Path> files = Files.walk(classes.resolve("ru/belmevio"))) {
            // A path like root/ru/belmevio/x/Foo_ViewBinding.class becomes
            // "ru/belmevio/x/Foo_ViewBinding.class", independent of the platform's separator.
            bindings = files.map(p -> classes.relativize(p).toString().replace(File.separatorChar, '/'))
                    .filter(name -> name.endsWith("_ViewBinding.class"))
                    .sorted()
                    .collect(Collectors.toList());
        }

        List<String> failures = new ArrayList<>();
        int built = 0;
        for (String binding : bindings) {
            // "ru/belmevio/x/Foo_ViewBinding.class" becomes "ru.belmevio.x.Foo". A nested class
            // keeps its $ name, which Class.forName accepts.
            String targetName = binding.substring(0, binding.length() - "_ViewBinding.class".length()).replace('/', '.');
            Class<?> target = Class.forName(targetName);
            if (!View.class.isAssignableFrom(target)) continue;
            Constructor<?> constructor;
            try {
                // getConstructor finds only public constructors; views without a public Context
                // constructor are skipped, not counted as failures.
                constructor = target.getConstructor(Context.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                constructor.newInstance(context);
                built++;
            } catch (Throwable t) {
                failures.add(target.getName() + ": " + describe(t));
            }
        }
        // The floor of 30 catches a class scan that silently finds too few bindings.
        assertTrue("views built: " + built, built >= 30);
        assertTrue(failures.size() + " views fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
