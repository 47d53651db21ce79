/*
 * Holds the shared state and lifecycle steps of abstract fragments that show a team against an
 * opponent. Callers fill in team data and colors through the setters. Then onAttach records the
 * screen size and onCreateView inflates layoutId when one is set. Next onViewCreated restores
 * saved values and calls the subclass hooks bindData and setupViews, in that order. The two scores
 * are static, so every instance of every subclass shares them; formatDate and buildIconSpan are
 * text helpers for subclasses.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Static, so a score set through one fragment is seen by all others in the process; neither
     * score is written to the saved state.
     */
    protected static int leftScore = 0;
    protected static int rightScore = 0;

    public static enum DateFormatStyle {
        SHORT_TIME_FORMAT,
        MEDIUM_DATE_FORMAT
    }

    protected int screenWidth;
    protected int screenHeight;

    protected int textColor;
    protected int textColorSecond;
    protected int backgroundColor;

    protected View rootView;

    /**
     * -1 means no layout: onCreateView returns null and onViewCreated skips binding, so a subclass
     * must set a layout resource before onCreateView runs.
     */
    protected int layoutId = -1;

    protected String opponentCode = null;
    protected String opponentName = null;
    protected String opponentIso = null;

    /**
     * The code fields keep the code as given, while the Iso fields hold its last three characters
     * upper-cased, derived in the setters.
     */
    protected String teamCode = null;
    protected String teamName = "";
    protected String teamMessage = "";
    protected String teamCodeIso = "";

    protected abstract void bindData();

    protected abstract void setupViews();

    /**
     * Formats the current moment in the locale of the fragment's resources: SHORT_TIME_FORMAT
     * yields only a short time, MEDIUM_DATE_FORMAT only a medium date. A null style throws when
     * the switch reads it.
     */
    protected String formatDate(DateFormatStyle style) {
        final Date date = new Date();
        final Locale locale = getResources().getConfiguration().locale;
        String formatted = "";

        switch (style) {
            case SHORT_TIME_FORMAT:
                formatted = DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(date);
                break;
            case MEDIUM_DATE_FORMAT:
                formatted = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
                break;
        }

        return formatted;
    }

    /**
     * Puts the drawable over the third character of s (index 2 up to 3), so s needs at least three
     * characters or setSpan throws. The bounds are set on the passed drawable itself: 95% of
     * textSize wide and textSize tall, e.g. textSize 40 gives 38 by 40 pixels. With a null
     * drawable the plain text comes back.
     */
    protected SpannableString buildIconSpan(final String s, final Drawable d, int textSize) {
        final SpannableString span = new SpannableString(s);
        if (d != null) {
            d.setBounds(0, 0, (int)(textSize * 0.95f), textSize);
            final ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            span.setSpan(imageSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Screen size is read on attach, so it follows the current orientation.
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId == -1) {
            return null;
        } else {
            rootView = inflater.inflate(this.layoutId, container, false);
            return rootView;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key here is read back in onViewCreated; renaming a key on one side only loses that
        // value on recreation.
        outState.putString("mTeamName", teamName);
        outState.putString("mTeamMessage", teamMessage);
        outState.putString("mTeamCode", teamCode);
        outState.putString("mTeamCodeISO", teamCodeIso);

        outState.putString("mOpponentTeamName", opponentName);
        outState.putString("mOpponentTeamCode", opponentCode);
        outState.putString("mOpponentTeamCodeISO", opponentIso);

        outState.putInt("mInflaterLayoutID", layoutId);

        outState.putInt("mBackgroundColor", backgroundColor);
        outState.putInt("mTextColor", textColor);
        outState.putInt("mTextColorSecond", textColorSecond);

        outState.putInt("mScreenWidth", screenWidth);
        outState.putInt("mScreenHeight", screenHeight);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State is restored before bindData and setupViews so they see the saved values.
        if (savedInstanceState != null) {
            teamName = savedInstanceState.getString("mTeamName");
            teamMessage = savedInstanceState.getString("mTeamMessage");
            teamCode = savedInstanceState.getString("mTeamCode");
            teamCodeIso = savedInstanceState.getString("mTeamCodeISO");

            opponentName = savedInstanceState.getString("mOpponentTeamName");
            opponentCode = savedInstanceState.getString("mOpponentTeamCode");
            opponentIso = savedInstanceState.getString("mOpponentTeamCodeISO");

            layoutId = savedInstanceState.getInt("mInflaterLayoutID");

            backgroundColor = savedInstanceState.getInt("mBackgroundColor");
            textColor = savedInstanceState.getInt("mTextColor");
            textColorSecond = savedInstanceState.getInt("mTextColorSecond");
        }

        // Views are looked up in bindData before setupViews uses them.
        if (this.layoutId != -1) {
            bindData();
            setupViews();

            // Renders the whole view in a hardware layer once the subclass has set it up.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            setRetainInstance(false);
        }
    }

    public void setLeftScore(int score) {
        leftScore = score;
    }

    public void setRightScore(int score) {
        rightScore = score;
    }

    /**
     * teamCodeIso is the last three characters upper-cased, e.g. "abc_fra" gives "FRA". A shorter
     * code throws StringIndexOutOfBoundsException and a null one NullPointerException, after
     * teamCode is already assigned.
     */
    public void setTeamCode(String code) {
        this.teamCode = code;
        final int length = this.teamCode.length();
        teamCodeIso = this.teamCode.substring(length - 3, length).toUpperCase();
    }

    public void setTeamName(String name) {
        this.teamName = name;
    }

    public void setTeamMessage(String message) {
        this.teamMessage = message;
    }

    /**
     * Same rule as setTeamCode: opponentIso is the upper-cased last three characters, so the code
     * needs at least three.
     */
    public void setOpponentCode(String code) {
        this.opponentCode = code;
        final int codeLength = this.opponentCode.length();
        opponentIso = this.opponentCode.substring(codeLength - 3, codeLength).toUpperCase();
    }

    public void setOpponentName(String name) {
        this.opponentName = name;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorSecond(int color) {
        this.textColorSecond = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    protected String getTeamMessage() {
        return teamMessage;
    }

    protected int getScreenWidth() {
        return this.screenWidth;
    }

    protected int getTextColor() {
        return this.textColor;
    }

    protected int getTextColorSecond() {
        return this.textColorSecond;
    }

    protected int getBackgroundColor() {
        return this.backgroundColor;
    }
}
