/*
 * Checks flash cards end to end: the favourite button saving and removing the shown word, the card
 * chooser and personal-card category filling the word list, and FlashCardForm's rules for card
 * files on external storage. Each card is a text file named after the card, with one word per line
 * in the folder set up before every test.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The favourite button, the card chooser, and FlashCardForm's rules for its files. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
    private File dir;

    @Before
    public void setUp() {
        // The folder FlashCardForm reads its cards from; tests write files here before creating a
        // form or launching the activity so those cards are listed.
        dir = new File(Environment.getExternalStorageDirectory(), "ZalmeZo/TDictionary/Flash Cards");
        dir.mkdirs();
    }

    private File card(String name, String text) throws Exception {
        File file = new File(dir, name + ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(dir, name + ".txt").toPath());
    }

    @Test
    public void theFavouriteButtonSavesAndRemovesTheShownWord() throws Exception {
        MainActivity activity = Screens.launchLoaded();
        String first = activity.MyFlashCard.GetFlashCardNames().get(0);
        MainScreenTest.follow(activity, "zalmezo://word/run");
        ImageButton fav = activity.findViewById(R.id.fav_button);
        // "run" starts unsaved, so its tag is false.
        assertEquals(false, fav.getTag());

        // With no card chosen, the button adds to the first listed card, as onCreate selects.
        fav.performClick();
        assertEquals(true, fav.getTag());
        assertEquals(R.drawable.ic_favorite, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("run"), lines(first));
        assertTrue(new FlashCardForm().IsSavedToFlashCard("run"));

        fav.performClick();
        assertEquals(false, fav.getTag());
        assertEquals(R.drawable.ic_favorite_border, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), lines(first));
    }

    @Test
    public void aChosenCardListsItsWordsAndThePersonalCategorySearchesThem() throws Exception {
        // Written before launch so the activity's card list includes Travel.
        card("Travel", "take\nhappy\nact\n");
        MainActivity activity = Screens.launchLoaded();
        ListView wordList = activity.findViewById(R.id.word_listview);

        activity.OnMenu(R.id.menu_flashcards);
        // The dialog lists the names in GetFlashCardNames' order, so the name's index is the row
        // to click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(activity.MyFlashCard.GetFlashCardNames().indexOf("Travel"));
        assertEquals(CustomViewPager.Page.LIST, activity.MyPager.getCurrentPage());
        assertEquals(Arrays.asList("take", "happy", "act"), MainScreenTest.items(wordList));
        // Row 1 is "happy", opened by its text because the list holds a flash card.
        wordList.performItemClick(null, 1, 0);
        assertTrue(Screens.html(activity.MyMeaningWebView.wbContent).contains("href=\"zalmezo://word/happy\""));

        activity.OnMenu(R.id.menu_category);
        // Position 13 is the last category, "Personal flash card".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(13);
        assertEquals(Arrays.asList("take", "happy", "act"), MainScreenTest.items(wordList));
        // Past the last match, the list goes on with the card's other words, as Search does.
        ((EditText) activity.findViewById(R.id.search_editText)).setText("t");
        assertEquals(Arrays.asList("take", "happy", "act"), MainScreenTest.items(wordList));

        MainScreenTest.follow(activity, "zalmezo://word/run");
        // After Travel was chosen it is the current card, so the favourite button appends "run"
        // there.
        activity.findViewById(R.id.fav_button).performClick();
        assertEquals(Arrays.asList("take", "happy", "act", "run"), lines("Travel"));
    }

    @Test
    public void aNewCardNameCreatesItsFileAndAWordIsNotAddedTwice() throws Exception {
        FlashCardForm form = new FlashCardForm();
        // Both the word and the card name are trimmed and lower-cased words are kept once: the
        // second add reports true yet leaves a single line.
        assertTrue(form.AddToFlashCard(" Go ", " Verbs "));
        assertTrue(form.AddToFlashCard("go", "Verbs"));
        assertEquals(Arrays.asList("go"), lines("Verbs"));
        assertTrue(form.GetFlashCardNames().contains("Verbs"));
        // A blank card name is refused.
        assertFalse(form.AddToFlashCard("go", " "));
    }

    @Test
    public void loadingSkipsBlankLinesAndLowersCase() throws Exception {
        // Blank lines are skipped and case is lowered on load, and lookups trim and lower the
        // query too.
        card("Mixed", "  Run \n\n\nHELLO\n");
        FlashCardForm form = new FlashCardForm();
        assertEquals(Arrays.asList("run", "hello"), form.GetFlashCardWords(form.GetFlashCardNames().indexOf("Mixed")));
        assertTrue(form.IsSavedToFlashCard(" Hello"));
    }

    @Test
    public void onlyTheFirstCardHoldingAWordLosesIt() throws Exception {
        card("A", "run\n");
        card("B", "run\n");
        FlashCardForm form = new FlashCardForm();
        List<String> names = form.GetFlashCardNames();
        // Card order comes from GetFlashCardNames, so the test finds which of A and B is listed
        // first rather than assuming it.
        int first = Math.min(names.indexOf("A"), names.indexOf("B"));
        int second = Math.max(names.indexOf("A"), names.indexOf("B"));

        assertTrue(form.RemoveFromFlashCard("RUN"));

        assertFalse(form.GetFlashCardWords(first).contains("run"));
        assertTrue(form.GetFlashCardWords(second).contains("run"));
        assertEquals(Collections.emptyList(), lines(names.get(first)));
        // The word is still saved because the second card keeps it.
        assertTrue(form.IsSavedToFlashCard("run"));
    }
}
