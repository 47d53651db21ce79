/*
 * Skin fragment on the skin_1 layout. One label shows "I", the i_kiss drawable and the team name
 * in upper case, with the current time and date on a second label.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;

public class SkinKiss extends BaseFragment2 {

   private TextView dateLabel;
   private TextView cityLabel;

   public SkinKiss () {
      layoutId = R.layout.skin_1;
   }

   @Override
   protected void setupViews() {
      // the "_" is replaced by the icon in the span
      String teamPrefix = "I _ " + teamName.toUpperCase();
      Drawable drawable = this.getResources().getDrawable(R.drawable.i_kiss);
      // Measuring first gives the label a baseline before layout, which buildIconSpan needs to
      // align the icon.
      cityLabel.measure(0, 0);
      SpannableString teamSpan = buildIconSpan(teamPrefix, drawable, cityLabel.getBaseline());

      cityLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
      cityLabel.setText(teamSpan);

      dateLabel.setTypeface(FontCache.getDinProCondBold(getContext()));
      // The short time, two spaces, then the medium date in upper case.
      dateLabel.setText(formatDate(DateFormatStyle.SHORT_TIME_FORMAT) + "  " + formatDate(DateFormatStyle.MEDIUM_DATE_FORMAT).toUpperCase());
   }

   @Override
   protected void bindData() {
      cityLabel = (TextView) rootView.findViewById(R.id.labelCity);
      dateLabel = (TextView) rootView.findViewById(R.id.labelDate);
   }

}
