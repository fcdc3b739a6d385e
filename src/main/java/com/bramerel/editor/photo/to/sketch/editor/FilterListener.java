/*
 * Effect rows pass their Effect, "effects" and 0; tool rows pass null, the tool's name and its
 * view id.
 */
package com.bramerel.editor.photo.to.sketch.editor;

/**
 * Told by the filter list which effect or sketch tool was chosen.
 */
public interface FilterListener {
    void applyTool(Effect effect, String toolName, int toolId);
}
