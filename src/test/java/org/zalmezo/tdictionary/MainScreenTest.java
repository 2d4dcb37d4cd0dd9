/*
 * Drives the loaded main screen as a user would: typing into the search box, clicking list rows
 * and similar words, following meaning-page links through the web view's client, choosing
 * categories from the menu, toggling help and large font, and pressing back. The page shown and
 * the list contents are read back after each step.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching, meanings, word links, categories, similar words, help, large font and back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;
    private ListView wordList;
    private ListView similarList;

    @Before
    public void setUp() {
        activity = Screens.launchLoaded();
        wordList = activity.findViewById(R.id.word_listview);
        similarList = activity.findViewById(R.id.similar_listview);
    }

    /**
     * Setting the text fires the activity's TextWatcher, which runs the search and switches to the
     * LIST page.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.search_editText)).setText(text);
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    /** Follows a link of the meaning page as the web view hands it over. */
    static boolean follow(MainActivity activity, String url) {
        // Calls the client the activity installed, just as the web view would for a clicked link.
        return shadowOf(activity.MyMeaningWebView.wbContent).getWebViewClient()
                .shouldOverrideUrlLoading(activity.MyMeaningWebView.wbContent, url);
    }

    private String meaning() {
        return Screens.html(activity.MyMeaningWebView.wbContent);
    }

    @Test
    public void searchListsTheWordsAndOpensAMeaning() {
        type("ru");
        assertEquals(CustomViewPager.Page.LIST, activity.MyPager.getCurrentPage());
        // "run" matches, and the list is padded with the words after it up to the end of the
        // English index.
        assertEquals(Arrays.asList("run", "take", "take care of"), items(wordList));

        wordList.performItemClick(null, 0, 0);

        assertEquals(CustomViewPager.Page.DICTIONARY, activity.MyPager.getCurrentPage());
        assertTrue(meaning().contains("دویدن، اداره کردن"));
    }

    @Test
    public void theMoreRowAppendsTheNextPage() {
        // A cap of 2 makes "a" fill a page, so a "[more]" row follows it.
        activity.MyDictionary.MAX_LIST_ITEMS = 2;
        type("a");
        assertEquals(Arrays.asList("act", "asap", "[more]"), items(wordList));

        // Position 2 is the "[more]" row, which appends the next two words and a new "[more]" row.
        wordList.performItemClick(null, 2, 0);

        assertEquals(Arrays.asList("act", "asap", "book", "care", "[more]"), items(wordList));
    }

    @Test
    public void farsiSearchWithArabicLettersFindsThePersianEntry() {
        type("كتاب");
        assertEquals("کتاب", items(wordList).get(0));
        TextView row = (TextView) wordList.getAdapter().getView(0, null, wordList);
        // Farsi rows are drawn in bold.
        assertEquals(Typeface.BOLD, row.getTypeface().getStyle());

        wordList.performItemClick(null, 0, 0);
        assertTrue(meaning().contains("DivFarsiTitle"));
        assertTrue(meaning().contains("book"));
    }

    @Test
    public void wordLinksOpenTheBaseFormInTheirIndex() {
        // "running" reduces to "run", and the redrawn page links to that word.
        assertTrue(follow(activity, "zalmezo://word/running"));
        assertTrue(meaning().contains("href=\"zalmezo://word/run\""));

        assertTrue(follow(activity, "zalmezo://word/" + Uri.encode("کتابها")));
        assertTrue(meaning().contains("href=\"zalmezo://word/کتاب\""));

        String before = meaning();
        // "xylophone" reduces to "x", which is in no index, so the page is not redrawn.
        assertTrue(follow(activity, "zalmezo://word/xylophone"));
        assertSame(before, meaning());
        // Links outside the zalmezo scheme return false, so the web view loads them itself.
        assertFalse(follow(activity, "file:///android_asset/data/res/#Tg_Synonyms"));
    }

    @Test
    public void aCategoryListsOnlyItsWords() {
        activity.OnMenu(R.id.menu_category);
        // Position 11 is "IDIOM" in the category list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
        assertEquals(Arrays.asList("kick the bucket"), items(wordList));

        activity.OnMenu(R.id.menu_category);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Position 0 turns filtering off, bringing back all 15 English words.
        assertEquals(15, items(wordList).size());
    }

    @Test
    public void theSimilarListOpensItsWord() {
        follow(activity, "zalmezo://word/book");
        // The similar list of "book" holds its Farsi counterpart, and that entry's list points
        // back to "book".
        assertEquals(Arrays.asList("کتاب"), items(similarList));

        similarList.performItemClick(null, 0, 0);

        assertTrue(meaning().contains("href=\"zalmezo://word/کتاب\""));
        assertEquals(Arrays.asList("book"), items(similarList));
    }

    @Test
    public void helpShowsOnTheHomePage() {
        type("run");
        // Help switches to HOME even though a search had moved to LIST.
        activity.OnMenu(R.id.menu_help);
        assertEquals(CustomViewPager.Page.HOME, activity.MyPager.getCurrentPage());
        assertTrue(Screens.text(activity.MyHomeWebView.wbContent).contains("راهنما"));
    }

    @Test
    public void largeFontShowsTheWordAgain() {
        follow(activity, "zalmezo://word/run");
        assertFalse(meaning().contains("DivLarge"));
        activity.OnMenu(R.id.menu_large_font);
        assertTrue(meaning().contains("DivLarge"));
        // The redraw still shows the same word, now with the large-font class.
        assertTrue(meaning().contains("zalmezo://word/run\""));
    }

    @Test
    public void backGoesFromTheMeaningToTheListToHomeAndOut() {
        type("run");
        wordList.performItemClick(null, 0, 0);
        // Back steps DICTIONARY to LIST to HOME, and only the third press finishes the activity.
        activity.onBackPressed();
        assertEquals(CustomViewPager.Page.LIST, activity.MyPager.getCurrentPage());
        activity.onBackPressed();
        assertEquals(CustomViewPager.Page.HOME, activity.MyPager.getCurrentPage());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
