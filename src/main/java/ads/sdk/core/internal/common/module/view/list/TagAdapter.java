/*
 * Shows a list of tag strings, one text view per row, inflated from the tag item layout. Tapping a
 * row turns its text deep orange. Binding restores the colour the layout gave, so a highlight
 * lasts only until that holder is bound again and is not remembered per tag.
 */
package ads.sdk.core.internal.common.module.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jr.ysqy.mi.R;

import java.util.List;

/**
 * 标签列表 RecyclerView 适配器
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private final List<String> tags;
    private final Context context;

    public TagAdapter(Context context, List<String> tags, boolean isSingleChoice) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public TagAdapter.TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_layout_item, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        // The listener is set once per holder, not on each bind, and it changes only the colour,
        // not any stored selection.
        viewHolder.itemView.setOnClickListener(v -> viewHolder.tvTagName.setTextColor(context.getResources().getColor(R.color.deep_orange)));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagAdapter.TagViewHolder holder, int position) {
        // position must be within tags. The holder's text and colour are replaced on every bind.
        holder.tvTagName.setText(tags.get(position));
        holder.tvTagName.setTextColor(holder.plainColor);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return tags == null ? 0 : tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tvTagName;
        View itemView;
        // The layout's text colour, which a tap replaces.
        final int plainColor;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTagName = itemView.findViewById(R.id.tv_tagName);
            plainColor = tvTagName.getCurrentTextColor();
        }
    }

}
