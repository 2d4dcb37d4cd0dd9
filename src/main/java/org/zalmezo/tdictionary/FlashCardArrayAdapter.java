/*
 * Supplies the rows of the flash-card word list. Each position gets a newly inflated flash-card
 * row, and its single text view is set to the word at that position, with no extra styling.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FlashCardArrayAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> WordList;

    public FlashCardArrayAdapter(Context mcontext, List<String> wList) {
        super(mcontext, R.layout.flashcard_listview_layout, wList);
        context = mcontext;
        WordList = wList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false applies the layout's own layout params and leaves
        // it to the list view to add the row.
        View rowView = inflater.inflate(R.layout.flashcard_listview_layout, parent, false);

        TextView textView = rowView.findViewById(R.id.flashcard_listview_text1);

        textView.setText(WordList.get(position));

        return rowView;
    }
}
