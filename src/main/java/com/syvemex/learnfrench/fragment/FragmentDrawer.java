/*
 * Builds the navigation drawer's list and reports taps to the activity. onCreateView makes one row
 * per title and icon pair. setUp has to run before any tap, because the tap handler closes the
 * drawer through the view and layout it stores. The handler closes the drawer first and then
 * passes the tapped view and position to the listener, which reads position 0 as favorites through
 * 7 as grammar.
 */
package com.syvemex.learnfrench.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import codepro.NavDrawerAdapter;
import codepro.NavItem;
import codepro.RecyclerItemTouchListener;

import com.unisoftaps.LearnFrenchSpeaking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer's list. Its rows are in the order that
 * {@link DrawerItemSelectedListener#onItemSelected} reads them.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Row i takes TITLES[i] and ICONS[i], so both arrays must stay the same length and the same
     * order. Reordering them moves which position each entry reports.
     */
    private static final int[] TITLES = {R.string.item_nav_favorite, R.string.item_nav_test_topic,
            R.string.item_nav_test_random, R.string.item_nav_test_test, R.string.item_nav_share,
            R.string.item_nav_rate, R.string.item_nav_developer, R.string.item_nav_grammer};
    private static final int[] ICONS = {R.drawable.ic_nav_favorite, R.drawable.ic_nav_test_topic,
            R.drawable.ic_nav_test_random, R.drawable.ic_nav_test, R.drawable.ic_nav_share,
            R.drawable.ic_nav_rate, R.drawable.ic_nav_developer, R.drawable.ic_nav_grammer};

    private DrawerLayout drawerLayout;
    private View containerView;
    /**
     * Must be set before the first tap; a tap with no listener set throws a NullPointerException.
     */
    private DrawerItemSelectedListener drawerListener;

    public interface DrawerItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public void setDrawerItemListener(DrawerItemSelectedListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        List<NavItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // The row's id is its position as text, so the third row gets "2".
            items.add(new NavItem(String.valueOf(i), getString(TITLES[i]), ICONS[i]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NavDrawerAdapter(getActivity(), items));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the fields that setUp fills; a tap before setUp has run throws a
                // NullPointerException.
                drawerLayout.closeDrawer(containerView);
                drawerListener.onItemSelected(view, position);
            }
        }));
        return recyclerView;
    }

    /**
     * Joins the drawer to the toolbar's toggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The view with this id in the activity is the drawer pane that closeDrawer acts on.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so its icon follows opening and closing; syncState sets
        // the icon for the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
}
