/*
 * Wraps Android TextToSpeech for reading text aloud. init() creates the engine, and its init
 * callback runs configure(), which sets language, pitch and rate and marks the class ready; until
 * then speak() does nothing. The speech rate comes from the "speed_pref" setting through
 * loadSpeedPref(). After each spoken text, a volume check raises a low volume or shows one-time
 * hints, using flags kept in AppState.
 */
package com.prinenex.questionprompt.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.prinenex.questionprompt.AppState;

import java.util.HashMap;
import java.util.Locale;

public class Speaker {

    public static String language;
    /**
     * Static and shared by all instances; only configure() sets it, and nothing here clears it.
     */
    private static boolean ready = false;
    private TextToSpeech tts = null;
    /**
     * Static and set only by loadSpeedPref(); before that runs it holds the float default 0.
     */
    private static float speechRate;

    private final TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(final int status) {
            if (status == TextToSpeech.SUCCESS) {
                configure();
            } else {
                Log.e("error", "Initialization Failed!");
            }
        }
    };

    /**
     * Instantiate and setup the main TTS
     */
    public void init(Context context) {
        try {
            tts = new TextToSpeech(context, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shutdown(), stop() and isSpeaking() use tts directly, so init() must have created the engine
     * first.
     */
    public void shutdown() {
        tts.shutdown();
    }

    public void stop() {
        tts.stop();
    }

    public void configure() {
        // Only "UK" selects British English; "US", null and any other value give US English.
        if ("US".equals(language)) {
            tts.setLanguage(Locale.US);
        } else if ("UK".equals(language)) {
            tts.setLanguage(Locale.UK);
        } else {
            tts.setLanguage(Locale.US);
        }

        tts.setPitch(1);
        tts.setSpeechRate(speechRate);
        ready = true;
    }

    /**
     * Speaks the text with the TTS API available before API level 21.
     *
     * @param content text to be spoken
     */
    private void speakLegacy(String content) {
        @SuppressWarnings("deprecation")
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        //noinspection deprecation
        tts.speak(content, TextToSpeech.QUEUE_FLUSH, params);
    }

    public static void loadSpeedPref(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Maps the stored choices "1" to "5" onto rates 0.5 to 1.3; the default "3" gives 0.9, and
        // any other string leaves speechRate unchanged.
        String pref = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("speed_pref", "3");
        switch (pref) {
            case "1":
                speechRate = (float) 0.5;
                break;
            case "2":
                speechRate = (float) .7;
                break;
            case "3":
                speechRate = (float) .9;
                break;
            case "4":
                speechRate = (float) 1.1;
                break;
            case "5":
                speechRate = (float) 1.3;
                break;
        }
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void speak(Context context, String text) {
        if (ready) {
            // Rate and pitch are set again before each utterance so a changed speed setting
            // applies without reconfiguring.
            tts.setSpeechRate(speechRate);
            tts.setPitch(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                speakUtterance(text);
            } else {
                speakLegacy(text);
            }

            adjustVolume(context);
        }
    }

    private void adjustVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Low means at most a tenth of the maximum: with a maximum of 15, a volume of 1 counts as
        // low, and auto-volume sets it to (int) 10.5 = 10.
        if (currentVolume <= maxVolume * 0.1f) {
            if (AppState.autoVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.7f), 0);
                Toast.makeText(context, "Low volume detected, automatically adjusted to 70%.\n(you can disable this function in settings)", Toast.LENGTH_SHORT).show();
            } else {
                showVolumeHint(context);
            }
        } else {
            showInterruptHint(context);
        }
    }

    private void showInterruptHint(Context context) {
        // interruptHintPending acts as a one-shot flag: it is cleared after the first hint, so this
        // toast appears only once. showVolumeHint does the same with volumeHintPending.
        if (AppState.interruptHintPending) {
            Toast.makeText(context, "Press \"back\" to interrupt the audio.", Toast.LENGTH_SHORT).show();
            AppState.interruptHintPending = false;
        }
    }

    private void showVolumeHint(Context context) {
        if (AppState.volumeHintPending) {
            Toast.makeText(context, "Please turn the volume up.\n(you can enable auto-volume in settings)", Toast.LENGTH_SHORT).show();
            AppState.volumeHintPending = false;
        }
    }

    /**
     * New API for API level 21+. Replacement for {@link #speakLegacy(String)}.
     *
     * @param text text to be spoken
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakUtterance(String text) {
        // The id is this instance's hash code, so every utterance from one Speaker shares the same
        // id; QUEUE_FLUSH drops anything still queued.
        final String utteranceId = hashCode() + "";
        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }
}
