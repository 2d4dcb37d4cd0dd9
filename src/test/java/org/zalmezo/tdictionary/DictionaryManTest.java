/*
 * Checks DictionaryMan on the sample data: the per-letter start tables, index lookups, how
 * TryGetWord reduces a word to a listed form, Search's paging, cap, category filter and Farsi
 * letter folding, and how an entry's fields and lists are read. Each test takes the dictionary
 * from a freshly launched activity whose loading has finished.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The loaders' tables and the rules that searching and opening words rest on, on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManTest {
    private DictionaryMan dic;

    @Before
    public void setUp() {
        dic = Screens.launchLoaded().MyDictionary;
    }

    private List<String> words(List<DictionaryMan.StringIntStruct> found) {
        List<String> words = new ArrayList<>();
        for (DictionaryMan.StringIntStruct si : found) words.add(si.s);
        return words;
    }

    @Test
    public void loadersBuildThePerLetterStartTables() {
        // ChStartIdx gives the first index of each starting letter in ChStartChar: 'a' starts at 0
        // and 'b' at 2, so the English index begins act, asap.
        assertEquals(Arrays.asList('a', 'b', 'c', 'g', 'h', 'k', 'r', 't', 'u'), dic.MyEnWordIndex.ChStartChar);
        assertEquals(Arrays.asList(0, 2, 3, 7, 9, 11, 12, 13, 15), dic.MyEnWordIndex.ChStartIdx);
        // The last Farsi entry is one past 'ک', at index 6, which closes the table at the total
        // count of six Farsi words.
        assertEquals(Arrays.asList('ا', 'خ', 'د', 'س', 'ک', (char) ('ک' + 1)), dic.MyFaWordIndex.ChStartChar);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 6), dic.MyFaWordIndex.ChStartIdx);
    }

    @Test
    public void indexOfFindsKnownWordsOnly() {
        // Index 12 is the entry that meaningsReadEveryFieldOfTheirRecord opens.
        assertEquals(12, dic.MyEnWordIndex.IndexOf("run"));
        assertTrue(dic.MyFaWordIndex.Contains("کتاب"));
        assertEquals(-1, dic.MyEnWordIndex.IndexOf("rub"));
        assertFalse(dic.MyEnWordIndex.Contains("xylophone"));
    }

    @Test
    public void tryGetWordReachesTheBaseForm() {
        // Trimming, lower-casing, a trailing "(verb)" and inflected endings all lead back to the
        // listed form.
        assertEquals("run", dic.TryGetWord("Running "));
        assertEquals("run", dic.TryGetWord("run (verb)"));
        assertEquals("happy", dic.TryGetWord("happiest"));
        assertEquals("happy", dic.TryGetWord("happier"));
        assertEquals("happy", dic.TryGetWord("happiness"));
        assertEquals("create", dic.TryGetWord("creation"));
        assertEquals("act", dic.TryGetWord("actor"));
        assertEquals("create", dic.TryGetWord("created"));
    }

    @Test
    public void tryGetWordFallsBackToAPrefixOrTheFirstLetter() {
        assertEquals("", dic.TryGetWord(null));
        assertEquals("", dic.TryGetWord("  "));
        // With no stem match, the longest listed prefix wins ("gox" gives "go"), and failing that
        // just the first letter, even when no word is listed under it.
        assertEquals("go", dic.TryGetWord("gox"));
        assertEquals("x", dic.TryGetWord("xylophones"));
        assertEquals("کتاب", dic.TryGetWord("کتابها"));
        assertEquals("ژ", dic.TryGetWord("ژاله"));
    }

    @Test
    public void searchListsTheLettersRangeThenPadsWithTheWordsAfter() {
        // The match begins at color, English index 4 (id 8), and the list is padded with every
        // later word through index 14, giving 11 rows.
        List<DictionaryMan.StringIntStruct> found = dic.Search("co", 0, true);
        assertEquals(Arrays.asList("color", "colour", "create", "go", "gregarious", "happy", "hello",
                "kick the bucket", "run", "take", "take care of"), words(found));
        assertEquals(8, found.get(0).i);
        assertTrue(dic.Search("x", 0, true).isEmpty());
        // Starting at 13 leaves only indexes 13 and 14.
        assertEquals(Arrays.asList("take", "take care of"), words(dic.Search("", 13, true)));
    }

    @Test
    public void farsiSearchFoldsArabicLettersAndGivesOddIds() {
        // The Arabic kaf is folded to the Persian one before lookup.
        List<DictionaryMan.StringIntStruct> found = dic.Search("كتاب", 0, false);
        assertEquals("کتاب", found.get(0).s);
        assertEquals(5 * 2 + 1, found.get(0).i);
        // Id 11 gives Farsi index 5, and 11/2-2 = 3 reads entry 3.
        assertEquals("سلام", dic.GetFarsiWordMeaning(found.get(0).i / 2 - 2).Word);
    }

    @Test
    public void searchStopsAtMaxListItems() {
        // A cap of 4 cuts the full English list after its fourth word.
        dic.MAX_LIST_ITEMS = 4;
        assertEquals(Arrays.asList("act", "asap", "book", "care"), words(dic.Search("", 0, true)));
    }

    @Test
    public void categoriesKeepOnlyWordsWithTheirStatus() {
        dic.bSearchCategory = true;
        dic.Category = DictionaryMan.WordStatus.S1;
        assertEquals(Arrays.asList("book", "care", "color", "happy", "hello", "run"), words(dic.Search("", 0, true)));
        dic.Category = DictionaryMan.WordStatus.W1;
        assertEquals(Arrays.asList("book", "create", "run"), words(dic.Search("", 0, true)));
        dic.Category = DictionaryMan.WordStatus.Idioms;
        assertEquals(Arrays.asList("kick the bucket"), words(dic.Search("k", 0, true)));
        // No Farsi word carries the Idioms status, so a Farsi search finds nothing.
        assertTrue(dic.Search("س", 0, false).isEmpty());
    }

    @Test
    public void meaningsReadEveryFieldOfTheirRecord() {
        DictionaryMan.DictionaryData run = dic.GetEnglishWordMeaning(12);
        assertEquals("run", run.Word);
        assertEquals("run_us;run_uk", run.SoundLink);
        assertTrue(run.PersianDictionary.contains("دویدن"));
        assertTrue(run.SpecialPersianDictionary.contains("اجرا"));
        assertTrue(run.Synonyms.contains("sprint"));
        assertTrue(run.PersianCollocations.contains("run out"));
        // Similar ids 5 and 14 decode to Farsi index 2, read on the next line, and English index
        // 7.
        assertEquals(Arrays.asList(5, 14), dic.GetIntList(run.SimilarWords, ','));
        assertTrue(dic.GetFarsiWordMeaning(2).PersianDictionary.contains("to run"));
    }

    @Test
    public void listsSplitOnTheSeparator() {
        // Non-numeric and empty pieces are dropped from int lists, while string lists keep an
        // empty middle piece and lose the trailing one.
        assertEquals(Arrays.asList(1, 3), dic.GetIntList("1,x,,3", ','));
        assertEquals(Arrays.asList("a", "", "b"), dic.GetStringList("a,,b,", ','));
        assertTrue(dic.GetIntList(null, ',').isEmpty());
    }
}
