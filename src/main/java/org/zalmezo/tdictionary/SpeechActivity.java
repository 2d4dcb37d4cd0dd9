/*
 * Screen that speaks typed English aloud and runs the platform speech recognizer. The engine is
 * created in onCreate, stopped in onPause, and stopped and shut down in onDestroy. The play button
 * picks US or UK English from a radio button and falls back through the other variant and plain
 * English before speaking. The record button starts the recognizer activity, and its results
 * return through onActivityResult under the same request code. Leaving by back takes two presses
 * within eight seconds.
 */
package org.zalmezo.tdictionary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpeechActivity extends Activity {
    private TextToSpeech tts = null;
    private ImageButton PlayButton;
    private TextView spokenWords;
    /**
     * True means the next back press only shows a warning. The first press sets it to false, and
     * the timer's onFinish sets it back to true after 8000 ms.
     */
    private boolean bPreventBackButton = true;
    private CountDownTimer MyToastTimer = null;

    @Override
    public void onBackPressed() {
        final Toast MyBackToast = Toast.makeText(getBaseContext(), "جهت خروج گزینه بازگشت را مجددا انتخاب نمایید.", Toast.LENGTH_SHORT);
        if (bPreventBackButton) {
            MyBackToast.show();
            // While the timer runs, a second press reaches the else branch and leaves. When the
            // timer finishes, the next single press warns again.
            MyToastTimer = new CountDownTimer(8000, 8000) {
                public void onTick(long millisUntilFinished) {
                    MyBackToast.show();
                }

                public void onFinish() {
                    bPreventBackButton = true;
                }
            };
            MyToastTimer.start();
            bPreventBackButton = false;
        } else {
            if (MyToastTimer != null) {
                MyToastTimer.cancel();
                MyBackToast.cancel();
                MyToastTimer = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        if (tts != null) {
            tts.stop();
        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If engine setup fails, the play button is hidden.
                if(status != TextToSpeech.SUCCESS){
                    Toast.makeText(getBaseContext(),"خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.",Toast.LENGTH_SHORT).show();
                    PlayButton.setVisibility(View.INVISIBLE);
                }
                else{
                    // A rate of 0.8 makes speech four fifths of the engine's normal speed.
                    tts.setSpeechRate(0.8f);
                }
            }
        });
        PlayButton = findViewById(R.id.speech_play);
        final ImageButton RecordButton = findViewById(R.id.speech_record);
        spokenWords = findViewById(R.id.speech_recog_textview);
        final EditText speakEditText = findViewById(R.id.speech_editText);

        PlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Stops any speech in progress before the new text is spoken.
                    if (tts.isSpeaking())tts.stop();
                    String text = speakEditText.getText().toString();
                    if(text.length() > 0){
                        RadioButton rb = findViewById(R.id.speech_rb_uk);
                        Locale loc = Locale.US;
                        if(rb.isChecked())loc = Locale.UK;
                        // Fallback example: with UK selected but unavailable, the code tries US,
                        // then Locale.ENGLISH. Only if all three report missing data or
                        // unsupported does it show the toast and return without speaking.
                        int result = tts.setLanguage(loc);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            if (loc.equals(Locale.US))loc = Locale.UK;
                            else loc = Locale.US;
                            result = tts.setLanguage(loc);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                result = tts.setLanguage(Locale.ENGLISH);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Toast.makeText(getBaseContext(),"خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // The speak overload that takes a Bundle and an utterance id exists from
                        // API 21. Older devices use the HashMap form.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)ttsGreater21(text); else ttsUnder20(text);
                    }
                } catch(Exception ignored) {
                    // Any exception while choosing a language or speaking shows this toast instead
                    // of ending the activity.
                    Toast.makeText(getBaseContext(),"خطا در فراخوانی نرم افزار متن به گفتار - لطفا به بخش تنظیمات تلفن همراه خود مراجعه نمایید.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        RecordButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (tts.isSpeaking())tts.stop();
                            // This request code must match the one checked in onActivityResult.
                            final int VOICE_RECOGNITION = 1;
                            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                            i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please start speaking");
                            // Requests at most five alternatives. onActivityResult lists each one
                            // numbered.
                            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
                            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toString());
                            i.putExtra("calling_package", getPackageName());
                            startActivityForResult(i, VOICE_RECOGNITION);
                        } catch(Exception ignored) {
                            // startActivityForResult throws when no activity handles the recognize
                            // intent, and that case ends up here.
                            Toast.makeText(getBaseContext(),"نرم افزار تشخیص گفتار بر روی تلفن همراه شما یافت نشد.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The utterance id is this activity's hash code as a string, so every play on the same
        // screen reuses one id.
        String utteranceId=this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @Override
    public void onDestroy()
    {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        final int VOICE_RECOGNITION = 1;
        try {
            String Str;
            if (requestCode == VOICE_RECOGNITION && resultCode == RESULT_OK) {
                Str = "";
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && !results.isEmpty()) {
                    for (int i = 0; i < results.size(); i++) {
                        // For example, the results "hello" and "hollow" produce "1. hello \n2.
                        // hollow \n".
                        Str += (i + 1) + ". " + results.get(i) + " \n";
                    }
                } else {
                    Str = "بدون نتیجه";
                }
                spokenWords.setText(Str);
            }
            else {
                // A cancelled recognition or any other request code shows the same text as an
                // empty result list.
                spokenWords.setText("بدون نتیجه");
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception ignored) {
        }
    }
}
