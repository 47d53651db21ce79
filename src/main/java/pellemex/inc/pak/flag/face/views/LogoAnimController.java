/*
 * Animates the top logo, the two grass strips and the new button of a panel built on OverlayPanel.
 * initViews measures the views, moves the grass and logo away from their rest places and binds a
 * spring to the logo's y. slideLogoIn and revealButton act after a 500 ms delay. The logoHiding
 * and buttonHidden flags let slideLogoOut and hideButton cancel a pending one. release stops and
 * drops the spring, and the delayed slide checks for that.
 */
package pellemex.inc.pak.flag.face.views;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import pellemex.inc.pak.flag.face.R;

public class LogoAnimController extends OverlayPanel {
    private boolean buttonHidden = true;
    private ImageView grassBottom;
    private ImageView grassTop;
    private ImageView newButton;
    private Spring spring; // Logo
    private TextView logo;

    public LogoAnimController(View view, int screenWidth, int screenHeight) {
        super(view, screenWidth, screenHeight);
    }

    public void slideLogoIn() {
        // Centres the logo on the top grass: grass at y -40 and 200 high with a 60-high logo gives
        // -40 + 70 = 30. The target is taken now, before the delay.
        final int targetY = (int) grassTop.getY() + ((grassTop.getMeasuredHeight() - logo.getMeasuredHeight()) >> 1);
        logoHiding = false;
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!logoHiding && spring != null) spring.setEndValue(targetY);
            }
        }, 500);

    }

    public void slideLogoOut() {
        logoHiding = true;
        // Sends the logo to just above the top edge. This needs initViews to have run and release
        // not to have run yet.
        spring.setEndValue(-(logo.getMeasuredHeight()));
    }


    private boolean logoHiding;

    @Override
    protected void initViews() {
        createSpringSystem();

        logo = (TextView) view.findViewById(R.id.logo_top);
        newButton = (ImageView) view.findViewById(R.id.button_new_top);
        grassTop = (ImageView) view.findViewById(R.id.grass_top);
        grassBottom = (ImageView) view.findViewById(R.id.grass_bottom);

        spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring currentSpring) {
                logo.setY((float) currentSpring.getCurrentValue());
            }
        });

        // measure(0, 0) passes UNSPECIFIED specs, so the measured sizes are the views' own wanted
        // sizes before any layout.
        logo.measure(0, 0);
        newButton.measure(0, 0);
        grassTop.measure(0, 0);
        grassBottom.measure(0, 0);

        // The grass strips start 40 dp outside, the logo one height above the top, and the button
        // half its height down.
        int moveOffScreen = dpToPx(40);
        grassTop.setY(-moveOffScreen);
        grassBottom.setY(grassBottom.getY() + moveOffScreen);
        logo.setY(-logo.getMeasuredHeight());
        newButton.setY((newButton.getMeasuredHeight() >> 1));
        // Starts the spring where the logo already is, so the first slide begins there without a
        // jump.
        spring.setCurrentValue(logo.getY());
    }

    public void revealButton() {
        buttonHidden = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag lets hideButton cancel a reveal that is still waiting.
                if (newButton != null && !buttonHidden) newButton.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void release() {
        super.release();
        if (spring != null) {
            spring.setAtRest();
            spring.destroy();
            // Nulling lets a pending slideLogoIn see that the spring is gone.
            spring = null;
        }
    }

    public void hideButton() {
        buttonHidden = true;
        if (newButton != null) newButton.setVisibility(View.GONE);
    }
}
