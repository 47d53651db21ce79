/*
 * Shows, on layout skin_1, getTeamMessage() in an auto-scaling city label and the upper-cased
 * medium date below it, both in DIN Pro condensed bold. The cast in bindData requires labelCity in
 * that layout to be an AutoScaleTextView, and the labels must be bound before setupViews runs.
 */
package pellemex.inc.pak.flag.face.skin;

import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class CityNameSkin extends BaseFragment2 {

    private AutoScaleTextView cityLabel;
    private TextView dateLabel;

    public CityNameSkin() {
        layoutId = R.layout.skin_1;
    }


    @Override
    protected void setupViews() {


        cityLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        cityLabel.setText(getTeamMessage());

        dateLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
        dateLabel.setText(formatDate(DateFormatStyle.MEDIUM_DATE_FORMAT).toUpperCase());

    }

    @Override
    protected void bindData() {
        cityLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelCity);
        dateLabel = (TextView) rootView.findViewById(R.id.labelDate);
    }


}
