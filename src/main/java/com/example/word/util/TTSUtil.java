/*
 * Speaks English text through the app-wide TextToSpeech engine held in MyApp and stops it on
 * request.
 */
package com.example.word.util;

import android.speech.tts.TextToSpeech;

import com.example.word.MyApp;

import java.util.Locale;

public class TTSUtil {
    private static TextToSpeech textToSpeech = null;

    public static synchronized void speak(String text) {
        // The field is copied from MyApp only here, so stopTTS does nothing until speak has run
        // once. QUEUE_FLUSH drops queued speech so the new text starts at once.
        textToSpeech = MyApp.textToSpeech;
        textToSpeech.setLanguage(Locale.ENGLISH);
        textToSpeech.setSpeechRate(1.0f);
        textToSpeech.setPitch(1.0f);
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public static void stopTTS() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }
}
