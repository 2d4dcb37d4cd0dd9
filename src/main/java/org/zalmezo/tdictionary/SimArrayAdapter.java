/*
 * Renders the rows of a similar-words list. Each row shows the word at its position, and a
 * parallel list of flags decides which rows are bold. Unlike the dictionary adapter, it treats no
 * marker text specially.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class SimArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> WordList;
    /**
     * Indexed in step with WordList. getView reads both lists at the same position, so this list
     * must be at least as long.
     */
    private final List<Boolean> WordFa;

    public SimArrayAdapter(Context mcontext, List<String> wList,List<Boolean> bList) {
        super(mcontext, R.layout.dic_similar_listview_layout, wList);
        context = mcontext;
        WordList = wList;
        WordFa = bList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.dic_similar_listview_layout, parent, false);

        TextView textView = rowView.findViewById(R.id.dic_similar_listview_text1);

        String w = WordList.get(position);
        textView.setText(w);
        // Unboxing a null flag at this position would throw, so every entry must be true or false.
        if (WordFa.get(position))textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        return rowView;
    }
}
