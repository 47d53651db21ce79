/*
 * Base for panels that manage an inflated view of known size. The constructor stores the view and
 * its size, reads display metrics, then calls the subclass's initViews, so subclasses set up their
 * widgets during construction. A spring system exists only after a subclass calls
 * createSpringSystem, and release stops every spring in it.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

import java.util.List;

public abstract class OverlayPanel {

    protected View view;
    protected int viewWidth;
    protected int viewHeight;
    protected SpringSystem springSystem;
    protected DisplayMetrics displayMetrics;

    public OverlayPanel(View view, int viewWidth, int viewHeight) {
        this.view = view;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        displayMetrics = view.getResources().getDisplayMetrics();

        initViews();
    }

    /**
     * Truncates toward zero: 10dp at a density of 2.625 gives 26.25, so 26px.
     */
    protected int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    protected abstract void initViews();

    public void release() {
        stopSprings();
    }

    protected Context getContext() {
        return view.getContext();
    }

    protected Resources getResources() {
        return view.getResources();
    }

    protected void createSpringSystem() {
        springSystem = SpringSystem.create();
    }

    /**
     * Does nothing when no spring system was created; otherwise each spring is put at rest and
     * then destroyed.
     */
    protected void stopSprings() {
        if (springSystem != null) {
            springSystem.removeAllListeners();

            List<Spring> springs = springSystem.getAllSprings();
            for (Spring s : springs) {
                s.setAtRest();
                s.destroy();
            }
        }
    }

    public interface AnimationCallback {
        void onComplete();
    }
}
