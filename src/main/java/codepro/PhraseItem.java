/*
 * Holds one phrase row as DetailActivity builds it. Every field is fixed except the favorite flag,
 * which can change after the item is made.
 */
package codepro;

/**
 * A phrase: its English text, the name of its sound, its French text, whether it is a favorite and
 * its row id.
 */
public class PhraseItem {

    private final String english;
    /**
     * DetailActivity stores the database voice column with "_m" appended, so a stored greet_1
     * arrives here as greet_1_m.
     */
    private final String voice;
    private final String french;
    /**
     * Kept as the favorite column's integer, 0 or otherwise as the database holds it, and changed
     * only through setFavorite.
     */
    private int favorite;
    private final int id;

    public PhraseItem(String english, String voice, String french, String spell, int favorite, int id) {
        this.english = english;
        this.voice = voice;
        this.french = french;
        this.favorite = favorite;
        this.id = id;
    }

    public String getEnglish() {
        return english;
    }

    public String getVoice() {
        return voice;
    }

    public String getFrench() {
        return french;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }
}
