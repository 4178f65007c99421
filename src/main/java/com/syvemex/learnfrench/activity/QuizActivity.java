/*
 * Hosts a three-tab test for one category: reading, listening and speaking fragments in a
 * ViewPager with a TabLayout, each given the category_id from the launching intent. The category
 * name becomes the toolbar title, and a banner ad is loaded into adView_quiz.
 */
package com.syvemex.learnfrench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import codepro.TitledFragmentAdapter;
import codepro.ListeningTestFragment;
import codepro.TestReadingFragment;
import codepro.TestSpeakingFragment;

import com.syvemex.learnfrench.utils.AppController;
import com.google.android.gms.ads.AdView;
import com.unisoftaps.LearnFrenchSpeaking.R;

public class QuizActivity extends AppCompatActivity {

    public static final String TAG = QuizActivity.class.getName();

    private String categoryName;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_topic_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout mTabs = findViewById(R.id.tabs);

        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null) {
            // Expects a Bundle holding category_name and category_id; TestTopicActivity passes a
            // topic's id, while MainActivity's drawer entry 2 passes an empty string.
            bundle = intent.getExtras();
            categoryName = bundle.getString("category_name");
            getSupportActionBar().setTitle(categoryName);
            categoryId = bundle.getString("category_id");
            setupPager(viewPager);
            // Tabs are wired only after setupPager has set the adapter, so they take their titles
            // from it.
            mTabs.setupWithViewPager(viewPager);
        }
        AppController.getInstance().loadBannerAd(this, findViewById(R.id.adView_quiz));
    }

    private void setupPager(ViewPager viewPager) {
        // The order of addFragment calls is the tab order: reading, listening, speaking.
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        TestReadingFragment testReadingFragment = new TestReadingFragment();
        Bundle data = new Bundle();
        // Each fragment gets its own Bundle, all carrying the same category_id.
        data.putString("category_id", categoryId);
        testReadingFragment.setArguments(data);
        adapter.addFragment(testReadingFragment, getString(R.string.item_nav_test_reading));
        ListeningTestFragment listeningTestFragment = new ListeningTestFragment();
        Bundle data2 = new Bundle();
        data2.putString("category_id", categoryId);
        listeningTestFragment.setArguments(data2);
        adapter.addFragment(listeningTestFragment, getString(R.string.item_nav_test_listening));
        TestSpeakingFragment testSpeakingFragment = new TestSpeakingFragment();
        Bundle data3 = new Bundle();
        data3.putString("category_id", categoryId);
        testSpeakingFragment.setArguments(data3);
        adapter.addFragment(testSpeakingFragment, getString(R.string.item_nav_test_speaking));
        viewPager.setAdapter(adapter);
        // A limit of 3 covers every other page from any tab, so none of the three fragments is
        // torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow acts as Back; the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
