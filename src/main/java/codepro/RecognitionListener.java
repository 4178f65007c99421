package codepro;

/**
 * Hears what one round of SpeechRecognizer listening gives.
 */
public interface RecognitionListener {

    /** The speaker stopped talking. */
    void a();

    /** The best result, or null when the recognizer gave none. */
    void a(RecognitionResult result);

    /** Nothing was understood, or nothing was said in time. */
    void b();

    /** Any other recognizer error. */
    void a(Exception e);
}
