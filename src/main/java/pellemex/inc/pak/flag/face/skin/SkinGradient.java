/*
 * Skin fragment on the skin_6 layout that shows a white gradient, tinted with the background
 * colour, under a ball-and-flags border image.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;

public class SkinGradient extends BaseFragment2 {

   private ImageView gradientImage;
   private ImageView borderImage;

   public SkinGradient() {
      layoutId = R.layout.skin_6;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();

      Drawable drawable = getContext().getResources().getDrawable(R.drawable.gradient_white);
      // MULTIPLY on a white drawable yields the background colour itself, so the gradient takes
      // exactly that hue.
      drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);

      gradientImage.setImageDrawable(drawable);
      borderImage.setImageResource(R.drawable.ramka_pilki_flagi);
   }

   @Override
   protected void bindData() {
      gradientImage = (ImageView) rootView.findViewById(R.id.backgroundGradient);
      borderImage = (ImageView) rootView.findViewById(R.id.backgroundBorder);
   }

}
