/*
 * Start screen with two image buttons and a native ad. The camera button opens MainActivity,
 * forwards this activity's extras to it and closes the launcher. The other button opens this app's
 * own store listing. Back goes to ExitActivity instead of finishing normally.
 */
package pellemex.inc.pak.flag.face;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.ads.ExitActivity;

public class LauncherActivity extends AppCompatActivity {

    ImageView cameraButton, creationButton;

    @Override
    public void onBackPressed() {
        // Starts ExitActivity in a new task that clears the current one, which removes the
        // launcher and anything under it, and keeps it out of the recents list.
        Intent i= new Intent(this, ExitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                       Intent.FLAG_ACTIVITY_CLEAR_TASK |
                       Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        cameraButton = (ImageView) findViewById(R.id.camera);
        creationButton = (ImageView) findViewById(R.id.mycreation);

        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViews);
        // The ad view keeps the visibility the layout gives it until an ad arrives; only then is
        // it shown and slid in from the bottom.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.setAnimation(AnimationUtils.loadAnimation(LauncherActivity.this, R.anim.slide_in_from_bottom));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClassName(getPackageName(), MainActivity.class.getName());
                // Copies the extras of the intent that opened this screen, so values such as
                // canShowAd reach MainActivity.
                i.putExtras(getIntent());
                startActivity(i);
                // The launcher finishes here, so MainActivity's Back handler starts a fresh
                // launcher instead of returning to this instance.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A market: URI resolves only if a store app is installed. Otherwise startActivity
                // throws ActivityNotFoundException, and the catch below shows a toast.
                final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);

                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(LauncherActivity.this," unable to find market app", Toast.LENGTH_LONG).show();
                }


            }
        });

    }
}
