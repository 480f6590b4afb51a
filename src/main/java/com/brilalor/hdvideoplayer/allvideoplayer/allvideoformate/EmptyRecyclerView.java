/*
 * A RecyclerView that hides itself and shows a separate empty view whenever its adapter reports no
 * items. setAdapter registers the observer and runs the check once right away, so setEmptyView
 * must come before setAdapter for that first check to take effect.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    // Shows the empty view instead of the list while the adapter has no items
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Only full onChanged notifications reach this check; item-range notifications use the
            // observer's default no-op methods and do not toggle visibility.
            Adapter adapter = EmptyRecyclerView.this.getAdapter();
            if (adapter != null && EmptyRecyclerView.this.emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    EmptyRecyclerView.this.emptyView.setVisibility(View.VISIBLE);
                    EmptyRecyclerView.this.setVisibility(View.GONE);
                } else {
                    EmptyRecyclerView.this.emptyView.setVisibility(View.GONE);
                    EmptyRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EmptyRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }
        // Called directly so that visibility matches the new adapter's count at once, before any
        // notification arrives.
        this.adapterObserver.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }
}
