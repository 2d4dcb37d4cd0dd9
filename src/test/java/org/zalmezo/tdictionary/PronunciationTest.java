/*
 * Checks that play links followed on the meaning page reach the right player. A tts link goes to
 * the text-to-speech engine in the accent the link names. An mp3 link becomes a stream address
 * built from the stored SoundUrl, and the MediaPlayer playing it ends up released once playback is
 * over.
 */
package org.zalmezo.tdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The play links of the meaning page. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest {
    @Test
    public void aTtsLinkSpeaksTheWordInItsAccent() {
        // Both accents are registered as available in the shadow, so that switching to either one
        // can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        MainActivity activity = Screens.launchLoaded();
        // The activity creates its engine during launch, so the last instance is that engine.
        // onInit is fired by hand with SUCCESS so the activity treats the engine as ready.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The %20 in the path comes out as spaces in the spoken text, and the uk segment selects
        // Locale.UK.
        assertTrue(MainScreenTest.follow(activity, "zalmezo://play/tts/uk/take%20care%20of"));
        assertEquals("take care of", tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());

        // Following a us link on the same engine shows that the language is set per link, not kept
        // from the previous one.
        MainScreenTest.follow(activity, "zalmezo://play/tts/us/run");
        assertEquals("run", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void anMp3LinkStreamsFromTheSoundUrlAndReleasesThePlayer() {
        MainActivity activity = Screens.launchLoaded();
        // commit writes synchronously, so the base address is stored before the link is followed.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("SoundUrl", "http://127.0.0.1:8000/Sound/").commit();
        // The expected address is the stored base followed by the file name taken from the link.
        String url = "http://127.0.0.1:8000/Sound/run_us.mp3";
        // The shadow is given a 500 ms duration and no preparation delay for this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Captures each MediaPlayer the app constructs; players.get(0) below needs the link to
        // have created at least one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        assertTrue(MainScreenTest.follow(activity, "zalmezo://play/run_us.mp3"));
        // Runs the queued main-looper work so the player gets prepared and started.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Advancing 1 s passes the 500 ms duration, so completion fires and the player reaches
        // END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
