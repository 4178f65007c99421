/*
 * Wraps a recognizer failure with a message and an optional cause.
 */
package codepro;

/**
 * The recognizer reported an error.
 */
public class RecognitionException extends Exception {

    /**
     * SpeechRecognizer passes a null cause, because the recognizer reports only an error code.
     */
    public RecognitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
