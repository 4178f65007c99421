/*
 * Lists the language models SpeechRecognizer can ask for; each constant carries the
 * RecognizerIntent model string.
 */
package codepro;

import android.speech.RecognizerIntent;

/**
 * The recognizer's language model.
 */
public enum RecognitionMode {
    FREEFORM_DICTATION(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

    /**
     * Package-private so that SpeechRecognizer can put it into its intent.
     */
    final String languageModel;

    RecognitionMode(String languageModel) {
        this.languageModel = languageModel;
    }
}
