/*
 * An editing toolbar with a normal mode and a tune mode. enterTuneMode hides the paint types and
 * the tune and teams buttons, shows the tools row, blocks scrolling of the paint strip and
 * animates the grass tint to opaque dark grey, and exitTuneMode restores those views and animates
 * the tint back. Inside tune mode, showSizeTool and showEraseTool swap the back and next buttons
 * for accept and cancel, replace the action bar with a message and set toolMode. resetTool reads
 * toolMode to choose how to return to the tools row. backgroundColor holds the tint's latest
 * frame, so each new color animation starts where the last one stopped.
 */
package pellemex.inc.pak.flag.face.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.util.FontCache;

public class TuneToolView extends OverlayPanel {
    CardView actionBar;
    private ValueAnimator colorAnimator;
    private ImageView backButton;
    private ImageView nextButton;
    private TextView teamsButton;
    private TextView tuneButton;
    private ImageButton acceptButton;
    private ImageButton cancelButton;
    private ImageView grassBottom;
    private ImageView grassTop;
    private View sizeContainer;
    private View paintTypesContainer;
    private SeekBar seekBar;
    private TextView messageView;
    private View toolsContainer;
    /**
     * The current grass tint. Its alpha byte is 0x00, so it starts fully transparent; tune mode
     * animates toward the same RGB with alpha 0xFF.
     */
    private int backgroundColor = 0x1A1A1A;
    /**
     * Duration in milliseconds of each tint animation.
     */
    private int animationDuration = 500;
    private boolean tuning = false;
    // -1: no tool, 0: size tool, 1: erase tool
    private int toolMode = -1;
    /**
     * Shared by both tint animators. Each frame stores the color and applies it to both grass
     * drawables with SRC_ATOP, which tints only their existing pixels.
     */
    private ValueAnimator.AnimatorUpdateListener colorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            backgroundColor = (Integer) valueAnimator.getAnimatedValue();
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
            grassTop.getDrawable().setColorFilter(colorFilter);
            grassBottom.getDrawable().setColorFilter(colorFilter);
        }
    };

    public TuneToolView(View view, int viewWidth, int viewHeight) {
        super(view, viewWidth, viewHeight);
    }

    private void showMessage(String message) {
        messageView.setText(message);
        actionBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        // Centres the message between y 0 and the bottom edge of the top grass. For example,
        // grassTop at y -100 with height 300 and a 60 px message gives (200 - 60) >> 1 = 70, which
        // is then raised by 25 dp.
        int h = ((int) (grassTop.getY() + grassTop.getMeasuredHeight() - messageView.getHeight())) >> 1;
        messageView.setY(h - dpToPx(25));
    }

    private void showMainControls() {
        // Resetting to -1 makes hasActiveTool, isSizeToolActive and isEraseToolActive all return
        // false.
        toolMode = -1;

        sizeContainer.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);

        toolsContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);

        acceptButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showMainControls, this leaves sizeContainer as it is, and it also hides the seek bar.
     */
    private void showEraseControls() {
        toolMode = -1;

        messageView.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.VISIBLE);

        toolsContainer.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        acceptButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * While tuning, the callback fires at once with no animation. Otherwise it fires from the
     * spring listener's onSpringAtRest method, after the four views' alpha has followed the spring.
     */
    public void animateIn(final AnimationCallback callback) {
        if (tuning) {
            callback.onComplete();
        } else {
            Spring spring = springSystem.createSpring();
            spring.setOvershootClampingEnabled(false);
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float val = (float) spring.getCurrentValue();
                    nextButton.setAlpha(val);
                    teamsButton.setAlpha(val);
                    tuneButton.setAlpha(val);
                    paintTypesContainer.setAlpha(val);
                }

                @Override
                public void onSpringAtRest(Spring spring) {
                    callback.onComplete();
                }
            });

            // The spring runs from 1.0 down to 0.0, so the four views fade to transparent before
            // the callback fires.
            spring.setCurrentValue(1.0);
            spring.setEndValue(0.0);
        }
    }

    public boolean isTuning() {
        return tuning;
    }

    public boolean hasActiveTool() {
        // Any mode other than -1 counts as an active tool, which here means the size or erase
        // tool.
        return toolMode == -1 ? false : true;
    }

    @Override
    protected void initViews() {
        // The spring system must exist before animateIn, which creates its springs from it.
        createSpringSystem();
        actionBar = (CardView) view.findViewById(R.id.actionbar);
        grassTop = (ImageView) view.findViewById(R.id.grass_top);
        grassBottom = (ImageView) view.findViewById(R.id.grass_bottom);

        tuneButton = (TextView) view.findViewById(R.id.button_tune);
        teamsButton = (TextView) view.findViewById(R.id.button_teams);
        backButton = (ImageView) view.findViewById(R.id.button_back);
        nextButton = (ImageView) view.findViewById(R.id.button_next);
        acceptButton = (ImageButton) view.findViewById(R.id.button_tune_tool_accept);
        cancelButton = (ImageButton) view.findViewById(R.id.button_tune_tool_cancel);
        messageView = (TextView) view.findViewById(R.id.text_view_tune_tool_message);
        seekBar = (SeekBar) view.findViewById(R.id.tune_tool_seek_bar);
        sizeContainer = view.findViewById(R.id.paint_tune_size_container);
        messageView.setTypeface(FontCache.getMontserratRegular(getContext()));

        paintTypesContainer = view.findViewById(R.id.paint_types_container);
        toolsContainer = view.findViewById(R.id.tune_tools_container);

        // Starting state: everything tied to tools or messages is hidden until a mode or tool is
        // shown.
        sizeContainer.setVisibility(View.INVISIBLE);

        messageView.setVisibility(View.INVISIBLE);
        toolsContainer.setVisibility(View.INVISIBLE);
        acceptButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);

        // A spec of 0 is UNSPECIFIED with size 0, so these views get their natural sizes.
        // showMessage and showEraseTool can then read measured heights before the first layout
        // pass.
        grassTop.measure(0, 0);
        grassBottom.measure(0, 0);
        seekBar.measure(0, 0);
        acceptButton.measure(0, 0);

        // Pushes the top grass up and the bottom grass down by 40 dp each.
        int d = dpToPx(40);
        grassTop.setY(-d);
        grassBottom.setY(grassBottom.getY() + d);
    }

    public boolean isSizeToolActive() {
        return toolMode == 0 ? true : false;
    }

    @Override
    public void release() {
        // The animator is cancelled before the filters are cleared so that no later frame puts a
        // tint back.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        if (grassTop != null) {
            grassTop.getDrawable().setColorFilter(null);
        }

        if (grassBottom != null) {
            grassBottom.getDrawable().setColorFilter(null);
        }
    }

    public boolean isEraseToolActive() {
        return toolMode == 1 ? true : false;
    }

    public void showSizeTool() {
        // Opening the size tool from normal mode switches to tune mode first, which also starts
        // the darkening tint.
        if (!tuning)
            enterTuneMode();

        toolMode = 0;
        showMessage(getResources().getString(R.string.tune_size_tool_message));

        sizeContainer.setVisibility(View.VISIBLE);
        toolsContainer.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        acceptButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void showEraseTool() {
        toolMode = 1;
        showMessage(getResources().getString(R.string.tune_erase_tool_message));

        // Centres the seek bar vertically on the accept button: an accept button at y 800 with
        // height 120 and a 40 px seek bar gives 800 + (80 >> 1) = 840.
        seekBar.setY(acceptButton.getY() + ((acceptButton.getMeasuredHeight() - seekBar.getMeasuredHeight()) >> 1));
        toolsContainer.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);

        acceptButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        seekBar.setVisibility(View.VISIBLE);
    }

    public void resetTool() {
        // With no active tool (-1) nothing changes.
        switch (toolMode) {
            case 0:
                showMainControls();
                break;
            case 1:
                showEraseControls();
                break;
        }
    }

    public void enterTuneMode() {
        tuning = true;
        // Cancelling first keeps a running exit animation from overwriting the new tint on later
        // frames.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        paintTypesContainer.setVisibility(View.INVISIBLE);
        tuneButton.setVisibility(View.INVISIBLE);
        teamsButton.setVisibility(View.INVISIBLE);
        toolsContainer.setVisibility(View.VISIBLE);

        // Block scrolling of the paint types strip while tuning
        if (paintTypesContainer.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) paintTypesContainer.getParent()).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // Starting from backgroundColor rather than a fixed value lets an interrupted fade
        // continue smoothly from its current color.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), backgroundColor, 0xFF1A1A1A);
        colorAnimator.addUpdateListener(colorUpdateListener);

        colorAnimator.setDuration(animationDuration);

        colorAnimator.start();
    }

    public void exitTuneMode() {
        tuning = false;
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }

        sizeContainer.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        actionBar.setVisibility(View.VISIBLE);

        acceptButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        toolsContainer.setVisibility(View.INVISIBLE);
        paintTypesContainer.setVisibility(View.VISIBLE);
        tuneButton.setVisibility(View.VISIBLE);
        teamsButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        // Removing the listener gives the strip its normal touch handling and scrolling again.
        if (paintTypesContainer.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) paintTypesContainer.getParent()).setOnTouchListener(null);
        }

        // The target has alpha 0x00, so the grass tint fades back out to transparent.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), backgroundColor, 0x1A1A1A);
        colorAnimator.addUpdateListener(colorUpdateListener);

        colorAnimator.setDuration(animationDuration);

        colorAnimator.start();
    }
}
