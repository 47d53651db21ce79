/*
 * Skin fragment on the skin_7 layout that shows "team VS opponent" over a translucent bottom
 * stripe, without flags or scores. Names longer than ten characters are replaced by their short
 * codes so they fit the fixed-width auto-scaling boxes. Tapping the opponent's name posts a
 * NavigateEvent toward ShareFragment.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.camera.ShareFragment;
import pellemex.inc.pak.flag.face.event.NavigateEvent;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class SkinTeamNames extends BaseFragment2 implements View.OnClickListener {

   private LinearLayout stripe;
   private AutoScaleTextView leftName;
   private TextView dividerText;
   private AutoScaleTextView rightName;

   public SkinTeamNames() {
      layoutId = R.layout.skin_7;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      int textColorSecond = getTextColorSecond();
      int screenWidth = getScreenWidth();

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.18f));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      stripe.setLayoutParams(layoutParams);

      // background colour with 0xC0 alpha
      stripe.setBackgroundColor(Color.parseColor("#C0" + String.format("%06X", (0xFFFFFF & backgroundColor))));

      float top = -(screenWidth * 0.01f);
      // Each name box is 0.421875 of the width, 270 pixels on a 640-pixel screen.
      int boxWidth = (int) (screenWidth * 0.421875f);

      leftName.setY(top);
      leftName.setTypeface(FontCache.getFfDinProBlack(getContext()));
      leftName.setTextColor(textColorSecond);
      leftName.setWidth(boxWidth);

      // long names are replaced by their short code
      if (teamName.length() > 10) {
         // "Switzerland" has 11 characters, so the label shows the upper-cased teamCodeIso
         // instead; a name of exactly 10 characters still appears in full.
         leftName.setText(teamCodeIso.toUpperCase());
      } else {
         leftName.setText(teamName.toUpperCase());
      }

      rightName.setY(top);
      rightName.setTypeface(FontCache.getFfDinProBlack(getContext()));
      rightName.setTextColor(textColorSecond);
      rightName.setWidth(boxWidth);

      // A null opponent name shows "???"; a name longer than ten characters falls back to
      // opponentIso.
      if (opponentName == null) {
         rightName.setText("???");
      } else if (opponentName.length() > 10) {
         rightName.setText(opponentIso.toUpperCase());
      } else {
         rightName.setText(opponentName.toUpperCase());
      }

      dividerText.setY(top);
      dividerText.setTypeface(FontCache.getFfDinProBlack(getContext()));
      dividerText.setTextColor(textColor);
      dividerText.setText("VS");
   }

   @Override
   protected void bindData() {
      stripe = (LinearLayout) rootView.findViewById(R.id.backgroundStripe);
      leftName = (AutoScaleTextView) rootView.findViewById(R.id.teamNameLeft);
      dividerText = (TextView) rootView.findViewById(R.id.matchResultDivider);
      rightName = (AutoScaleTextView) rootView.findViewById(R.id.teamNameRight);

      // In this skin only the right name is clickable.
      rightName.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      if (v == rightName) EventBus.post(new NavigateEvent("ACTION_YOUR_TEAM", ShareFragment.class.getName()));
   }

}
