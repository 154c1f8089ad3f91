/*
 * Holds a source file and a target file; each setter returns this, so both can be set in one
 * chained expression.
 */
package ru.belmevio.api.model;

import java.io.File;

public class PathPair {

    private File source;
    private File target;

    public File getSource() {
        return source;
    }

    public PathPair setSource(File source) {
        this.source = source;
        return this;
    }

    public File getTarget() {
        return target;
    }

    public PathPair setTarget(File target) {
        this.target = target;
        return this;
    }
}
