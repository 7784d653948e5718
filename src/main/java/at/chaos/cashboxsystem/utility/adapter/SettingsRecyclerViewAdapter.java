/*
 * Lists settings categories and highlights the one currently selected. The adapter stores the
 * selected index and passes it to each holder's bind. Bind marks the row's container as selected
 * when its index matches, and taps report the index to the listener. Callers move the highlight
 * with setSelectedPosition, which rebinds only the old and new rows.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.SettingsCategory;

public class SettingsRecyclerViewAdapter extends BaseRecyclerViewAdapter<SettingsCategory, SettingsRecyclerViewAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final OnItemClickListener listener;
    /**
     * Index of the highlighted row; it is set at construction and changed only through
     * setSelectedPosition.
     */
    private int selectedPosition;
    public SettingsRecyclerViewAdapter(final Context context, final Activity activity, final int selectedPosition, final OnItemClickListener listener) {
        super(context, activity);
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item_settings_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SettingsCategory category = items.get(position);
        holder.bind(category, position, listener, selectedPosition);
    }

    /**
     * Saves the old index before overwriting it, so both rows can be refreshed. Moving from 2 to 5
     * rebinds row 2 (now unselected) and row 5 (now selected) and leaves the other rows untouched.
     * Selecting the same index again just rebinds that one row twice.
     */
    public void setSelectedPosition(final int selectedPosition) {
        final int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        LinearLayout container;

        public ViewHolder(final View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            container = itemView.findViewById(R.id.container);
        }

        public void bind(final SettingsCategory category, final int position, final OnItemClickListener listener, final int selectedItem) {
            icon.setImageResource(category.getIconResId());
            title.setText(category.getTitle());
            subtitle.setText(category.getSubtitle());
            // A tap does not change the selection here; the highlight moves only when
            // setSelectedPosition is called.
            itemView.setOnClickListener(v -> listener.onItemClick(position));
            final boolean isItemSelected = (position == selectedItem);
            // Both true and false are applied, so a recycled container never keeps an earlier
            // row's selected state.
            container.setSelected(isItemSelected);
        }
    }
}
