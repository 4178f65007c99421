/*
 * Holds one category cell's display name, numeric id and icon drawable name, all fixed when it is
 * built.
 */
package codepro;

/**
 * A category cell of the grid: its name, id and the drawable name of its icon.
 */
public class MenuItem {

    private final String name;
    private final int id;
    /**
     * A drawable's name, not a resource id, so a lookup by name is needed to show it.
     */
    private final String iconName;

    public MenuItem(String name, int id, String iconName) {
        this.name = name;
        this.id = id;
        this.iconName = iconName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }
}
