/*
 * Skin fragment on the skin_2 layout: a polaroid frame tinted with the background colour, and the
 * team message in upper case in an auto-scaling label centred along the bottom.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class SkinPolaroid extends BaseFragment2 {

   private ImageView polaroidFrame;
   private AutoScaleTextView messageLabel;

   public SkinPolaroid() {
      layoutId = R.layout.skin_2;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      int screenWidth = getScreenWidth();

      // On a 640-pixel screen the label box is 600 by 124 pixels, centred horizontally and pinned
      // to the bottom edge.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.9375f), (int) (screenWidth * 0.195f));
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      Drawable drawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
      // MULTIPLY tints the frame drawable by the background colour.
      drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
      polaroidFrame.setImageDrawable(drawable);

      messageLabel.setTypeface(FontCache.getFuturaExtraBold(getContext()));
      messageLabel.setLayoutParams(layoutParams);
      messageLabel.setTextColor(textColor);
      // Unlike the circle-flag skin, this label gets no trailing space.
      messageLabel.setText(getTeamMessage().toUpperCase());
   }


   @Override
   protected void bindData() {
      polaroidFrame = (ImageView) rootView.findViewById(R.id.backgroundPolaroidFrame);
      messageLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelMessage);
   }

}
