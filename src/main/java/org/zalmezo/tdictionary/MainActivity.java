/*
 * Runs the dictionary's main screen, a three-page pager of HOME, LIST and DICTIONARY driven by the
 * search box, the toolbar menu and links inside the meaning page. Typing calls ShowSearch, which
 * fills the word list from DictionaryMan.Search. A row click passes an id to OpenMeaning, which
 * renders the entry and its similar words and moves to the DICTIONARY page. All of these use one
 * id encoding: English index n is 2n and Farsi index n is 2n+1. ShownWords and ShownMeaning hold
 * what the list and the meaning page currently show, and ShowSearch does nothing until
 * DictionaryMan sets bLoadingDone.
 */
package org.zalmezo.tdictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The launcher screen: a toolbar with the search box, and the HOME, LIST and DICTIONARY pages.
 */
public class MainActivity extends Activity {
    /**
     * The category chooser's labels, as WebViewMan labels the words, and their statuses. Null is
     * all words.
     */
    private static final String[] CATEGORY_NAMES = {"ALL words", "SPEAKING", "WRITING", "ACADEMIC",
            "FORMAL", "INFORMAL", "504", "1100", "TOEFL", "IELTS", "GRE", "IDIOM", "ACRONYM",
            "Personal flash card"};
    /**
     * Parallel to CATEGORY_NAMES: the dialog's clicked position indexes both arrays, so an entry
     * added to one must be added to the other at the same position.
     */
    private static final DictionaryMan.WordStatus[] CATEGORY_VALUES = {null,
            DictionaryMan.WordStatus.S1, DictionaryMan.WordStatus.W1, DictionaryMan.WordStatus.Academic,
            DictionaryMan.WordStatus.Formal, DictionaryMan.WordStatus.Informal, DictionaryMan.WordStatus.W504,
            DictionaryMan.WordStatus.W1100, DictionaryMan.WordStatus.WToefl, DictionaryMan.WordStatus.WIelts,
            DictionaryMan.WordStatus.WGRE, DictionaryMan.WordStatus.Idioms, DictionaryMan.WordStatus.Acronyms,
            DictionaryMan.WordStatus.PersonalFlashCard};

