/*
 * Shows, on layout skin_3, the team name as given and the upper-cased medium date, both in DIN Pro
 * condensed bold. bindData looks up the two labels from rootView and must run before setupViews,
 * which sets their font and text.
 */
package pellemex.inc.pak.flag.face.skin;

import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;

public class CityDateSkin extends BaseFragment2 {

    private TextView cityLabel;
    private TextView dateLabel;

    //Constructor
    public CityDateSkin() {

        layoutId = R.layout.skin_3;

    }


    @Override
    protected void setupViews() {

        cityLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        cityLabel.setText(teamName);

        dateLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        dateLabel.setText(formatDate(DateFormatStyle.MEDIUM_DATE_FORMAT).toUpperCase());
    }

    @Override
    protected void bindData() {

        cityLabel = (TextView) rootView.findViewById(R.id.labelCity);
        dateLabel = (TextView) rootView.findViewById(R.id.labelDate);
    }


}
