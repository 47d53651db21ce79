/*
 * Shows, on layout skin_5, getTeamMessage() in DIN Pro condensed bold over a line background,
 * taking its colors from getBackgroundColor and getTextColor. bindData must run before setupViews,
 * which uses both views.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;

public class CountrySkin extends BaseFragment2 {

    private LinearLayout lineBackground;
    private TextView countryLabel;

    //Constructor
    public CountrySkin() {

        layoutId = R.layout.skin_5;
    }

    @Override
    protected void setupViews() {

        int backgroundColor = getBackgroundColor();
        int textColor = getTextColor();

        //Line background - tinted with the background color
        Drawable lineBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.white_line_bg);
        // MULTIPLY tints the white drawable: pure white pixels take the background color exactly,
        // because multiplying by full white leaves the color unchanged, while darker or
        // transparent areas stay darker or transparent.
        lineBackgroundDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);

        lineBackground.setBackgroundDrawable(lineBackgroundDrawable);

        countryLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        countryLabel.setTextColor(textColor);

        countryLabel.setText(getTeamMessage());
    }

    @Override
    protected void bindData() {
        countryLabel = (TextView) rootView.findViewById(R.id.labelCountry);
        lineBackground = (LinearLayout) rootView.findViewById(R.id.backgroundLine);
    }


}
