/*
 * A result panel with a square pager, a page indicator and new-photo and share buttons that fade
 * in together. initViews sizes the pager to viewWidth by viewWidth, centred vertically, and places
 * the indicator just under it. It scales a background bitmap to the whole view, setting ready only
 * if that works, then runs one spring from 0 to 1 whose value becomes the alpha of the pager, the
 * indicator and all four buttons. release recycles the background bitmap.
 */
package pellemex.inc.pak.flag.face.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import pellemex.inc.pak.flag.face.R;

public class PagerView extends OverlayPanel {
    private ImageView background;
    private Bitmap scaledBackground;
    private boolean ready;
    private PageIndicator pageIndicator;

    public PagerView(View view, int viewWidth, int viewHeight) {
        super(view, viewWidth, viewHeight);
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void initViews() {
        createSpringSystem();
        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Both dimensions are viewWidth, so the pager is a square as wide as the view.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(viewWidth, viewWidth);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        pager.setLayoutParams(parms);

        final View newPhotoButton = view.findViewById(R.id.button_new_photo);
        final View shareButton = view.findViewById(R.id.button_share);
        final View shareLeftButton = view.findViewById(R.id.button_share_left);
        final View shareRightButton = view.findViewById(R.id.button_share_right);

        pageIndicator = (PageIndicator) view.findViewById(R.id.pageIndicator);
        pageIndicator.attachToPager(pager, viewWidth);
        // This is the bottom edge of the centred square pager: with viewHeight 1920 and viewWidth
        // 1080 the pager spans 420 to 1500, and the indicator starts at 1500.
        pageIndicator.setY((viewHeight + viewWidth) / 2);
        // The indicator height is 2.5% of the view height, e.g. 48 px when viewHeight is 1920.
        pageIndicator.getLayoutParams().height = (int) (viewHeight * 0.025F);

        background = (ImageView) view.findViewById(R.id.background);

        // A decode or scale exception is caught, leaving scaledBackground null so ready becomes
        // false and no image is set.
        try {
            scaledBackground = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.trawa_full),
                    viewWidth,
                    viewHeight,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scaledBackground != null) {
            ready = true;
            background.setImageBitmap(scaledBackground);
        } else {
            ready = false;
        }

        Spring spring = springSystem.createSpring();
        // Overshoot clamping is off, so the value may swing past 1.0 before it settles.
        spring.setOvershootClampingEnabled(false);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                pageIndicator.setAlpha(val);
                pager.setAlpha(val);
                newPhotoButton.setAlpha(val);
                shareButton.setAlpha(val);
                shareLeftButton.setAlpha(val);
                shareRightButton.setAlpha(val);
            }
        });

        // Setting the current value before the end value makes every faded view start fully
        // transparent and spring toward opaque.
        spring.setCurrentValue(0.0);
        spring.setEndValue(1.0);
    }

    @Override
    public void release() {
        // Only the background bitmap is recycled here; the spring and its listener are left as
        // they are.
        if (scaledBackground != null) {
            scaledBackground.recycle();
            scaledBackground = null;
        }
    }
}
