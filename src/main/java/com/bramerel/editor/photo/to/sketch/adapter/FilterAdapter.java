/*
 * Lists one row per Effect and then one row per sketch tool. A position below effects.length
 * indexes effects; any higher position, minus effects.length, indexes TOOL_NAMES and TOOL_IDS.
 * Binding picks the label by that split, and a click sends the matching effect, or the tool's name
 * and id, to the FilterListener.
 */
package com.bramerel.editor.photo.to.sketch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.editor.photo.to.sketch.R;
import com.bramerel.editor.photo.to.sketch.editor.Effect;
import com.bramerel.editor.photo.to.sketch.editor.FilterListener;

/**
 * The filter list: the GL effects, then the sketch tools of ImageAdjuster.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    public static final String[] TOOL_NAMES = {"Pencil Sketch", "Color Sketch"};
    /**
     * Parallel to TOOL_NAMES: entry i of both arrays is the same tool, so the two must grow and
     * shrink together.
     */
    public static final int[] TOOL_IDS = {R.id.pencilSketch, R.id.colorSketch};

    public final FilterListener listener;
    public final Effect[] effects = Effect.values();

    public FilterAdapter(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With the six effects, position 5 shows "Cross Process" and position 6 shows
        // TOOL_NAMES[0].
        holder.name.setText(position < effects.length ? effects[position].label : TOOL_NAMES[position - effects.length]);
    }

    @Override
    public int getItemCount() {
        return effects.length + TOOL_NAMES.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtFilterName);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The position is read at click time, and the same split as in binding decides
                // between effect and tool.
                if (position < effects.length) {
                    // Every effect row passes the name "effects" and id 0, so only the Effect
                    // tells them apart.
                    listener.applyTool(effects[position], "effects", 0);
                } else {
                    int tool = position - effects.length;
                    // A null effect marks a sketch tool; position 7 gives tool 1, "Color Sketch"
                    // with R.id.colorSketch.
                    listener.applyTool(null, TOOL_NAMES[tool], TOOL_IDS[tool]);
                }
            });
        }
    }
}
