/*
 * Shows, on layout skin_1, the upper-cased team name with a like icon span, plus the short time
 * and the upper-cased medium date, both in DIN Pro condensed bold. bindData must run before
 * setupViews, which dereferences both labels.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;

public class CityLikeSkin extends BaseFragment2 {

    private TextView cityLabel;
    private TextView dateLabel;

    //Constructor
    public CityLikeSkin() {

        layoutId = R.layout.skin_1;

    }


    @Override
    protected void setupViews() {

        // teamName must be non-null, since it is upper-cased directly.
        String message = "I _ " + teamName.toUpperCase();

        Drawable icon = getResources().getDrawable(R.drawable.i_like);

        // Measuring first gives the label a baseline before layout, which buildIconSpan receives
        // along with the icon.
        cityLabel.measure(0, 0);
        SpannableString spanString = buildIconSpan(message, icon, cityLabel.getBaseline());

        cityLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        cityLabel.setText(spanString);

        dateLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        dateLabel.setText(formatDate(DateFormatStyle.SHORT_TIME_FORMAT) + "  " + formatDate(DateFormatStyle.MEDIUM_DATE_FORMAT).toUpperCase());

    }

    @Override
    protected void bindData() {
        cityLabel = (TextView) rootView.findViewById(R.id.labelCity);
        dateLabel = (TextView) rootView.findViewById(R.id.labelDate);

    }


}
