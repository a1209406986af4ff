package dortanex.tech.dsp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Shows each ActionListItem as a row with its icon before its title; a tap on the row runs its
 * action.
 */
public final class ActionListAdapter extends ArrayAdapter<ActionListItem> {

    public ActionListAdapter(Context context, List<ActionListItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final TextView row = (TextView) super.getView(position, convertView, parent);
        final ActionListItem item = getItem(position);
        row.setText(item.title);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
        row.setOnClickListener(item.onClick);
        return row;
    }
}
