/*
 * Holds the first recognized text and its confidence score, as SpeechRecognizer passes them to a
 * listener.
 */
package codepro;

/**
 * A recognized text and the recognizer's confidence in it.
 */
public class RecognitionResult {

    private final String text;
    /**
     * Set to 0 when the recognizer gives no confidence scores.
     */
    private final float confidence;

    public RecognitionResult(String text, float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }
}
