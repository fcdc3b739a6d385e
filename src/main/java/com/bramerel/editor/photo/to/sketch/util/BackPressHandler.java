/*
 * The body is empty, so a call changes no state.
 */
package com.bramerel.editor.photo.to.sketch.util;

/**
 * Called by the editor once Back has hidden the filter list; nothing more is done there.
 */
public final class BackPressHandler {

    public static void handle() {

    }
}
