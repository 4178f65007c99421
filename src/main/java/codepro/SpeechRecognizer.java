/*
 * Wraps Android's SpeechRecognizer so callers deal with checked exceptions and a smaller listener.
 * create builds the platform recognizer. setRecognitionMode and setLanguage add extras to one
 * shared intent, and startListening attaches a fresh callback bridge before sending that intent.
 * Results arrive later on the callback: the top text with its score, a no-match signal, or a
 * wrapped error code.
 */
package codepro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Listens through Android's own speech recognizer and hands its callbacks to a
 * {@link RecognitionListener}.
 */
public class SpeechRecognizer {

    private final android.speech.SpeechRecognizer recognizer;
    /**
     * One intent is reused for every round, so each setting stays until it is overwritten and
     * applies to every later startListening.
     */
    private final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

    private SpeechRecognizer(android.speech.SpeechRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    /** Makes a recognizer. */
    public static SpeechRecognizer create(Context context) throws RecognitionSetupException {
        try {
            return new SpeechRecognizer(android.speech.SpeechRecognizer.createSpeechRecognizer(context));
        } catch (RuntimeException e) {
            throw new RecognitionSetupException("No speech recognizer", e);
        }
    }

    /** Sets the language model. */
    public void setRecognitionMode(RecognitionMode mode) {
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, mode.languageModel);
    }

    /** Sets the language to recognize. */
    public void setLanguage(String language) {
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
    }

    /** Starts listening; what is heard goes to the listener. */
    public void startListening(Context context, final RecognitionListener listener)
            throws RecognitionException, RecognitionStartException {
        // Each call replaces the previous bridge, so only the latest listener hears results.
        recognizer.setRecognitionListener(new android.speech.RecognitionListener() {
            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onResults(Bundle results) {
                // Keeps only the first text and its score. For example, texts [bonjour, bon jour]
                // with scores [0.9, 0.4] give bonjour at 0.9.
                ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                float[] scores = results.getFloatArray(android.speech.SpeechRecognizer.CONFIDENCE_SCORES);
                // A missing or empty list reaches the listener as onResult(null) rather than as an
                // error.
                if (texts == null || texts.isEmpty()) {
                    listener.onResult(null);
                } else {
                    listener.onResult(new RecognitionResult(texts.get(0), scores == null ? 0f : scores[0]));
                }
            }

            @Override
            public void onError(int error) {
                // No-match and speech-timeout codes both mean nothing usable was heard; every
                // other code becomes a RecognitionException carrying that number.
                if (error == android.speech.SpeechRecognizer.ERROR_NO_MATCH
                        || error == android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    listener.onNoMatch();
                } else {
                    listener.onError(new RecognitionException("Recognizer error " + error, null));
                }
            }

            // The remaining platform callbacks are not forwarded.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        // The listener is attached before listening starts, so no early callback can be missed.
        try {
            recognizer.startListening(intent);
        } catch (RuntimeException e) {
            // A runtime failure while starting is rethrown as RecognitionStartException with the
            // original cause.
            throw new RecognitionStartException("Listening did not start", e);
        }
    }

    /** Stops listening. */
    public void stopListening() {
        recognizer.stopListening();
    }
}
