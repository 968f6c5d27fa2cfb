package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.sdk.core.internal.common.module.view.list.ItemSpacingDecoration;
import ads.sdk.core.internal.common.module.view.list.TagAdapter;

import java.util.List;

/**
 * An app's tags as a row of chips, on the SDK's tag list.
 */
public class MimoTemplateMarkView extends RecyclerView {
    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // The decoration is added once here; adding it on every setMark would stack the spacing.
        addItemDecoration(new ItemSpacingDecoration(false));
    }

    /**
     * Shows the tags; with none the row is hidden.
     */
    public void setMark(List<String> tags) {
        // A new adapter on every call drops the old tags. Null tags go to the adapter as they are,
        // and the row is then hidden.
        setAdapter(new TagAdapter(getContext(), tags, false));
        setVisibility(tags == null || tags.isEmpty() ? GONE : VISIBLE);
    }
}
