package at.chaos.cashboxsystem.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.chaos.cashboxsystem.R;
import at.chaos.cashboxsystem.models.reports.RevenueOverview;
import at.chaos.cashboxsystem.utility.DateTimeParser;
import at.chaos.cashboxsystem.utility.Formatter;

import java.util.List;
import java.util.Objects;

/**
 * Shows one row per month with that month's total revenue.
 */
public class RevenueArrayAdapter extends ArrayAdapter<RevenueOverview> {

    public RevenueArrayAdapter(Context context, List<RevenueOverview> revenues) {
        // Passes 0 as the layout resource because getView inflates the row itself.
        super(context, 0, revenues);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RevenueOverview revenue = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passes the parent so layout params apply, but does not attach, which ArrayAdapter
            // requires.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_revenue, parent, false);
        }

        // Lookup view for data population
        TextView itemMonth = convertView.findViewById(R.id.item_month);
        TextView itemTotal = convertView.findViewById(R.id.item_total);

        // Populate the data into the template view using the data object

        itemMonth.setText(DateTimeParser.convertToRevenueOverviewDate(Objects.requireNonNull(revenue).getMonth()));
        // The revenue was already checked for null on the line above.
        itemTotal.setText(Formatter.formatToTwoDigitDouble(revenue.getRevenue(), "\u20ac"));

        // Return the completed view to render on screen
        return convertView;
    }
}
