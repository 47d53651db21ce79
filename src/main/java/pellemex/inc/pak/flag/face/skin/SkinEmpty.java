/*
 * Skin fragment with the skin_empty layout and no views to bind or set up.
 */
package pellemex.inc.pak.flag.face.skin;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;

public class SkinEmpty extends BaseFragment2 {

   public SkinEmpty() {
      layoutId = R.layout.skin_empty;
   }

   @Override
   protected void setupViews() {
   }

   @Override
   protected void bindData() {
   }

}
