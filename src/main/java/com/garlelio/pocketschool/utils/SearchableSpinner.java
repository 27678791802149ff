/*
 * Replaces the Spinner's own drop-down with a search dialog built in code. A tap goes through
 * performClick, which opens the dialog unless there are no items or a dialog is already up. The
 * dialog copies every item's label once. A text watcher then refills two parallel lists, the shown
 * labels and their full-adapter positions, which the list view and the click handler share. The
 * single dialog reference is cleared on dismiss, so the next tap builds a new dialog from the
 * adapter's current items.
 */
package com.garlelio.pocketschool.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.garlelio.pocketschool.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A Spinner whose tap opens a dialog with a search box over the adapter's items (their
 * toString()). Typing filters the list; choosing an item selects it by its position in the full
 * adapter, so onItemSelected reports the same position as an ordinary Spinner would.
 */
public class SearchableSpinner extends AppCompatSpinner {

    /**
     * Set while a dialog built by showSearchDialog exists and reset to null by its dismiss
     * listener; performClick checks it to refuse a second dialog on a quick double tap.
     */
    private AlertDialog searchDialog;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never calls super, so the built-in drop-down never opens, and it returns true in every case,
     * even when nothing is shown because the adapter is missing or holds no items.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return true;
        }
        if (searchDialog != null && searchDialog.isShowing()) {
            return true;
        }
        showSearchDialog(adapter);
        return true;
    }

    private void showSearchDialog(final SpinnerAdapter adapter) {
        final Context context = getContext();

        // Labels of all items, and the full-adapter positions of the rows currently shown.
        final ArrayList<String> allLabels = new ArrayList<>();
        // Labels are read only once, here, so items added to the adapter while the dialog is open
        // do not appear until it is opened again.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            allLabels.add(item == null ? "" : item.toString());
        }
        final ArrayList<Integer> shownPositions = new ArrayList<>();
        final ArrayList<String> shownLabels = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, shownLabels);
        // An empty query keeps every row, so the list starts with all labels in adapter order.
        filter("", allLabels, shownPositions, shownLabels);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at a density of 2.0 this gives 32 px on the sides and 16 px
        // on top.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);

        final EditText edtSearch = new EditText(context);
        edtSearch.setHint(R.string.utils_search_hint);
        edtSearch.setSingleLine(true);
        edtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(edtSearch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter refills the same list the ArrayAdapter was built on, so notifying the
                // adapter is enough to redraw the rows.
                filter(s.toString(), allLabels, shownPositions, shownLabels);
                listAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position counts only the filtered rows and must be mapped back: with
                // labels Art, Biology and Chemistry and the query "i", row 0 is Biology, so
                // setSelection(1) is called.
                if (position >= 0 && position < shownPositions.size()) {
                    setSelection(shownPositions.get(position));
                }
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (getPrompt() != null) {
            builder.setTitle(getPrompt());
        }
        builder.setView(layout);
        builder.setNegativeButton(R.string.utils_search_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        searchDialog = builder.create();
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs however the dialog closes (item tap, Close button or cancel), so a later
                // tap can open a new dialog.
                searchDialog = null;
            }
        });
        searchDialog.show();
    }

    /** Keeps the labels containing query (case-insensitive), with their full-adapter positions. */
    private static void filter(String query, ArrayList<String> allLabels,
                               ArrayList<Integer> shownPositions, ArrayList<String> shownLabels) {
        // The query is trimmed but the labels are not, and both are lower-cased in the device
        // locale, so "  BIO " matches "Biology".
        String q = query.trim().toLowerCase(Locale.getDefault());
        shownPositions.clear();
        shownLabels.clear();
        for (int i = 0; i < allLabels.size(); i++) {
            String label = allLabels.get(i);
            if (q.isEmpty() || label.toLowerCase(Locale.getDefault()).contains(q)) {
                shownPositions.add(i);
                shownLabels.add(label);
            }
        }
    }
}