    DictionaryMan MyDictionary;
    WebViewMan MyHomeWebView;
    WebViewMan MyMeaningWebView;
    FlashCardForm MyFlashCard;
    TtsMan MyTts;
    CustomViewPager MyPager;
    private EditText SearchText;
    private ImageButton FavButton;
    private ListView WordList;
    private ListView SimilarList;
    /**
     * Rows of the word list in display order, so a clicked position indexes this list directly; a
     * trailing "[more]" row has i of -1.
     */
    private final List<DictionaryMan.StringIntStruct> ShownWords = new ArrayList<>();
    /**
     * Ids in the shared odd/even encoding, one per row of the similar list, in the same order.
     */
    private List<Integer> SimilarIds = new ArrayList<>();
    /**
     * Entry on the meaning page, or null before any word is opened; the favourite button and the
     * large-font toggle redraw it.
     */
    private DictionaryMan.DictionaryData ShownMeaning = null;
    /**
     * Name of the card the favourite button adds to; it stays empty when FlashCardForm has no
     * cards.
     */
    private String CurrentFlashCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return OnMenu(item.getItemId());
            }
        });
        SearchText = findViewById(R.id.search_editText);
        FavButton = findViewById(R.id.fav_button);
        WordList = findViewById(R.id.word_listview);
        SimilarList = findViewById(R.id.similar_listview);
        MyPager = findViewById(R.id.view_pager);
        // The three pages are the pager's own children in the layout, in CustomViewPager.Page order.
        MyPager.setOffscreenPageLimit(2);
        MyPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the existing layout child instead of building a view, so the position is
                // the page's index among the pager's children.
                return container.getChildAt(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });

        // Flash cards load first, because the dictionary's personal-card list and the web views
        // both take values from MyFlashCard.
        MyFlashCard = new FlashCardForm();
        List<String> cards = MyFlashCard.GetFlashCardNames();
        if (cards.size() > 0) CurrentFlashCard = cards.get(0);
        MyTts = new TtsMan();
        MyTts.Start(this);
        MyDictionary = new DictionaryMan(this);
        // Index 0 matches CurrentFlashCard, which is also the first name.
        MyDictionary.MyPersonalFlashCardList = MyFlashCard.GetFlashCardWords(0);
        int versionCode = 0;
        try {
            // If the lookup throws, versionCode stays 0 and the web views still get built.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        // Both web views share the favourite button and the data folder, which must already exist
        // on MyDictionary, so they are built after it.
        MyHomeWebView = new WebViewMan(findViewById(R.id.home_webview), MyDictionary.sDataDir, MyFlashCard, FavButton, versionCode);
        MyMeaningWebView = new WebViewMan(findViewById(R.id.meaning_webview), MyDictionary.sDataDir, MyFlashCard, FavButton, versionCode);
        MyMeaningWebView.wbContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return OpenLink(url);
            }
        });

        SearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the search from the first page; while the dictionary is still
                // loading the call returns at once.
                ShowSearch(false);
            }
        });
        WordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A flash-card list holds plain words rather than ShownWords, so its rows open by
                // text; otherwise a negative id marks the "[more]" row and any other id opens
                // directly.
                if (parent.getAdapter() instanceof FlashCardArrayAdapter)
                    OpenWord((String) parent.getItemAtPosition(position));
                else if (ShownWords.get(position).i < 0)
                    ShowSearch(true);
                else
                    OpenMeaning(ShownWords.get(position).i);
            }
        });
        SimilarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenMeaning(SimilarIds.get(position));
            }
        });
        FavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks before any meaning is shown.
                if (ShownMeaning == null) return;
                // A TRUE tag means the shown word is already saved, so the click removes it;
                // otherwise it is added to the current card.
                if (Boolean.TRUE.equals(FavButton.getTag()))
                    MyFlashCard.RemoveFromFlashCard(ShownMeaning.Word);
                else
                    MyFlashCard.AddToFlashCard(ShownMeaning.Word, CurrentFlashCard);
                // Redrawing through MyMeaningWebView, which holds the button, is what flips the
                // button's tag and icon.
                MyMeaningWebView.ShowMeaning(ShownMeaning);
            }
        });

        // Loading starts only after every listener is set; the progress views, toolbar and home
        // page are handed over so the loader can report on them.
        MyDictionary.LoadDictionary(findViewById(R.id.en_progress), findViewById(R.id.fa_progress), toolbar, MyHomeWebView);
    }

    /**
     * As TryGetWord decides: text whose first character lies outside '!'..'z' is Farsi.
     */
    private static boolean IsEnglish(String text) {
        // Empty text counts as English, so a cleared search box lists English words.
        return text.length() == 0 || (text.charAt(0) >= '!' && text.charAt(0) <= 'z');
    }

    /**
     * Lists the words that the search box starts, or with bMore the next page after the last word
     * shown. A full page ends in a "[more]" row, whose i is -1.
     */
    private void ShowSearch(boolean bMore) {
        // Keeps typing during loading from reading half-built indexes.
        if (!MyDictionary.bLoadingDone) return;
        String text = SearchText.getText().toString();
        boolean bEn = IsEnglish(text);
        int start = 0;
        if (bMore) {
            // Only the "[more]" row's click calls this with bMore, so the last row is that row and
            // is dropped first.
            ShownWords.remove(ShownWords.size() - 1);
            // The next page starts after the last listed word: with MAX_LIST_ITEMS 2 and "a", the
            // rows are act (id 0) and asap (id 2), so start is 2/2+1 = 2, which lists book and
            // care.
            start = ShownWords.get(ShownWords.size() - 1).i / 2 + 1;
        } else
            ShownWords.clear();
        List<DictionaryMan.StringIntStruct> found = MyDictionary.Search(text, start, bEn);
        ShownWords.addAll(found);
        // Any page that reaches the cap gets a "[more]" row.
        if (found.size() >= MyDictionary.MAX_LIST_ITEMS) {
            DictionaryMan.StringIntStruct more = MyDictionary.new StringIntStruct();
            more.s = "[more]";
            more.i = -1;
            ShownWords.add(more);
        }
        List<String> words = new ArrayList<>();
        List<Boolean> wordsFa = new ArrayList<>();
        for (DictionaryMan.StringIntStruct si : ShownWords) {
            words.add(si.s);
            // Odd ids are Farsi; the "[more]" row's -1 gives -1 % 2 == -1 in Java, so it counts as
            // English.
            wordsFa.add(si.i % 2 == 1);
        }
        WordList.setAdapter(new DicArrayAdapter(this, words, wordsFa));
        MyPager.setCurrentPage(CustomViewPager.Page.LIST);
    }

    /**
     * Shows the meaning of an id in Search's encoding, with its similar words beside it.
     */
    private void OpenMeaning(int id) {
        // Even ids read the English index at id/2 and odd ids read the Farsi index at id/2; for
        // example, 11 opens Farsi entry 5.
        ShownMeaning = id % 2 == 0 ? MyDictionary.GetEnglishWordMeaning(id / 2) : MyDictionary.GetFarsiWordMeaning(id / 2);
        MyMeaningWebView.ShowMeaning(ShownMeaning);
        // SimilarWords holds comma-separated ids in the same encoding; with "5,14", the list shows
        // Farsi word 2, then English word 7.
        SimilarIds = MyDictionary.GetIntList(ShownMeaning.SimilarWords, ',');
        List<String> words = new ArrayList<>();
        List<Boolean> wordsFa = new ArrayList<>();
        for (int i : SimilarIds) {
            words.add(i % 2 == 0 ? MyDictionary.MyEnWordIndex.Word[i / 2] : MyDictionary.MyFaWordIndex.Word[i / 2]);
            wordsFa.add(i % 2 == 1);
        }
        SimilarList.setAdapter(new SimArrayAdapter(this, words, wordsFa));
        MyPager.setCurrentPage(CustomViewPager.Page.DICTIONARY);
    }

    /**
     * Opens a word of either index. A word that is in neither changes nothing.
     */
    private void OpenWord(String w) {
        // An empty word, which TryGetWord returns for null or blank input, opens nothing.
        if (w.equals("")) return;
        boolean bEn = IsEnglish(w);
        int idx = (bEn ? MyDictionary.MyEnWordIndex : MyDictionary.MyFaWordIndex).IndexOf(w);
        // Re-encodes the index for OpenMeaning: English index 12 becomes 24, Farsi index 5 becomes
        // 11.
        if (idx >= 0) OpenMeaning(bEn ? idx * 2 : idx * 2 + 1);
    }

    /**
     * Handles the zalmezo:// links of the meaning page. Other links, such as the in-page #Tg_
     * anchors, load as usual.
     */
    private boolean OpenLink(String url) {
        if (url.startsWith("zalmezo://word/")) {
            OpenWord(MyDictionary.TryGetWord(Uri.decode(url.substring(15))));
            return true;
        }
        // The tts check must come before the plain "play/" check, which would also match these
        // links.
        if (url.startsWith("zalmezo://play/tts/")) {
            MyTts.SpeakOut(Uri.decode(url.substring(22)), url.startsWith("zalmezo://play/tts/uk/") ? Locale.UK : Locale.US);
            return true;
        }
        if (url.startsWith("zalmezo://play/")) {
            PlaySound(url.substring(15));
            return true;
        }
        // False lets the web view load the link itself.
        return false;
    }

    /**
     * Streams a recording from the "SoundUrl" folder, and releases the player when it finishes.
     */
    private void PlaySound(String file) {
        // The base address can be changed through the "SoundUrl" preference; the file name is
        // appended to it as given.
        String sUrl = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("SoundUrl", "https://www.dictionary-app.example/Sound/");
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(sUrl + file);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the asynchronous prepare finishes, so the caller's
                    // thread is never blocked by the stream.
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true for the five handled items and false for any other item, so the toolbar can
     * treat those as unhandled.
     */
    boolean OnMenu(int itemId) {
        if (itemId == R.id.menu_category) {
            new AlertDialog.Builder(this).setItems(CATEGORY_NAMES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first category, null, turns filtering off rather than filtering by a
                    // null status.
                    MyDictionary.bSearchCategory = CATEGORY_VALUES[which] != null;
                    MyDictionary.Category = CATEGORY_VALUES[which];
                    ShowSearch(false);
                }
            }).show();
        } else if (itemId == R.id.menu_flashcards) {
            final List<String> names = MyFlashCard.GetFlashCardNames();
            new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dialog positions follow GetFlashCardNames' order, so the same position picks
                    // both the name and that card's words.
                    CurrentFlashCard = names.get(which);
                    MyDictionary.MyPersonalFlashCardList = MyFlashCard.GetFlashCardWords(which);
                    // A FlashCardArrayAdapter tells the word list's click listener to open rows by
                    // text, since ShownWords no longer matches these rows.
                    WordList.setAdapter(new FlashCardArrayAdapter(MainActivity.this, MyDictionary.MyPersonalFlashCardList));
                    MyPager.setCurrentPage(CustomViewPager.Page.LIST);
                }
            }).show();
        } else if (itemId == R.id.menu_speech) {
            startActivity(new Intent(this, SpeechActivity.class));
        } else if (itemId == R.id.menu_large_font) {
            MyMeaningWebView.bLargeFontSize = !MyMeaningWebView.bLargeFontSize;
            // Only redraws when a meaning is shown; otherwise the new size applies to the next
            // meaning that opens.
            if (ShownMeaning != null) MyMeaningWebView.ShowMeaning(ShownMeaning);
        } else if (itemId == R.id.menu_help) {
            MyHomeWebView.ShowHelp(this);
            MyPager.setCurrentPage(CustomViewPager.Page.HOME);
        } else
            return false;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps DICTIONARY to LIST to HOME, and only HOME leaves the activity.
        switch (MyPager.getCurrentPage()) {
            case DICTIONARY:
                MyPager.setCurrentPage(CustomViewPager.Page.LIST);
                break;
            case LIST:
                MyPager.setCurrentPage(CustomViewPager.Page.HOME);
                break;
            default:
                super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Stops speech while the screen is hidden.
        MyTts.Stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the dictionary before the speech engine; both need the onCreate objects, so
        // this expects onCreate to have run.
        MyDictionary.Shutdown();
        MyTts.ShutDown();
        super.onDestroy();
    }
}
