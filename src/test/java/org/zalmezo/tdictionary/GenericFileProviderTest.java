/*
 * Checks that a flash-card file written by FlashCardForm can be shared through the app's
 * FileProvider authority and read back through the content resolver as a content URI.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {
    @Test
    public void aFlashCardFileIsReadBackThroughItsContentUri() throws Exception {
        new FlashCardForm().AddToFlashCard("run", "Words");
        File file = new File(Environment.getExternalStorageDirectory(), "ZalmeZo/TDictionary/Flash Cards/Words.txt");
        Context context = RuntimeEnvironment.getApplication();

        // The authority string must match the provider the app declares, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(context, "org.zalmezo.tdictionary.fileprovider", file);

        assertEquals("content", uri.getScheme());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri)))) {
            // The card file holds one word per line, so the first line is the added word.
            assertEquals("run", reader.readLine());
        }
    }
}
