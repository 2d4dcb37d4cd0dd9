/*
 * Opens words of the bundled sample data on the meaning page and checks the HTML it receives. The
 * checks cover suggestion links, links to the words of multi-word entries, usage labels,
 * pronunciation links, the shortcut list and the paths of images and the style sheet. Each test
 * starts from a loaded MainActivity.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sections that ShowMeaning builds for the words of the sample data. */
@RunWith(RobolectricTestRunner.class)
public class WebViewManTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Screens.launchLoaded();
    }

    /**
     * Reads only the most recent loadDataWithBaseURL call, so each check sees the page for the
     * word just followed.
     */
    private String show(String word) {
        MainScreenTest.follow(activity, "zalmezo://word/" + word);
        return Screens.html(activity.MyMeaningWebView.wbContent);
    }

    @Test
    public void aSuggestionBecomesALinkToTheSuggestedWord() {
        String page = show("colour");
        // The suggested word becomes both the link target and its label, followed by its meaning.
        assertTrue(page.contains("<a class=\"b_strong3\" href=\"zalmezo://word/color\">color :</a> رنگ"));
    }

    @Test
    public void anEntryOfSeveralWordsLinksItsLongerWords() {
        String page = show("take care of");
        assertTrue(page.contains("<a href=\"zalmezo://word/take\">take</a>"));
        assertTrue(page.contains("<a href=\"zalmezo://word/care\">care</a>"));
        // The short word "of" gets no link, while "take" and "care" do.
        assertFalse(page.contains("<a href=\"zalmezo://word/of\">"));
    }

    @Test
    public void usageLabelsFollowTheStatusBits() {
        // The label set depends on the word's data: "create" carries academic, writing and IELTS
        // labels but not the speaking one.
        String page = show("create");
        assertTrue(page.contains("ACADEMIC vocabulary"));
        assertTrue(page.contains("WRITING vocabulary"));
        assertTrue(page.contains("IELTS vocabulary"));
        assertFalse(page.contains("SPEAKING vocabulary"));
        assertTrue(show("kick the bucket").contains("IDIOM"));
    }

    @Test
    public void pronunciationLinksComeFromTheSoundLinkAndTheWord() {
        String page = show("run");
        assertTrue(page.contains("zalmezo://play/run_us.mp3"));
        assertTrue(page.contains("zalmezo://play/run_uk.mp3"));
        assertTrue(page.contains("zalmezo://play/tts/uk/run"));
        // "book" has no sound entry, so no play link for it appears at all.
        assertFalse(show("book").contains("zalmezo://play/book"));
    }

    @Test
    public void theShortcutListAppearsOnlyWhenASectionAddsAnItem() {
        String run = show("run");
        assertTrue(run.contains("<li><a href=\"#Tg_Synonyms\""));
        assertTrue(run.contains("<li><a href=\"#Tg_SpecialPersianDictionary\""));
        // When no section adds an item, neither the shortcut block nor the toolbar is written.
        // Persian words are checked the same way below.
        assertFalse(show("book").contains("DivShortcut"));
        assertFalse(show("book").contains("TG_DIC_TOOLBAR"));
        assertTrue(show("دویدن").contains("<li><a href=\"#Tg_PersianCollocations\""));
        assertFalse(show("کتاب").contains("DivShortcut"));
    }

    @Test
    public void imagesAndStyleSheetAreReadFromTheDataFolder() {
        String page = show("run");
        // Resource names in an entry are rewritten to the data folder's asset path; the last
        // assert makes sure no bare name is left.
        assertTrue(page.contains("href=\"file:///android_asset/data/res/ABF71D15.css\""));
        assertTrue(page.contains("<img src=\"file:///android_asset/data/res/ABF71D15.png\""));
        assertFalse(page.contains("<img src=\"ABF"));
    }
}
