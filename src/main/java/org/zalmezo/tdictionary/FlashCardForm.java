/*
 * Keeps flash-card decks as plain text files, one word per line, in a fixed folder on external
 * storage, and mirrors them in memory. The constructor creates the folder and a default deck file
 * if they are missing, then loads every .txt file into a FlashCardData named after the file
 * without its extension. Lookups, adds and removals work on the in-memory lists. Each change
 * rewrites only the affected deck's file through SaveFile. Words are stored lowercased and
 * trimmed, and caller input is normalized the same way before any comparison.
 */
package org.zalmezo.tdictionary;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

class FlashCardForm {
    /**
     * Decks are kept in the order listFiles returned their files. The indexes passed to
     * GetFlashCardWords and GetFlashCardName refer to this order.
     */
    private List<FlashCardData> MyFlashCards = new ArrayList<>();
    private File UserDir;

    public FlashCardForm() {
        try {
            UserDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ZalmeZo" + File.separator + "TDictionary" + File.separator + "Flash Cards");
            if (!UserDir.exists()) {
                UserDir.mkdirs();
            }

            // The default deck is written as a single empty line. LoadFlashCards drops that line,
            // so the deck loads with no words.
            File file = new File(UserDir, "فلش کارت شخصی من 1.txt");
            if(!file.exists()) {
                FileOutputStream os = new FileOutputStream(file);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write("");
                writer.newLine();
                writer.flush();
                writer.close();
            }
        } catch (Exception ignored) {}
        LoadFlashCards();
    }

    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        try {
            // listFiles returns null when the path is not a readable directory. The loop then
            // throws, the exception is caught, and an empty list is returned.
            File[] files = parentDir.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    // The suffix check is case-sensitive, so "a.TXT" is not loaded.
                    if (file.getName().endsWith(".txt")) {
                        inFiles.add(file);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return inFiles;
    }

    private void LoadFlashCards() {
        int i;
        // Clear empties each old deck's word list and name before the decks are dropped. Any list
        // handed out earlier by GetFlashCardWords therefore becomes empty too.
        for (i = 0; i < MyFlashCards.size(); i++) {
            FlashCardData fData = MyFlashCards.get(i);
            fData.Clear();
        }
        MyFlashCards.clear();
        try {
            List<File> txtFiles = getListFiles(UserDir);
            for (i = 0; i < txtFiles.size(); i++) {
                try {
                    String filename = txtFiles.get(i).getName();
                    // Removes the four characters of ".txt", so "verbs.txt" becomes the deck name
                    // "verbs".
                    FlashCardData fData = new FlashCardData(filename.substring(0,filename.length() - 4));
                    FileInputStream is = new FileInputStream(txtFiles.get(i));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = reader.readLine();
                    while(line != null) {
                        line = line.toLowerCase().trim();
                        // Blank lines are skipped. Duplicate lines within one file are kept as
                        // read.
                        if (!line.equals(""))fData.Words.add(line);
                        line = reader.readLine();
                    }
                    // The deck is added only after the whole file is read. A file that throws
                    // midway is skipped while the other decks still load.
                    MyFlashCards.add(fData);
                    reader.close();
                } catch(Exception ignored){}
            }
        } catch (Exception ignored) {}
    }

    public List<String> GetFlashCardNames() {
        List<String> aList = new ArrayList<>();
        for (int i = 0; i < MyFlashCards.size(); i++) {
            aList.add(MyFlashCards.get(i).Name);
        }
        return aList;
    }

    public List<String> GetFlashCardWords(int Idx) {
        // Returns the deck's own list rather than a copy, so a caller's edits change the stored
        // deck. An out-of-range index gets a new empty list.
        if (Idx >= 0 && Idx < MyFlashCards.size()) return MyFlashCards.get(Idx).Words;
        return new ArrayList<>();
    }

    public String GetFlashCardName(int Idx) {
        if (Idx >= 0 && Idx < MyFlashCards.size()) return MyFlashCards.get(Idx).Name;
        return "";
    }

    public boolean IsSavedToFlashCard(String w) {
        if (w == null || w.equals(""))return false;
        String s = w.toLowerCase().trim();
        if (s.equals("")) return false;
        for (int i = 0; i < MyFlashCards.size(); i++) {
            FlashCardData fData = MyFlashCards.get(i);
            // Matching is exact on the normalized word. "Apple " matches a stored "apple", but
            // "apples" does not.
            if (fData.Words.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean RemoveFromFlashCard(String w) {
        if (w == null || w.equals("")) return false;
        String s = w.toLowerCase().trim();
        if (s.equals("")) return false;
        // Only the first deck containing the word is changed and saved. The same word in later
        // decks is left in place. The return value is the save result.
        for (int i = 0; i < MyFlashCards.size(); i++) {
            FlashCardData fData = MyFlashCards.get(i);
            if (fData.Words.contains(s)) {
                fData.Words.remove(s);
                return SaveFile(fData);
            }
        }
        return false;
    }

    private boolean SaveFile(FlashCardData fData) {
        boolean res = false;
        try {
            // The file name is rebuilt from the deck name, so a deck loaded from "x.txt" writes
            // back to that same file. The file is overwritten with the current words.
            File file = new File(UserDir, fData.Name + ".txt");
            FileOutputStream os = new FileOutputStream(file);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
            for (int i = 0; i < fData.Words.size(); i++) {
                writer.write(fData.Words.get(i));
                writer.newLine();
            }
            writer.flush();
            writer.close();
            res = true;
        } catch (Exception ignored) {}
        return  res;
    }

    public boolean AddToFlashCard(String w, String filename) {
        if (w == null || w.equals("")) return false;
        String s = w.toLowerCase().trim();
        if (s.equals("")) return false;
        if (filename == null || filename.equals("")) return false;
        String s1 = filename.trim();
        if (s1.equals("")) return false;
        for (int i = 0; i < MyFlashCards.size(); i++) {
            FlashCardData fData = MyFlashCards.get(i);
            // Only the requested name is trimmed, and the comparison is case-sensitive, so "Verbs"
            // and "verbs" are different decks.
            if (fData.Name.equals(s1)) {
                // If the word is already present it is not added again, but the file is still
                // rewritten and that result is returned.
                if (!fData.Words.contains(s)) fData.Words.add(s);
                return SaveFile(fData);
            }
        }
        FlashCardData newfData = new FlashCardData(s1);
        newfData.Words.add(s);
        // A new deck joins the in-memory list only after its file is written, so a failed write
        // adds no deck.
        if (SaveFile(newfData)) {
            MyFlashCards.add(newfData);
            return true;
        }
        return false;
    }

    public class FlashCardData {
        public String Name = "";
        public List<String> Words = new ArrayList<>();

        public FlashCardData(String str) {
            Name = str;
        }

        /**
         * Empties this deck's words and name. LoadFlashCards calls this on every old deck before
         * reloading.
         */
        public void Clear() {
            if (!Words.isEmpty())Words.clear();
            Name = "";
        }
    }

}
