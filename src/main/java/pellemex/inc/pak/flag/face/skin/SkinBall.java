/*
 * Skin fragment that uses the skin_6 layout and shows a fixed ball border image, with no colours
 * or text applied.
 */
package pellemex.inc.pak.flag.face.skin;

import android.widget.ImageView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;

public class SkinBall extends BaseFragment2 {

   private ImageView borderImage;

   public SkinBall() {
      layoutId = R.layout.skin_6;
   }

   @Override
   protected void setupViews() {
      // borderImage is assigned in bindData, so bindData must have run before this.
      borderImage.setImageResource(R.drawable.ramka_pilki);
   }

   @Override
   protected void bindData() {
      borderImage = (ImageView) rootView.findViewById(R.id.backgroundBorder);
   }

}
