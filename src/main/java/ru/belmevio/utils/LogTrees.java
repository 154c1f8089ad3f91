/*
 * Keeps a process-wide list of log targets in planting order. flaggedIndices records the list
 * position of each target that implements FlaggedLogTarget.
 */
package ru.belmevio.utils;

import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class LogTrees {

    private static final LogTarget sentinel = new LogTarget() {
    };

    static final List<LogTarget> trees = new CopyOnWriteArrayList<>();

    /**
     * Index of all {@link FlaggedLogTarget}s.
     */
    static final SparseBooleanArray flaggedIndices = new SparseBooleanArray();

    /**
     * Add a new logging target.
     */
    public static void plant(LogTarget tree) {
        if (tree == sentinel) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        if (tree instanceof FlaggedLogTarget) {
            // The position is read before the add, so it is the index the tree is about to take;
            // the third tree planted gets index 2.
            flaggedIndices.append(trees.size(), true);
        }
        trees.add(tree);
    }

    public interface LogTarget {

    }

    public interface FlaggedLogTarget extends LogTarget {
        
    }

    public static class CallerTagLogger implements FlaggedLogTarget {
        /**
         * Matches a trailing dollar sign followed by digits, as in an anonymous class name such as
         * Outer$1.
         */
        private static final Pattern ANONYMOUS_SUFFIX = Pattern.compile("\\$\\d+$");
        private static final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        private int minLevel = 0;

        public CallerTagLogger() {
        }

        public CallerTagLogger(int minLevel) {
            if (minLevel > 0) {
                this.minLevel = minLevel;
            }
        }


    }


}
