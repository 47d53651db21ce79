/*
 * Hosts the face-painting fragment and an interstitial ad. The ad is loaded in onCreate and
 * reloaded each time it is closed. It is shown when a paint-face navigation event arrives through
 * EventBus while the activity is started, or when a launched activity returns RESULT_OK. A Handler
 * retries the show while the ad is still loading and is cleared in onDestroy. Back returns to
 * LauncherActivity.
 */
package pellemex.inc.pak.flag.face.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pellemex.inc.pak.flag.face.LauncherActivity;
import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.camera.PaintFaceFragment;
import pellemex.inc.pak.flag.face.event.NavigateEvent;

public class MainActivity extends FragmentActivity {
    /**
     * Built once for the class and reused for every interstitial load, with two test devices
     * registered.
     */
    private static final AdRequest adRequest;


    static {
        adRequest = new AdRequest.Builder()
            .addTestDevice("8D83F24BCCD156EC0F108EF09D5A8D56")
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();
    }

    private PaintFaceFragment contentFragment;
    private Handler handler;
    private InterstitialAd interstitialAd;
    /**
     * Listens for navigation broadcasts only between onStart and onStop; only ACTION_PAINTING_FACE
     * events trigger the interstitial.
     */
    private BroadcastReceiver navReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
            // isFinishing alone; events that reach a dying activity are ignored.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) && !isFinishing()) {
                if (intent.getAction().equals("NavigationEvent.EVENT_NAVIGATE")) {
                    final NavigateEvent navEvent = new NavigateEvent(intent);
                    if (navEvent.getAction().equals("ACTION_PAINTING_FACE")) {
                        showInterstitial();
                    }
                }
            }
        }
    };
    private boolean showAd = false;

    // ads are always allowed
    private boolean shouldShowAd(Intent intent) {
        return true;
    }

    /**
     * Creates one InterstitialAd per onCreate. The close listener starts the next load so that a
     * later show finds an ad ready.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full));
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(adRequest);
            }

            @Override public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the ad at once if it is loaded, and while it is loading polls every 100 ms until it
     * is. If the ad is neither loaded nor loading, for example after a failed load, the request is
     * dropped and nothing is queued.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (interstitialAd.isLoading()) {
                // retry until the ad has finished loading
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        showInterstitial();
                    }
                },100L);
            }
        }
    }

    /**
     * Reuses a fragment already in main_container, as after the activity is recreated, and adds a
     * new PaintFaceFragment only when none is attached. The result is cast, so the container must
     * hold a PaintFaceFragment.
     */
    private PaintFaceFragment setupFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        boolean isAdded = false;

        Fragment fragment = fm.findFragmentById(R.id.main_container);

        if (fragment == null) {
            fragment = PaintFaceFragment.newInstance();
        } else {
            isAdded = fragment.isAdded();
        }

        if (!isAdded) {
            fm.beginTransaction()
                .disallowAddToBackStack()
                .add(R.id.main_container, fragment)
                .commit();
        }

        return (PaintFaceFragment) fragment;
    }

    @Override protected void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK shows the interstitial, whatever the request code.
            showInterstitial();
        }
    }

    @Override public void onBackPressed() {
        // Always opens a new LauncherActivity and finishes this one, because the launcher finished
        // itself when it opened this screen.
        Intent i = new Intent(this, LauncherActivity.class);
        startActivity(i);
        finish();
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_main);
        contentFragment = setupFragment();

        showAd = !contentFragment.getRetainInstance();
        if (getIntent() != null) {
            showAd = getIntent().getBooleanExtra("canShowAd", showAd);
        }

        showAd = shouldShowAd(getIntent()) ? false : true;

        loadInterstitial();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending retry from showInterstitial so it cannot run after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        shouldShowAd(intent);
    }

    @Override protected void onPause() {
        super.onPause();

    }

    @Override protected void onRestart() {
        super.onRestart();

    }

    @Override protected void onResume() {
        super.onResume();

    }

    @Override protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so navigation events are received only while the
        // activity is visible.
        EventBus.register(navReceiver, new IntentFilter("NavigationEvent.EVENT_NAVIGATE"));
    }

    @Override protected void onStop() {
        super.onStop();

        EventBus.unregister(navReceiver);
    }


}
