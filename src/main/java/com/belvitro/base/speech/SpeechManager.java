/*
 * Wraps one shared TextToSpeech engine behind a lazily created singleton. init must run first.
 * Speech requests made before init or after onStop are silently dropped, and onStop releases the
 * engine so a later init builds a fresh one.
 */
package com.belvitro.base.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.belvitro.base.utils.Logs;

import java.util.Locale;

public class SpeechManager implements TextToSpeech.OnInitListener{

    private final String TAG = SpeechManager.class.getSimpleName();

    private TextToSpeech mTextToSpeech;

    private static class InstanceHolder {
        private static SpeechManager instance = new SpeechManager();
    }

    public static SpeechManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        if (context == null)  return;
        if (mTextToSpeech == null) {
            // Passing this as the listener means onInit sets the language once the engine is
            // ready; repeated init calls reuse the existing engine.
            mTextToSpeech = new TextToSpeech(context, this);
            mTextToSpeech.setPitch(1.0f);
        }
    }

    @Override
    public void onInit(int status) {
        if(status == TextToSpeech.SUCCESS) {
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Logs.i(TAG, "数据丢失或不支持");
            }
        }
    }

    public void startSpeech(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (mTextToSpeech == null) return;
        // QUEUE_ADD appends to pending speech instead of interrupting it.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
    }
    
    public void onStop() {
        if (mTextToSpeech == null) return;
        mTextToSpeech.stop();
        mTextToSpeech.shutdown();
        mTextToSpeech = null;
    }
}
