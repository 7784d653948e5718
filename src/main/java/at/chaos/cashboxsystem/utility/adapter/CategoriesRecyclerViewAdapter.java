/*
 * Shows a list of CategoryInfo objects, one fragment_category row per item. The base class holds
 * the item list and reports its size; onCreateViewHolder builds a ViewHolder that looks up its
 * text views once, and onBindViewHolder hands the item at the position to ViewHolder.bind, which
 * writes the localized name and the localized category type into the row.
 */
package at.chaos.cashboxsystem.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.CategoryInfo;

public class CategoriesRecyclerViewAdapter extends BaseRecyclerViewAdapter<CategoryInfo, CategoriesRecyclerViewAdapter.ViewHolder> {

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    public static final String TAG = CategoriesRecyclerViewAdapter.class.getSimpleName();

    public CategoriesRecyclerViewAdapter(Context context, Activity activity) {
        super(context, activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_category, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoriesRecyclerViewAdapter.ViewHolder holder, int position) {
        // Items must have been given through setItems before rows appear; while the list is null
        // getItemCount returns 0, so RecyclerView asks for no bind.
        holder.bind(items.get(position), position, context, activity);
    }


    /**
     * Finds its child views by id once in the constructor, so binding a recycled row only writes
     * text and does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView nameTextView;
        public final TextView descriptionTextView;
        public final TextView detailTextView;
        public CategoryInfo category;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.nameTextView = view.findViewById(R.id.category_name);
            this.descriptionTextView = view.findViewById(R.id.category_description);
            this.detailTextView = view.findViewById(R.id.category_detail);
        }

        /**
         * Stores the category on the holder so other code can tell which item a recycled row
         * currently shows.
         */
        public void bind(CategoryInfo category, int position, Context context, Activity activity) {
            this.category = category;
            this.nameTextView.setText(category.getLocalizedName());
            this.descriptionTextView.setText(this.category.getType().toLocalizedString());
        }
    }

}
