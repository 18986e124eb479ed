/*
 * Wraps another RecyclerView adapter and puts header views on top: positions below the header
 * count map to headers, the rest to the wrapped adapter shifted down by that count. Headers get
 * view types counted up from Integer.MIN_VALUE, one per header, which onCreateViewHolder reads
 * back as header indexes; every other type, holder and binding goes to the wrapped adapter.
 */
package pl.velvolin.adapters.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above the rows of another adapter.
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter wrapped;
    private final List<View> headers = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public HeaderRecyclerAdapter(Context context, LinearLayoutManager layoutManager, RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of the wrapped adapter's position, whose counter changed.
     */
    public void setCounter(int position) {
        // Takes a position of the wrapped adapter: with two headers, position 3 redraws row 5; a
        // negative position is ignored.
        if (position >= 0) {
            notifyItemChanged(position + headers.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // With two headers, position 1 gives Integer.MIN_VALUE + 1, which onCreateViewHolder
            // turns back into header index 1.
            return TYPE_HEADER + position;
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            View header = headers.get(viewType - TYPE_HEADER);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind, since the holder's view is the header itself.
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount();
    }
}
