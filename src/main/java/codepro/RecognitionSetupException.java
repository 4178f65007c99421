/*
 * Thrown by SpeechRecognizer.create when the platform recognizer cannot be made.
 */
package codepro;

/**
 * The recognizer could not be made.
 */
public class RecognitionSetupException extends Exception {

    public RecognitionSetupException(String message, Throwable cause) {
        super(message, cause);
    }
}
