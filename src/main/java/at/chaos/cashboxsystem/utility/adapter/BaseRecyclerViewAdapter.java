package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base class for all RecyclerViewAdapter
 * Derived classes shall implement
 * {@code onCreateViewHolder(ViewGroup, int)} and
 * {@code onBindViewHolder(TViewHolder, int)}
 */
public abstract class BaseRecyclerViewAdapter<TItem, TViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TViewHolder> {

    /**
     * Null until setItems or a subclass assigns it. addItem and removeItem need it set, but
     * getItemCount accepts null.
     */
    protected List<TItem> items;
    protected Context context;
    protected Activity activity;


    /**
     * Adds an item to the adapter and refreshes the whole list.
     *
     * @param item The item to add
     */
    public void addItem(TItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes an item from the adapter and refreshes the whole list.
     *
     * @param item The item to remove
     */
    public void removeItem(TItem item) {
        // remove(Object) drops only the first equal element. An absent item leaves the list
        // unchanged, yet the whole list is still refreshed.
        this.items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is safe before items are set.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }


    // Stores context and activity for use by derived adapters.
    public BaseRecyclerViewAdapter(Context context, Activity activity)  {
        this.context = context;
        this.activity = activity;
    }


    // Replaces the list of items without notifying the view.
    public void setItems(List<TItem> items) {
        this.items = items;
    }



}
