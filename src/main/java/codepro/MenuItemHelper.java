package codepro;

import android.view.MenuItem;

/**
 * Hands a menu item's expand and collapse to a listener.
 */
public class MenuItemHelper {

    public interface MenuItemListener extends MenuItem.OnActionExpandListener {
    }

    public static void setMenuItemListener(MenuItem item, MenuItemListener listener) {
        item.setOnActionExpandListener(listener);
    }
}
