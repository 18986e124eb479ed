/*
 * Drawer menu list: each row inflates the menu item layout, shows its option's title resource and
 * is marked selected when its position equals selectedPosition; tapping a row passes its option to
 * the NaviMenuListener. The adapter keeps the very list given to its constructor, so clear and
 * setItems change that same list.
 */
package pl.velvolin.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.garletor.torg.R;

import pl.velvolin.activities.menu.NaviMenuOption;

/**
 * The drawer's menu rows: the option's text, the selected one marked; a tap goes to the listener.
 */
public class NaviMenuAdapter extends RecyclerView.Adapter<NaviMenuAdapter.Holder> {

    public interface NaviMenuListener {
        void onOptionClicked(NaviMenuOption option);
    }

    private final Context context;
    private final ArrayList<NaviMenuOption> items;
    private final NaviMenuListener listener;
    /**
     * -1 marks no row; a new value shows at the next bind, as setting it does not notify.
     */
    private int selectedPosition = -1;

    public NaviMenuAdapter(Context context, ArrayList<NaviMenuOption> items, NaviMenuListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void clear() {
        items.clear();
    }

    public void setItems(List<NaviMenuOption> options, boolean notify) {
        items.clear();
        items.addAll(options);
        // With notify false the rows keep showing the old options until the caller notifies.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.listitem_main_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NaviMenuOption option = items.get(position);
        holder.label.setText(option.getTitleRes());
        holder.itemView.setSelected(position == selectedPosition);
        // The listener gets the option bound here, not one looked up at tap time.
        holder.itemView.setOnClickListener(v -> listener.onOptionClicked(option));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.menuLabel);
        }
    }
}
