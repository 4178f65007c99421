/*
 * Holds a grammar entry's numeric id and title, as GrammarActivity reads them from the grammar
 * titles cursor.
 */
package codepro;

/**
 * A grammar entry's id and title.
 */
public class GrammarItem {

    private final int id;
    private final String name;

    public GrammarItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
