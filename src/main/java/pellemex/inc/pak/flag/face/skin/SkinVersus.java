/*
 * Skin fragment on the skin_7 layout that shows the team and opponent flags, their short codes,
 * and "VS" between them over a translucent bottom stripe. The flag, stripe and label handling
 * matches the score skin, but there are no score labels and no broadcast receiver. Tapping the
 * opponent's flag or code posts a NavigateEvent toward ShareFragment.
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
import pellemex.inc.pak.flag.face.widget.CircleButton;

public class SkinVersus extends BaseFragment2 implements View.OnClickListener {

   private LinearLayout stripe;
   private CircleButton leftFlag;
   private CircleButton rightFlag;
   private TextView leftName;
   private TextView rightName;
   private TextView dividerText;

   public SkinVersus() {
      layoutId = R.layout.skin_7;
   }

   @Override
   protected void setupViews() {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      int textColorSecond = getTextColorSecond();
      int screenWidth = getScreenWidth();

      // The stripe height is 0.18 of the width, 115 pixels on a 640-pixel screen.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.18f));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      stripe.setLayoutParams(layoutParams);

      // background colour with 0xC0 alpha
      stripe.setBackgroundColor(Color.parseColor("#C0" + String.format("%06X", (0xFFFFFF & backgroundColor))));

      // Only the left flag is measured; its measured height sets the vertical offset of both
      // flags.
      leftFlag.measure(0, 0);
      leftFlag.setStroke(3);
      leftFlag.setY(leftFlag.getMeasuredHeight() / 2);
      if (teamCode != null)
         leftFlag.setImageResource(getResources().getIdentifier(teamCode, "drawable", getActivity().getPackageName()));

      rightFlag.setStroke(3);
      rightFlag.setY(leftFlag.getMeasuredHeight() / 2);
      if (opponentCode != null) {
         rightFlag.setImageResource(getResources().getIdentifier(opponentCode, "drawable", getActivity().getPackageName()));
      } else if (teamCode != null) {
         // With no opponent, the right flag loads the team's own drawable and then calls hideImage
         // on it.
         rightFlag.setImageResource(getResources().getIdentifier(teamCode, "drawable", getActivity().getPackageName()));
         rightFlag.hideImage();
      }

      // Names and the divider are lifted by 1% of the width, 6.4 pixels on a 640-pixel screen.
      float top = -(screenWidth * 0.01f);

      leftName.setY(top);
      leftName.setTypeface(FontCache.getFfDinProBlack(getContext()));
      leftName.setTextColor(textColorSecond);
      // teamCodeIso is shown as stored, with no upper-casing here.
      leftName.setText(teamCodeIso);

      rightName.setY(top);
      rightName.setTypeface(FontCache.getFfDinProBlack(getContext()));
      rightName.setTextColor(textColorSecond);
      // A missing opponent code is shown as "???".
      if (opponentIso != null) {
         rightName.setText(opponentIso);
      } else {
         rightName.setText("???");
      }

      dividerText.setY(top);
      dividerText.setTypeface(FontCache.getFfDinProBlack(getContext()));
      dividerText.setTextColor(textColor);
      dividerText.setText("VS");
   }

   @Override
   protected void bindData() {
      stripe = (LinearLayout) rootView.findViewById(R.id.backgroundStripe);
      leftFlag = (CircleButton) rootView.findViewById(R.id.teamFlagLeft);
      rightFlag = (CircleButton) rootView.findViewById(R.id.teamFlagRight);
      leftName = (TextView) rootView.findViewById(R.id.teamNameLeft);
      dividerText = (TextView) rootView.findViewById(R.id.matchResultDivider);
      rightName = (TextView) rootView.findViewById(R.id.teamNameRight);

      // Only the opponent's flag and code respond to clicks; both lead to the same navigation.
      rightFlag.setOnClickListener(this);
      rightName.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      // Clicks on any other view do nothing.
      if (v == rightFlag || v == rightName) {
         EventBus.post(new NavigateEvent("ACTION_YOUR_TEAM", ShareFragment.class.getName()));
      }
   }

}
