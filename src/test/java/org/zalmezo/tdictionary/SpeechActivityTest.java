/*
 * Drives SpeechActivity through its buttons. Play reads the edit box and speaks it in the accent
 * of the checked radio button. Record launches the speech recogniser for English and writes its
 * numbered results, or a no-result message, into a text view. Back has to be pressed twice to
 * leave. Each test gets a fresh activity whose text-to-speech engine has already been told it
 * initialised successfully.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
    private SpeechActivity activity;
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() {
        // setup() runs create through resume, and the engine is made during it, so the last
        // instance is the activity's own.
        activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /**
     * The text is placed before the click so the play handler sees it.
     */
    private void play(String text) {
        ((EditText) activity.findViewById(R.id.speech_editText)).setText(text);
        activity.findViewById(R.id.speech_play).performClick();
    }

    @Test
    public void playSpeaksTheTextWithTheChosenAccent() {
        // Both locales are registered so the UK choice can be applied rather than falling back.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        ((RadioButton) activity.findViewById(R.id.speech_rb_uk)).setChecked(true);

        play("good morning");

        assertEquals("good morning", tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());
    }

    @Test
    public void anEmptyBoxOrNoEnglishVoiceSpeaksNothing() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // An empty box is rejected before speaking, so nothing is ever spoken and the last text
        // stays null.
        play("");
        assertNull(tts.getLastSpokenText());

        // With no English voice at all, each fallback fails and a toast tells so.
        ShadowTextToSpeech.reset();
        play("hello");
        assertNull(tts.getLastSpokenText());
        // Only the toast's leading word is checked, so the rest of the message may change without
        // breaking this test.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا"));
    }

    @Test
    public void recordListsTheRecognisersNumberedResults() {
        activity.findViewById(R.id.speech_record).performClick();
        // The recorded request intent is reused below, because receiveResult matches the result to
        // the request through it.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("en", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        TextView results = activity.findViewById(R.id.speech_recog_textview);

        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello", "yellow")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
        // Each result is numbered from 1 and ends with a space and a newline, so two results give
        // "1. hello \n2. yellow \n".
        assertEquals("1. hello \n2. yellow \n", results.getText().toString());

        // A cancelled result with null data replaces the earlier list instead of adding to it.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("بدون نتیجه", results.getText().toString());
    }

    @Test
    public void theFirstBackOnlyWarnsAndASecondLeaves() {
        // The first press only warns, so the activity is still running; the second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
