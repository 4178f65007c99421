/*
 * Thrown by startListening when the platform recognizer refuses to start.
 */
package codepro;

/**
 * The recognizer could not start listening.
 */
public class RecognitionStartException extends Exception {

    public RecognitionStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
