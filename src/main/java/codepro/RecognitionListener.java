package codepro;

/**
 * Hears what one round of SpeechRecognizer listening gives.
 */
public interface RecognitionListener {

    /** The speaker stopped talking. */
    void onEndOfSpeech();

    /** The best result, or null when the recognizer gave none. */
    void onResult(RecognitionResult result);

    /** Nothing was understood, or nothing was said in time. */
    void onNoMatch();

    /** Any other recognizer error. */
    void onError(Exception e);
}
