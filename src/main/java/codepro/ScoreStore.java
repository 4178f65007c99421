/*
 * Stores integers in a private SharedPreferences file through one editor kept for the object's
 * life, committing after each write. A fixed "high_score" key holds the best score, and clearAll
 * empties the file while carrying that key over.
 */
package codepro;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreStore {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * Needs a non-null context: when getSharedPreferences throws here, both fields stay null, and
     * every later method uses one of them.
     */
    public ScoreStore(Context context) {
        try {
            this.preferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
            this.editor = this.preferences.edit();
        } catch (NullPointerException e) {
            // Without a context the store stays uninitialized
        }
    }

    public void saveHighScore(int score) {
        this.editor.putInt("high_score", score);
        this.editor.commit();
    }

    public int getHighScore() {
        return this.preferences.getInt("high_score", 0);
    }

    public void saveInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.commit();
    }

    public int loadInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    /**
     * Removes every key in the file but the high score.
     */
    public void clearAll() {
        // The best score is read before the commit, since after it the file holds only what this
        // editor puts back.
        int highScore = getHighScore();
        this.editor.clear();
        this.editor.putInt("high_score", highScore);
        this.editor.commit();
    }
}
