// Stand-in for the AdMob SDK's InterstitialAd: loading succeeds later on the main thread (or, when a test sets noFill, fails a second later); show() draws nothing and closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** Set by a test: loads then fail as when no ad fills the slot. */
    public static boolean noFill;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fails = noFill;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = !fails;
                if (listener != null && fails) {
                    listener.onAdFailedToLoad(3);
                } else if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, fails ? 1000 : 0);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
