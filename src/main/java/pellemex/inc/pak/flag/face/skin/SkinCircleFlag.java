/*
 * Skin fragment on the skin_2 layout: a polaroid frame tinted with the background colour, the team
 * message in upper case along the bottom, and a round flag button for the team. Every size and
 * position is a fraction of the screen width, so the layout scales with the device.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.CircleButton;

public class SkinCircleFlag extends BaseFragment2 {

   private ImageView polaroidFrame;
   private CircleButton flagButton;
   private TextView messageLabel;

   public SkinCircleFlag() {
      layoutId = R.layout.skin_2;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      int screenWidth = getScreenWidth();

      // The label height is 0.195 of the screen width; on a 640-pixel screen that is 124.8,
      // truncated to 124.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenWidth * 0.195f));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      Drawable drawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
      // MULTIPLY tints the frame drawable by the background colour.
      drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
      polaroidFrame.setImageDrawable(drawable);

      messageLabel.setLayoutParams(layoutParams);
      messageLabel.setTypeface(FontCache.getFfDinProBlack(getContext()), Typeface.ITALIC);
      // On a 640-pixel screen the label's maximum width is 500 and its X offset is 130.
      messageLabel.setMaxWidth((int) (screenWidth * 0.78125f));
      messageLabel.setTextColor(textColor);
      messageLabel.setX(screenWidth * 0.203125f);
      messageLabel.setText(getTeamMessage().toUpperCase() + " ");

      flagButton.setStroke(3);
      // getIdentifier looks up a drawable named after the team code; when teamCode is null the
      // button keeps its layout image.
      if (teamCode != null)
         flagButton.setImageResource(getResources().getIdentifier(teamCode, "drawable", getActivity().getPackageName()));

      // On a 640-pixel screen the flag sits at X 26 and Y 540.
      flagButton.setX(screenWidth * 0.040625f);
      flagButton.setY(screenWidth * 0.84375f);
   }


   @Override
   protected void bindData() {
      polaroidFrame = (ImageView) rootView.findViewById(R.id.backgroundPolaroidFrame);
      flagButton = (CircleButton) rootView.findViewById(R.id.buttonCircleFlag);
      messageLabel = (TextView) rootView.findViewById(R.id.labelMessage);
   }

}
