/*
 * Renders the rows of a dictionary result list. Each row shows the word at its position, and a
 * parallel list of flags decides which rows are drawn bold. Rows whose text contains the marker
 * "[more]" are aligned to the end and tinted blue, so they stand apart from ordinary entries.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DicArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> WordList;
    /**
     * Indexed in step with WordList. getView reads both lists at the same position, so this list
     * must be at least as long and hold no null flags.
     */
    private final List<Boolean> WordFa;
    public DicArrayAdapter(Context mcontext, List<String> wList,List<Boolean> bList) {
        super(mcontext, R.layout.dic_listview_layout, wList);
        context = mcontext;
        WordList = wList;
        WordFa = bList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dic_listview_layout, parent, false);

        TextView textView = rowView.findViewById(R.id.dic_listview_text1);

        String w = WordList.get(position);
        textView.setText(w);
        // Bold is applied on top of the layout's current typeface, so the font family stays the
        // same.
        if (WordFa.get(position))textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // The check matches the marker anywhere in the text. For example, "see [more]" is also
        // end-aligned and blue.
        if (w.contains("[more]")) {
            textView.setGravity(Gravity.END);
            textView.setTextColor(Color.rgb(66,133,244));
        }

        return rowView;
    }
}
