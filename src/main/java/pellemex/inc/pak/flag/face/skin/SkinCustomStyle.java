/*
 * Skin fragment on the skin_8 layout: a top image and a torn bottom frame, both sized from the
 * screen width, with the bottom frame tinted by the background colour. Below them sits an
 * upper-case message. The message is built as a SpannableString so that one label can mix two
 * colours and two sizes.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class SkinCustomStyle extends BaseFragment2 {

   private ImageView topImage;
   private ImageView bottomImage;
   private AutoScaleTextView customLabel;

   public SkinCustomStyle() {
      layoutId = R.layout.skin_8;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      int secondColor = getTextColorSecond();
      int screenWidth = getScreenWidth();

      // The top image is 0.875 of the width high (560 on a 640-pixel screen) and the bottom image
      // is 0.21875 (140).
      RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.875f));
      topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      topImage.setLayoutParams(topLayoutParams);

      RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.21875f));
      bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      bottomImage.setLayoutParams(bottomLayoutParams);

      Drawable drawable = getContext().getResources().getDrawable(R.drawable.ramka_poszarpana_down);
      drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
      bottomImage.setImageDrawable(drawable);

      // a custom message is split at its first space: first word in the main colour,
      // the rest larger in the second colour
      String text = getTeamMessage();
      // When the message equals the team name, or has no space, the whole text gets the main
      // colour and no second span.
      boolean message = text.equals(teamName);
      boolean word = text.contains(" ");
      int spaceIndex;
      if (!word || message) {
         spaceIndex = text.length();
      } else {
         // Example: "go team" gives spaceIndex 2. The spans are then applied to the upper-cased
         // copy "GO TEAM ".
         spaceIndex = text.indexOf(" ");
      }
      SpannableString span = new SpannableString(text.toUpperCase() + " ");
      if (spaceIndex != -1) {
         // Covers indices 0 to spaceIndex: "GO" in the example, or the full text in the
         // single-colour case. The appended trailing space lies outside every span.
         span.setSpan(new ForegroundColorSpan(textColor), 0, spaceIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (word && !message) {
         // In the example this covers indices 3 to 7, "TEAM", drawn in the second colour at 1.5
         // times the size.
         span.setSpan(new ForegroundColorSpan(secondColor), spaceIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         span.setSpan(new RelativeSizeSpan(1.5f), spaceIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // 0.015625 × 640 gives 10 pixels of padding on the left, right and bottom, and none on top.
      int padding = (int) (screenWidth * 0.015625f);
      customLabel.setPadding(padding, 0, padding, padding);
      customLabel.setTypeface(FontCache.getDinProCondBold(getContext()), Typeface.ITALIC);
      customLabel.setText(span);
   }

   @Override
   protected void bindData() {
      topImage = (ImageView) rootView.findViewById(R.id.backgroundTop);
      bottomImage = (ImageView) rootView.findViewById(R.id.backgroundBottom);
      customLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelCustomStyle);
   }

}
