/*
 * Loads an English and a Persian word index from asset files on background tasks, then answers
 * lookups against them. Each index keeps words, status bits and byte positions in parallel arrays,
 * plus a table of where each first character's run of words starts. Each loader's onPostExecute
 * sets its own done flag; whichever finishes second shows the default screen and brings back the
 * toolbar, while a separate download refreshes a cached response string kept in shared
 * preferences. Search and SearchPersonalFlashCards return rows whose i field packs the index and
 * language; TryGetWord reduces inflected input to a headword; the two meaning readers seek into
 * per-block asset files. LoadDictionary must run first, since it creates both indexes.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DictionaryMan {
    /**
     * Fetches the text at params[0] off the UI thread and, on success, stores it in InAppResponse
     * and in shared preferences under "InAppResponse", which LoadDictionary reads back on the next
     * start so an earlier response stays available when a download fails.
     */
    private class MyDownloaderAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPostExecute(String u) {
            super.onPostExecute(u);
            // Null means the fetch failed, so the previously cached value is kept untouched.
            if (u != null) {
                InAppResponse = u;
                try {
                    SharedPreferences mPrefs = MyContext.getSharedPreferences(MyContext.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = mPrefs.edit();
                    ed.putString("InAppResponse", InAppResponse);
                    // commit writes synchronously on the UI thread; any failure to save is ignored
                    // and only the in-memory copy is updated.
                    ed.commit();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String sUrl = params[0];
            try {

                URL url = new URL(sUrl);
                URLConnection ucon = url.openConnection();
                //set the timeout in milliseconds
                ucon.setReadTimeout(1000);
                //set the connect timeout in milliseconds
                ucon.setConnectTimeout(2000);
                //Define InputStreams to read from the URLConnection.
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(ucon.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine strips line terminators, so a multi-line response is joined with no
                // separator between lines.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                bufferedReader.close();

                return stringBuilder.toString();
            } catch (Exception e) {
                // Any network or read error becomes null, which onPostExecute treats as "keep the
                // old value".
                return null;
            }
        }
    }

    /**
     * Reads the Persian word list from data/tgdic10.bin into MyFaWordIndex and builds its
     * first-character table, reporting progress to MyFaProgress.
     */
    private class FaDictionaryLoaderAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String MyWord;
            char CurrentCh = 'ا';
            int CurrentValue = 0, oldChValue = 0, WordCount = 0;
            int EncodeKey, wL;
            // Len restarts at zero so records fill the arrays sized by MAX_FA_WORD from the start.
            MyFaWordIndex.Len = 0;
            try {
                DataInputStream myInput = new DataInputStream(MyContext.getResources().getAssets().open("data/tgdic10.bin"));
                // The file opens with three blocks, each an int whose value minus 11813 is the
                // block's byte length; the bytes are read and discarded only to move past them.
                int bufferSize = myInput.readInt()-11813;
                byte[] wB = new byte[bufferSize];
                myInput.read(wB);
                bufferSize = myInput.readInt()-11813;
                wB = new byte[bufferSize];
                myInput.read(wB);
                bufferSize = myInput.readInt()-11813;
                wB = new byte[bufferSize];
                myInput.read(wB);
                // Each record is an int length (minus 11813), that many UTF-8 word bytes, then an
                // int position (minus EncodeKey); the loop stops at end of stream or at a length
                // below 1.
                while (myInput.available() > 0) {
                    // The key cycle restarts every 25000 records, the same block size
                    // GetFarsiWordMeaning uses to choose its data file.
                    if (WordCount % 25000 == 0) {
                        WordCount = 0;
                    }
                    // Every third record in a block (WordCount 0, 3, 6, …) adds WordCount to the
                    // key. For example, record 6 uses 11819, record 7 uses 11813, and record 25000
                    // starts a new block at 11813.
                    EncodeKey = 11813;
                    if (WordCount % 3 == 0) {
                        EncodeKey = EncodeKey + WordCount;
                    }
                    wL = myInput.readInt()-11813;
                    if (wL < 1) break;
                    wB = new byte[wL];
                    myInput.read(wB);
                    MyWord = new String(wB, "UTF-8");
                    MyFaWordIndex.Word[MyFaWordIndex.Len] = MyWord;
                    // The position is a byte offset inside the block's data file, later passed to
                    // skipBytes in GetFarsiWordMeaning.
                    MyFaWordIndex.Position[MyFaWordIndex.Len] = myInput.readInt() - EncodeKey;
                    WordCount++;
                    MyFaWordIndex.Len++;
                    // Progress is reported every 3000 words as a percent of MAX_FA_WORD; at 103000
                    // words that is 103000*100/206000 = 50.
                    if (MyFaWordIndex.Len % 3000 == 0) {
                        publishProgress(MyFaWordIndex.Len * 100 / MAX_FA_WORD);
                    }
                    // Words are grouped by first character in file order. A character not yet in
                    // ChStartChar starts a new run and appends the finished run's count; otherwise
                    // the current run's count grows.
                    CurrentCh = MyWord.toCharArray()[0];
                    if (MyFaWordIndex.ChStartChar.indexOf(CurrentCh) < 0) {
                        if (oldChValue > 0)
                            MyFaWordIndex.ChStartIdx.add(oldChValue);
                        MyFaWordIndex.ChStartChar.add(CurrentCh);
                        oldChValue = 1;
                    } else {
                        oldChValue = oldChValue + 1;
                    }
                }
                myInput.close();
            } catch (Exception ignored) {
            }
            // This runs even if reading threw, so the table covers whatever records were read. It
            // appends the last run's count, then a sentinel character one past the last first
            // character with count 1, so the last real run has an entry after it to mark its end.
            MyFaWordIndex.ChStartIdx.add(oldChValue);
            CurrentCh = (char) (CurrentCh + 1);
            MyFaWordIndex.ChStartChar.add(CurrentCh);
            MyFaWordIndex.ChStartIdx.add(1);
            // Turns counts into start indexes. Going from the top down means entries below i are
            // still raw counts when summed. Example: counts [2,1,1] for a, b and sentinel c become
            // [2,2,3], and then [0,2,3] once index 0 is set.
            for (int i = MyFaWordIndex.ChStartIdx.size() - 1; i > 0; i--) {
                CurrentValue = 0;
                for (int j = i - 1; j >= 0; j--) {
                    CurrentValue = CurrentValue + MyFaWordIndex.ChStartIdx.get(j);
                }
                MyFaWordIndex.ChStartIdx.set(i,CurrentValue);
            }
            // After the loop index 0 still holds the first run's count, but the first run starts
            // at word 0.
            MyFaWordIndex.ChStartIdx.set(0,0);
            return null;
        }

        /**
         * Runs on the UI thread like the English loader's, so the two done flags are never checked
         * at the same time and the default screen is shown exactly once, by whichever loader
         * finishes second.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            MyFaProgress.setVisibility(View.GONE);
            bFaLoadingDone = true;
            if (bEnLoadingDone) {
                MyWebView.ShowDefaultScreen(InAppResponse, MyEnWordIndex.Len, MyFaWordIndex.Len);
                toolbar.setVisibility(View.VISIBLE);
                bLoadingDone = true;
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            MyFaProgress.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Same record format and first-character table as the Persian loader, reading data/tgdic1.bin
     * into MyEnWordIndex, except each record carries an extra status int before the position.
     */
    private class EnDictionaryLoaderAsync extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String MyWord;
            char CurrentCh = 'a';
            int CurrentValue = 0, oldChValue = 0, WordCount = 0;
            int EncodeKey, wL;
            MyEnWordIndex.Len = 0;
            try {
                DataInputStream myInput = new DataInputStream(MyContext.getResources().getAssets().open("data/tgdic1.bin"));
                int bufferSize = myInput.readInt()-11813;
                byte[] wB = new byte[bufferSize];
                myInput.read(wB);
                bufferSize = myInput.readInt()-11813;
                wB = new byte[bufferSize];
                myInput.read(wB);
                bufferSize = myInput.readInt()-11813;
                wB = new byte[bufferSize];
                myInput.read(wB);
                while (myInput.available() > 0) {
                    if (WordCount % 25000 == 0) {
                        WordCount = 0;
                    }
                    EncodeKey = 11813;
                    if (WordCount % 3 == 0) {
                        EncodeKey = EncodeKey + WordCount;
                    }
                    wL = myInput.readInt()-11813;
                    if (wL < 1) break;
                    wB = new byte[wL];
                    myInput.read(wB);
                    MyWord = new String(wB, "UTF-8");
                    MyEnWordIndex.Word[MyEnWordIndex.Len] = MyWord;
                    // Status and position are both decoded with the record's EncodeKey, so the key
                    // applies to both ints of a record.
                    MyEnWordIndex.Status[MyEnWordIndex.Len] = myInput.readInt() - EncodeKey;
                    MyEnWordIndex.Position[MyEnWordIndex.Len] = myInput.readInt() - EncodeKey;
                    WordCount++;
                    MyEnWordIndex.Len++;
                    if (MyEnWordIndex.Len % 3000 == 0) {
                        publishProgress(MyEnWordIndex.Len * 100 / MAX_EN_WORD);
                    }
                    CurrentCh = MyWord.toCharArray()[0];
                    if (MyEnWordIndex.ChStartChar.indexOf(CurrentCh) < 0) {
                        if (oldChValue > 0)
                            MyEnWordIndex.ChStartIdx.add(oldChValue);
                        MyEnWordIndex.ChStartChar.add(CurrentCh);
                        oldChValue = 1;
                    } else {
                        oldChValue = oldChValue + 1;
                    }
                }
                myInput.close();
            } catch (Exception ignored) {
            }
            // Same closing steps as the Persian loader: the last run's count, a sentinel character
            // with count 1, then conversion of counts to cumulative start indexes with index 0
            // forced to 0.
            MyEnWordIndex.ChStartIdx.add(oldChValue);
            CurrentCh = (char) (CurrentCh + 1);
            MyEnWordIndex.ChStartChar.add(CurrentCh);
            MyEnWordIndex.ChStartIdx.add(1);
            for (int i = MyEnWordIndex.ChStartIdx.size() - 1; i > 0; i--) {
                CurrentValue = 0;
                for (int j = i - 1; j >= 0; j--) {
                    CurrentValue = CurrentValue + MyEnWordIndex.ChStartIdx.get(j);
                }
                MyEnWordIndex.ChStartIdx.set(i,CurrentValue);
            }
            MyEnWordIndex.ChStartIdx.set(0,0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hides this loader's bar; the screen switch waits until bFaLoadingDone is also set.
            MyEnProgress.setVisibility(View.GONE);
            bEnLoadingDone = true;
            if (bFaLoadingDone) {
                MyWebView.ShowDefaultScreen(InAppResponse, MyEnWordIndex.Len, MyFaWordIndex.Len);
                toolbar.setVisibility(View.VISIBLE);
                bLoadingDone = true;
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            MyEnProgress.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Holder for one looked-up entry. GetEnglishWordMeaning and GetFarsiWordMeaning fill the text
     * fields they read plus Word, Id and bEn. The fields neither of them assigns keep their
     * empty-string default.
     */
    public class DictionaryData {
        public Boolean bEn = true;
        public String Word = "";
        public int Status = 0;
        public int Id = 0;
        public String SimilarWords = "";
        public String Phonetics = "";
        public String Irregular = "";
        public String PictureFile = "";
        public String SoundLink = "";
        public String SoundFile = "";
        public String ShortPersianDictionary = "";
        public String PersianDictionary = "";
        public String SpecialPersianDictionary = "";
        public String PersianCollocations = "";
        public String Synonyms = "";
        public String Examples = "";
        public String Longman = "";
        public String AmericanHeritage = "";
        public String Oxford = "";
        public String Cambridge = "";
        public String CommonErrors = "";
        public String Collocations = "";
        public String Thesaurus = "";
        public String Idioms = "";
        public String Acronyms = "";

    }

    /**
     * One search result row: s is the word, status the English status bits (0 for Persian), and i
     * the index times 2 for English or times 2 plus 1 for Persian. So i%2 gives the language and
     * i/2 the index; for example index 10 becomes 20 (English) or 21 (Persian).
     */
    public class StringIntStruct {
        public String s;
        public int status;
        public int i;
    }

    /**
     * Word, Status and Position are parallel arrays valid up to Len. ChStartChar[k] is the first
     * character of run k, and ChStartIdx[k] is its first index, with ChStartIdx[k+1] its end; the
     * loaders add a sentinel entry for this.
     */
    public class DictionaryIndex {
        public int Len;
        public List<Character> ChStartChar;
        public List<Integer> ChStartIdx;
        public String[] Word;
        public int[] Status;
        public int[] Position;
        /**
         * Status is allocated only for the English index; the Persian index leaves it null, which
         * is why Search and SearchPersonalFlashCards use status 0 for Persian rows.
         */
        public DictionaryIndex(int Max_Len, boolean bEn) {
            if (bEn) {
                ChStartChar = new ArrayList<>(30);
                ChStartIdx = new ArrayList<>(30);
                Status = new int[Max_Len];
            } else {
                ChStartChar = new ArrayList<>(40);
                ChStartIdx = new ArrayList<>(40);
            }
            Word = new String[Max_Len];
            Position = new int[Max_Len];
            Len = 0;
        }
        /**
         * Releases word storage by emptying the character table and replacing Word and Position
         * with empty arrays; Len and Status are left as they are.
         */
        public void Clear() {
            try {
                ChStartChar.clear();
                ChStartIdx.clear();
                Arrays.fill(Word,null);
                Arrays.fill(Position,0);
                Word= new String[0];
                Position = new int[0];
            }catch (Exception ignored){
            }
        }
        public boolean Contains(String word) {
            return IndexOf(word) >= 0;
        }
        /**
         * word must be non-empty, since its first character picks the run. The method does an
         * exact, case-sensitive linear scan of that run only and returns -1 when the character has
         * no run or no word in the run is equal.
         */
        public int IndexOf(String word) {
            int wIndex = -1;
            char c = word.toCharArray()[0];
            int chidx = ChStartChar.indexOf(c);
            if (chidx >= 0) {
                int start = ChStartIdx.get(chidx);
                int end = ChStartIdx.get(chidx + 1);

                for (int i = start; i < end; i++) {
                    if (word.equals(Word[i])) {
                        wIndex = i;
                        break;
                    }
                }
            }
            return wIndex;
        }
    }

    /**
     * Capacities of the index arrays, also used as the divisors for progress percentages.
     */
    private int MAX_EN_WORD = 176000;
    private int MAX_FA_WORD = 206000;
    /**
     * Cap on Search results; the padding step runs only while matches number fewer than
     * MAX_LIST_ITEMS-10, that is 190.
     */
    public int MAX_LIST_ITEMS = 200;
    private int MAX_FLASHLIST_ITEMS = 1000;
    /**
     * When true, Search restricts results to Category (see the filter built there).
     */
    public boolean bSearchCategory = false;
    public WordStatus Category;
    public DictionaryIndex MyEnWordIndex = null;
    public DictionaryIndex MyFaWordIndex = null;
    /**
     * Not assigned in this class; it must be non-null before Search runs with bSearchCategory set
     * and Category PersonalFlashCard.
     */
    public List<String> MyPersonalFlashCardList = null;
    /**
     * Set once both loaders have finished, in whichever onPostExecute runs second.
     */
    public boolean bLoadingDone = false;
    private boolean bEnLoadingDone = false;
    private boolean bFaLoadingDone = false;
    private Context MyContext;
    private ProgressBar MyEnProgress;
    private ProgressBar MyFaProgress;
    private WebViewMan MyWebView;
    private String InAppResponse = "";
    private Toolbar toolbar;
    public String sDataDir = "file:///android_asset/data/res/";

    /**
     * Requires LoadDictionary to have created both indexes.
     */
    public void Shutdown() {
        MyEnWordIndex.Clear();
        MyFaWordIndex.Clear();
    }

    public DictionaryMan(Context mcontext) {
        MyContext = mcontext;
    }

    /**
     * Creates both indexes before starting the loaders, which fill them in place. It shows the
     * loading screen and hides the toolbar until both loaders finish, and reads the cached
     * response before starting the download so a fresh result later replaces it.
     */
    public void LoadDictionary(ProgressBar enProgress, ProgressBar faProgress, Toolbar mToolbar, WebViewMan mWebView) {
        MyEnWordIndex = new DictionaryIndex(MAX_EN_WORD, true);
        MyFaWordIndex = new DictionaryIndex(MAX_FA_WORD, false);
        bLoadingDone = false;
        MyEnProgress = enProgress;
        MyFaProgress = faProgress;
        toolbar = mToolbar;
        MyWebView = mWebView;
        MyWebView.ShowLoadingScreen();
        toolbar.setVisibility(View.GONE);
        try {
            SharedPreferences msPrefs = MyContext.getSharedPreferences(MyContext.getPackageName(), Context.MODE_PRIVATE);
            InAppResponse = msPrefs.getString("InAppResponse", "");
        }catch (Exception ignored){

        }
        try {
            MyDownloaderAsync MyDownloader = new MyDownloaderAsync();
            // The address comes from the "InAppUrl" preference, with a built-in default; tracking
            // parameters and the web view's version code are appended.
            String sInAppUrl = MyContext.getSharedPreferences(MyContext.getPackageName(), Context.MODE_PRIVATE).getString("InAppUrl", "https://www.dictionary-app.example/InApp/");
            String[] urls = new String[]{sInAppUrl + "?utm_source=android&utm_medium=tdictionary&utm_campaign=android_application&utm_version=" + MyWebView.VersionCode};
            MyDownloader.execute(urls);
        } catch (Exception ignored) {
        }

        EnDictionaryLoaderAsync MyEnDictionaryLoader = new EnDictionaryLoaderAsync();
        FaDictionaryLoaderAsync MyFaDictionaryLoader = new FaDictionaryLoaderAsync();
        // Where execute uses the platform's serial executor, the download, English load and
        // Persian load run one after another on a single background thread, so loading waits for
        // the download to finish or time out.
        MyEnDictionaryLoader.execute();
        MyFaDictionaryLoader.execute();

    }

    /**
     * Id is an index into MyEnWordIndex. Entries are split into asset files of 25000, so Id 60000
     * reads tgdic4.bin (60000/25000 + 2), and Position[Id] is the byte offset inside that file.
     * Any exception returns what was filled so far; Word, Status and Id are set only if every
     * earlier read succeeded.
     */
    public DictionaryData GetEnglishWordMeaning(int Id) {
        DictionaryData mydata = new DictionaryData();
        try {
            int DbIndex = Id / 25000 + 2;
            //Start Read from position
            int idx = MyEnWordIndex.Position[Id];
            DataInputStream myInput = new DataInputStream(MyContext.getResources().getAssets().open("data/tgdic" + DbIndex + ".bin"));
            byte[] wB;
            int wL;
            // An empty asset skips the field reads, but word, status and id are still filled in.
            if (myInput.available() > 0) {
                myInput.skipBytes(idx);
                // Fields follow in a fixed order, each as an int length minus 11813 followed by
                // its bytes. A length of zero or less means the field is absent and no bytes
                // follow, so the next length is read immediately.
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.ShortPersianDictionary = Unzip(wB);
                }
                // The sound link and similar words are stored as plain UTF-8; the other fields are
                // gzip data decoded by Unzip.
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.SoundLink = new String(wB, "UTF-8");
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.PersianDictionary = Unzip(wB);
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.SpecialPersianDictionary = Unzip(wB);
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.SimilarWords = new String(wB, "UTF-8");
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.PersianCollocations = Unzip(wB);
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.Synonyms = Unzip(wB);
                }
            }
            mydata.Status = MyEnWordIndex.Status[Id];
            mydata.Word = MyEnWordIndex.Word[Id];
            mydata.bEn = true;
            mydata.Id = Id;
            myInput.close();
        } catch (Exception ignored) {
        }
        return mydata;
    }

    /**
     * Same scheme as GetEnglishWordMeaning, with blocks starting at tgdic11.bin, so Id 30000 reads
     * tgdic12.bin. Records hold three fields: similar words as plain UTF-8, then the dictionary
     * text and the collocations as gzip data. Status is not read, since the Persian index has
     * none.
     */
    public DictionaryData GetFarsiWordMeaning(int Id) {
        DictionaryData mydata = new DictionaryData();
        try {
            int DbIndex = Id / 25000 + 11;
            //Start Read from position
            int idx = MyFaWordIndex.Position[Id];
            DataInputStream myInput = new DataInputStream(MyContext.getResources().getAssets().open("data/tgdic" + DbIndex + ".bin"));
            byte[] wB;
            int wL;
            if (myInput.available() > 0) {
                myInput.skipBytes(idx);
                wL = myInput.readInt()-11813;
                if (wL>0) {
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.SimilarWords = new String(wB, "UTF-8");
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.PersianDictionary = Unzip(wB);
                }
                wL = myInput.readInt()-11813;
                if (wL>0){
                    wB = new byte[wL];
                    myInput.read(wB);
                    mydata.PersianCollocations = Unzip(wB);
                }

            }
            mydata.Word = MyFaWordIndex.Word[Id];
            mydata.bEn = false;
            mydata.Id = Id;
            myInput.close();
        } catch (Exception ignored) {
        }
        return mydata;
    }

    /**
     * Maps Persian input to the letter forms used in the index: Arabic yeh and alef maksura become
     * Farsi yeh, alef with madda becomes alef, hamza is removed, Arabic kaf becomes keheh, alef
     * with fathatan becomes alef, and the division sign becomes peh.
     */
    private String GetiWord(String word) {
        word = word.replace('\u064a', '\u06cc');
        word = word.replace('\u0649', '\u06cc');
        word = word.replace('\u0622', '\u0627');
        word = word.replace("\u0621", "");
        word = word.replace('\u0643', '\u06a9');
        word = word.replace("\u0627\u064b", "\u0627");
        word = word.replace("\u00f7", "\u067e");
        return word;
    }

    /**
     * Returns flashcard words that are in the index and start with Word, in list order, padded as
     * in Search with the card's words after the last match, capped at MAX_FLASHLIST_ITEMS.
     */
    private List<StringIntStruct> SearchPersonalFlashCards(String Word, boolean bEn, int iSearchStarter) {
        StringIntStruct si;
        List<StringIntStruct> alWord = new ArrayList<>(MAX_FLASHLIST_ITEMS);
        DictionaryIndex MyWordIndex;
        if (bEn)
            MyWordIndex = MyEnWordIndex;
        else
            MyWordIndex = MyFaWordIndex;
        int start = 0, last = -1;
        // Here iSearchStarter is a position in MyPersonalFlashCardList, not an index in the
        // dictionary.
        if (start < iSearchStarter) start = iSearchStarter;
        for (int i = start; i < MyPersonalFlashCardList.size(); i++) {
            if (alWord.size() >= MAX_FLASHLIST_ITEMS) break;
            si = new StringIntStruct();
            si.s = MyPersonalFlashCardList.get(i);
            // Card words missing from the index are skipped in both passes, so they never appear
            // in results.
            si.i = MyWordIndex.IndexOf(si.s);
            if (si.i >= 0) {
                if (bEn) {
                    si.status = MyEnWordIndex.Status[si.i];
                    si.i = si.i * 2;
                } else {
                    si.status = 0;
                    si.i = si.i * 2 + 1;
                }
                if (si.s.startsWith(Word)) {
                    alWord.add(si);
                    last = i;
                }
            }
        }
        //Then add the card's other words, from the list position after the last match
        if ((alWord.size() > 0 && alWord.size() < (MAX_LIST_ITEMS - 10)) || (alWord.size() < 1 && iSearchStarter > 0)) {
            int start1;
            if (alWord.size() > 0) {
                start1 = last + 1;
            } else start1 = iSearchStarter;
            for (int i = start1; i < MyPersonalFlashCardList.size(); i++) {
                if (alWord.size() >= MAX_FLASHLIST_ITEMS) break;
                si = new StringIntStruct();
                si.s = MyPersonalFlashCardList.get(i);
                int idx = MyWordIndex.IndexOf(si.s);
                if (idx < 0) continue;
                if (bEn) {
                    si.i = idx * 2;
                    si.status = MyEnWordIndex.Status[idx];
                } else {
                    si.i = idx * 2 + 1;
                    si.status = 0;
                }
                alWord.add(si);
            }
        }
        return alWord;
    }

    /**
     * Reduces free text to an index word. Input is lowercased and trimmed, and empty or null input
     * gives "". A first character below '!' or above 'z' selects Persian; otherwise the English
     * rules below apply. When nothing matches, the result falls back to the first character.
     */
    public String TryGetWord(String Word) {
        if (Word == null) Word = "";
        String oWord;
        Word = Word.toLowerCase().trim();
        if (Word.equals("")) return "";
        boolean bEn = true;
        char[] ch = Word.toCharArray();
        if ((ch[0] < '!') || (ch[0] > 'z')) bEn = false;
        if (!bEn) {
            // For Persian, the longest prefix found in the index is returned; for example, if only
            // the first two letters of a four-letter input form an indexed word, those two letters
            // come back.
            while (Word.length() > 0) {
                if (MyFaWordIndex.Contains(Word)) {
                    return Word;
                }
                Word = Word.substring(0, Word.length() - 1);
            }
            return String.valueOf(ch[0]);
        }
        if (MyEnWordIndex.Contains(Word)) {
            oWord = Word;
        } else {
            //Check special characters
            int idx;
            // Cuts at the first '(' that is not at position 0 and trims, repeating while more
            // remain; for example, "set (up)" becomes "set". A leading '(' stops the loop and is
            // kept.
            while (Word.length() > 1) {
                idx = Word.indexOf('(');
                if (idx > 0)
                    Word = Word.substring(0, idx).trim();
                else
                    break;
            }
            oWord = Word;
            //Check some affixes like : ing , ed, s and er and iest and est and or
            while (true) {
                // At three characters or fewer, affix rules stop and the word shrinks one letter
                // at a time until found.
                if (oWord.length() <= 3) {
                    while (oWord.length() > 0) {
                        if (MyEnWordIndex.Contains(oWord)) {
                            return oWord;
                        }
                        oWord = oWord.substring(0, oWord.length() - 1);
                    }
                    return String.valueOf(ch[0]);
                }
                Word = oWord;
                // Each round tries one suffix rule on oWord; on success oWord becomes the stem and
                // the loop ends. For example, "stories" ends with "ies" and becomes "story".
                if (Word.endsWith("ing")) {
                    Word = Word.substring(0, Word.length() - 3) + "e";
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    //One more letter
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("ier") || Word.endsWith("ies") || Word.endsWith("ied")) {
                    // "ier", "ies" and "ied" are checked before "iest", but "iest" never ends in
                    // any of them, so "happiest" still reaches the next branch and becomes
                    // "happy".
                    Word = Word.substring(0, Word.length() - 3) + "y";
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("iest")) {
                    Word = Word.substring(0, Word.length() - 4) + "y";
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("est")) {
                    // Cutting two characters keeps the e, so "largest" tries "large" first and
                    // then "larg".
                    Word = Word.substring(0, Word.length() - 2);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("er")) {
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("or")) {
                    Word = Word.substring(0, Word.length() - 2) + "e";
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("tion")) {
                    // For example, "creation" tries "creat", then "create", then "crea".
                    Word = Word.substring(0, Word.length() - 3);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    Word = Word + "e";
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    Word = Word.substring(0, Word.length() - 2);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                } else if (Word.endsWith("ness")) {
                    Word = Word.substring(0, Word.length() - 4);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    if (Word.endsWith("i")) {
                        Word = Word.substring(0, Word.length() - 1) + "y";
                        if (MyEnWordIndex.Contains(Word)) {
                            oWord = Word;
                            break;
                        }
                    }
                } else if (Word.endsWith("y")) {
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    if (Word.endsWith("l")) {
                        Word = Word.substring(0, Word.length() - 1);
                        if (MyEnWordIndex.Contains(Word)) {
                            oWord = Word;
                            break;
                        }
                    }
                } else if (Word.endsWith("s") || Word.endsWith("d")) {
                    Word = Word.substring(0, Word.length() - 1);
                    if (MyEnWordIndex.Contains(Word)) {
                        oWord = Word;
                        break;
                    }
                    if (Word.endsWith("e")) {
                        Word = Word.substring(0, Word.length() - 1);
                        if (MyEnWordIndex.Contains(Word)) {
                            oWord = Word;
                            break;
                        }
                    }
                }
                // If no rule found a stem, the round's word loses its last letter and is checked
                // directly. oWord shrinks by one each round, so the loop always reaches the
                // three-character branch. Example: "running" → "runne" and "runn" fail, then
                // "runnin", "runni" and "runn" fail, and "run" is found.
                oWord = oWord.substring(0, oWord.length() - 1);
                if (MyEnWordIndex.Contains(oWord)) {
                    break;
                }
            }
        }
        return oWord;
    }

    /**
     * Returns up to MAX_LIST_ITEMS rows for words starting with Word, beginning at dictionary
     * index iSearchStarter for paging. In category mode, flashcards are delegated to
     * SearchPersonalFlashCards, and other categories return an empty list for Persian, which has
     * no status bits.
     */
    public List<StringIntStruct> Search(String Word, int iSearchStarter, boolean bEn) {
        List<StringIntStruct> alWord;
        StringIntStruct si;
        int i;
        if (!bEn) {
            Word = GetiWord(Word);
        }

        if (bSearchCategory) {
            if (Category == WordStatus.PersonalFlashCard) {
                return SearchPersonalFlashCards(Word, bEn, iSearchStarter);
            } else if (!bEn){
                return new ArrayList<>();
            }
        }

        alWord = new ArrayList<>(MAX_LIST_ITEMS);
        DictionaryIndex MyWordIndex;
        if (bEn)
            MyWordIndex = MyEnWordIndex;
        else
            MyWordIndex = MyFaWordIndex;
        // An empty Word scans the whole index; otherwise the scan covers only the first
        // character's run, and an unknown first character gives an empty list.
        int start = 0, end = MyWordIndex.Len;
        if (Word.length() > 0) {
            char c = Word.toCharArray()[0];
            int chidx = MyWordIndex.ChStartChar.indexOf(c);
            if (chidx >= 0) {
                start = MyWordIndex.ChStartIdx.get(chidx);
                end = MyWordIndex.ChStartIdx.get(chidx + 1);
            } else
                return new ArrayList<>();
        }
        int filter = 0;
        boolean bAny = false;
        if (bSearchCategory) {
            // Category.value is a bit position in the status int. S1 also accepts S2 and S3, and
            // W1 also accepts W2 and W3; for example, S1 gives mask 1|2|4 = 7.
            filter = 1 << Category.value;
            if (Category == WordStatus.S1) {
                filter = filter | (1 << WordStatus.S2.value) | (1 << WordStatus.S3.value);
            } else if (Category == WordStatus.W1) {
                filter = filter | (1 << WordStatus.W2.value) | (1 << WordStatus.W3.value);
            }
        } else
            bAny = true;

        // A starter inside or past the run moves the scan start forward; a starter past the run
        // end gives no prefix matches.
        if (start < iSearchStarter) start = iSearchStarter;
        for (i = start; i < end; i++) {
            if (alWord.size() >= MAX_LIST_ITEMS) break;
            si = new StringIntStruct();
            if (bEn) {
                si.i = i * 2;
                si.status = MyWordIndex.Status[i];
            } else {
                si.i = i * 2 + 1;
                si.status = 0;
            }
            si.s = MyWordIndex.Word[i];
            if (bAny || ((si.status & filter) != 0)) {
                if (si.s.startsWith(Word))
                    alWord.add(si);
            }
        }

        //Then add other words
        if ((alWord.size() > 0 && alWord.size() < (MAX_LIST_ITEMS - 10)) || (alWord.size() < 1 && iSearchStarter > 0)) {
            end = MyWordIndex.Len;
            int start1;
            if (alWord.size() > 0) {
                si = alWord.get(alWord.size() - 1);
                // si.i / 2 recovers the index for both languages, since (2k+1)/2 is k in integer
                // division.
                start1 = (si.i / 2) + 1;
            } else start1 = iSearchStarter;
            for (i = start1; i < end; i++) {
                if (alWord.size() >= MAX_LIST_ITEMS) break;
                si = new StringIntStruct();
                if (bEn) {
                    si.i = i * 2;
                    si.status = MyWordIndex.Status[i];
                } else {
                    si.i = i * 2 + 1;
                    si.status = 0;
                }
                si.s = MyWordIndex.Word[i];
                if (bAny || ((si.status & filter) != 0))
                    alWord.add(si);
            }
        }

        return alWord;
    }


    /**
     * Splits on Sep and parses each piece as an int; pieces that fail to parse, including empty
     * ones, are skipped. For example, "3,x,,5" with ',' gives [3,5]; null or empty input gives an
     * empty list.
     */
    public List<Integer> GetIntList(String Vstr, char Sep) {
        List<Integer> aResult = new ArrayList<>();
        while (Vstr != null && Vstr.length() > 0) {
            try {
                int idy = Vstr.indexOf(Sep);
                if (idy >= 0) {
                    aResult.add(Integer.parseInt(Vstr.substring(0, idy)));
                    Vstr = Vstr.substring(idy + 1);
                } else {
                    aResult.add(Integer.parseInt(Vstr));
                    Vstr = null;
                }
            } catch (Exception ignored) {
                // Skip the entry that is not a number
                int idy = Vstr.indexOf(Sep);
                Vstr = idy >= 0 ? Vstr.substring(idy + 1) : null;
            }
        }
        return aResult;
    }

    /**
     * Empty pieces between separators are kept, but a trailing separator adds nothing; for
     * example, "a,,b," gives ["a","","b"].
     */
    public List<String> GetStringList(String Vstr, char Sep) {
        List<String> aResult = new ArrayList<>();
        while (Vstr != null && Vstr.length() > 0) {
            try {
                int idy = Vstr.indexOf(Sep);
                if (idy >= 0) {
                    aResult.add(Vstr.substring(0, idy));
                    Vstr = Vstr.substring(idy + 1);
                } else {
                    aResult.add(Vstr);
                    Vstr = null;
                }
            } catch (Exception ignored) {
            }
        }
        return aResult;
    }

    /**
     * Decodes a whole gzip byte array in 32-byte chunks and returns the result as UTF-8 text. Any
     * error returns "", so a corrupt field shows as empty rather than failing the lookup.
     */
    private String Unzip(byte[] compressed) {
        int BUFFER_SIZE = 32;
        String s = "";
        try {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed), BUFFER_SIZE);
            byte[] data = new byte[BUFFER_SIZE];
            int count;
            ByteArrayOutputStream memory = new ByteArrayOutputStream();
            do {
                // read returns -1 at end of data, which ends the loop.
                count = gis.read(data, 0, BUFFER_SIZE);
                if (count > 0)
                    memory.write(data, 0, count);
            } while (count > 0);
            gis.close();
            compressed = memory.toByteArray();
            s = new String(compressed, "UTF-8");
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Each value is a bit position in the English status ints, tested in Search as status & (1 <<
     * value). Search groups only S1 with S2 and S3, and W1 with W2 and W3; every other category
     * matches its own bit alone.
     */
    public enum WordStatus {
        S1(0),
        S2(1),
        S3(2),
        W1(3),
        W2(4),
        W3(5),
        Academic(6),
        Formal(7),
        Informal(8),
        W504(11),
        W1100(12),
        WToefl(13),
        WIelts(14),
        WGRE(15),
        SoundFile(19),
        SoundLink(20),
        PictureFile(21),
        PictureLink(22),
        PersianDictionary(24),
        ShortPersianDictionary(25),
        SpecialPersianDictionary(26),
        NotSelected(28),
        CommonErrors(29),
        Acronyms(30),
        Idioms(31),
        PersonalFlashCard(32);
        public final int value;

        WordStatus(int i) {
            value = i;
        }
    }
}
