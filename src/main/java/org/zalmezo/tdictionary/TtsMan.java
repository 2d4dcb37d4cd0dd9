/*
 * Wraps one TextToSpeech engine for speaking words from other screens. Start must be called first.
 * SpeakOut and Stop do nothing until the engine's init callback reports success, and ShutDown
 * stops and releases the engine. SpeakOut tries the requested locale, then the other of US or UK,
 * then plain English, and shows a long toast if none is available.
 */
package org.zalmezo.tdictionary;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
class TtsMan {
    private TextToSpeech tts = null;
    /**
     * Set only from the init callback on success. ShutDown does not reset it.
     */
    private boolean IsReady = false;
    private Context MyContext;

    public TtsMan() {
    }

    /**
     * Context is kept for the error toasts in SpeakOut. Calling Start again creates a new engine
     * without shutting down the previous one.
     */
    public void Start(Context mcontext) {
        MyContext = mcontext;
        tts = new TextToSpeech(MyContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    IsReady = true;
                    tts.setSpeechRate(0.8f);
                }
            }
        });
    }

    public void Stop() {
        if (IsReady) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
        }
    }

    public void ShutDown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            // Clearing the field lets a later Start build a fresh engine. Calling ShutDown before
            // Start does nothing.
            tts = null;
        }
    }

    private boolean isEmpty(String str) {
        try {
            // An empty string and null both count as empty, so SpeakOut returns without touching
            // the engine.
            return str == null || str.length() < 1;
        } catch(Exception ignored) {
            return true;
        }
    }

    public void SpeakOut(String MyWords, Locale MyLoc) {
        if (!IsReady)return;
        try {
            if (isEmpty(MyWords)) return;
            int result = tts.setLanguage(MyLoc);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Any locale other than US falls back to US first. For example, a French request
                // tries French, then US, then Locale.ENGLISH.
                Locale locale = MyLoc.equals(Locale.US)?Locale.UK:Locale.US;
                result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = tts.setLanguage(Locale.ENGLISH);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(MyContext,
                                "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // QUEUE_FLUSH in both helpers drops anything still queued, so each call replaces
            // earlier speech.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)ttsGreater21(MyWords); else ttsUnder20(MyWords);
        }
        catch (Exception ignored) {
            Toast.makeText(MyContext,
                    "خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id is this object's hash code as a string, so every utterance from one TtsMan shares
        // the same id.
        String utteranceId=this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }
}
