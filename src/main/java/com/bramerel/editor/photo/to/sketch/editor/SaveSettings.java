/*
 * Copies a Builder's two flags into final fields. Both default to true, so an untouched Builder
 * keeps transparency and clears added views after saving.
 */
package com.bramerel.editor.photo.to.sketch.editor;

/**
 * How PhotoEditor.saveAsFile writes the image.
 */
public class SaveSettings {
    public final boolean clearViewsEnabled;
    public final boolean transparencyEnabled;

    public SaveSettings(Builder builder) {
        this.clearViewsEnabled = builder.clearViewsEnabled;
        this.transparencyEnabled = builder.transparencyEnabled;
    }

    public static class Builder {
        public boolean clearViewsEnabled = true;
        public boolean transparencyEnabled = true;
    }
}
