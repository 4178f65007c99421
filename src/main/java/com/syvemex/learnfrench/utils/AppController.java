/*
 * The app's Application object, shared through a static reference that onCreate sets. It owns one
 * MediaPlayer at a time: every playSound releases the previous player before making a new one. It
 * also holds the latest interstitial ad and builds the intents for sharing, rating and the
 * developer page.
 */
package com.syvemex.learnfrench.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unisoftaps.LearnFrenchSpeaking.R;

/**
 * The application: plays the phrases' sounds through one shared player, serves the ads and opens
 * the share, rate and developer pages.
 */
public class AppController extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static AppController instance;
    /**
     * At most one live player; releasePlayer sets it back to null.
     */
    private MediaPlayer player;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Plays the raw resource with the given name, stopping whatever played before. A name with no
     * sound plays nothing.
     */
    public void playSound(Context context, String name) {
        // Releasing first stops any earlier sound, so two phrases never play over each other.
        releasePlayer();
        // getIdentifier returns 0 when no raw resource has that name, and the sound is then
        // skipped.
        int resId = getResources().getIdentifier(name, "raw", getPackageName());
        if (resId != 0) {
            // MediaPlayer.create returns null when the resource cannot be prepared; start is
            // called only on a real player.
            player = MediaPlayer.create(context, resId);
            if (player != null) {
                player.start();
            }
        }
    }

    /**
     * Stops without releasing, so the player is kept until the next playSound or releasePlayer.
     */
    public void stopSound() {
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void expandView(Context context, View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void collapseView(Context context, View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns false when there is no active network, as well as when the active one is not
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Each call makes a new ad and drops the earlier one, loaded or not.
     */
    public void loadInterstitial(String adUnitId) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing before loadInterstitial has run or while the ad is still loading.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadBannerAd(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The share text's format arguments are the app name and the store link followed by the
        // package name.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name),
                getString(R.string.store_link) + getPackageName()));
        activity.startActivity(Intent.createChooser(share, getString(R.string.item_nav_share)));
    }

    public void rateApp() {
        openPage("market://details?id=" + getPackageName());
    }

    public void openDeveloperPage() {
        openPage(getString(R.string.developer_page_link));
    }

    private void openPage(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK is needed because the activity is started from the Application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
