/*
 * Holds one drawer row. FragmentDrawer fills the id with the row's position as text, "0" to "7".
 */
package codepro;

/**
 * A row of the navigation drawer.
 */
public class NavItem {

    private final String id;
    private final String title;
    /**
     * A drawable resource id taken from FragmentDrawer's ICONS table.
     */
    private final int iconResId;

    public NavItem(String id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
