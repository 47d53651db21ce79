/*
 * Skin fragment on the skin_7 layout that shows a match score: a translucent stripe along the
 * bottom with both teams' flags, short codes and scores. Scores arrive through a BroadcastReceiver
 * that is registered on the EventBus only between onAttach and onDetach. An event naming "left" or
 * "right" updates the stored score through the base setter and refreshes the matching label.
 * Clicks go out on the EventBus: tapping a score posts a TeamSelectEvent for that side, and
 * tapping the opponent's flag or code posts a NavigateEvent toward ShareFragment.
 */
package pellemex.inc.pak.flag.face.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import pellemex.inc.pak.flag.face.event.TeamScoreEvent;
import pellemex.inc.pak.flag.face.event.TeamSelectEvent;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.CircleButton;

public class SkinScore extends BaseFragment2 implements View.OnClickListener {

   private LinearLayout stripe;
   private CircleButton leftFlag;
   private CircleButton rightFlag;
   private TextView leftName;
   private TextView rightName;
   private TextView leftResult;
   private TextView dividerText;
   private TextView rightResult;

   public SkinScore() {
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

      // Names, scores and divider are lifted by 1% of the width, 6.4 pixels on a 640-pixel screen.
      float top = -(screenWidth * 0.01f);

      leftName.setY(top);
      leftName.setTypeface(FontCache.getFfDinProBlack(getContext()));
      leftName.setTextColor(textColorSecond);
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

      leftResult.setY(top);
      leftResult.setTypeface(FontCache.getFfDinProBlack(getContext()));
      leftResult.setTextColor(textColor);
      leftResult.setText(String.valueOf(leftScore));
      // The score labels get their click listeners here; the right flag and name get theirs in
      // bindData.
      leftResult.setOnClickListener(this);

      dividerText.setY(top);
      dividerText.setTypeface(FontCache.getFfDinProBlack(getContext()));
      dividerText.setTextColor(textColor);
      dividerText.setText(":");

      rightResult.setY(top);
      rightResult.setTypeface(FontCache.getFfDinProBlack(getContext()));
      rightResult.setTextColor(textColor);
      rightResult.setText(String.valueOf(rightScore));
      rightResult.setOnClickListener(this);
   }

   @Override
   public void setLeftScore(int leftScore) {
      // Stores the score through the base class, then refreshes the label so the change shows
      // without running setupViews again.
      super.setLeftScore(leftScore);
      leftResult.setText(String.valueOf(leftScore));
   }

   @Override
   public void setRightScore(int rightScore) {
      super.setRightScore(rightScore);
      rightResult.setText(String.valueOf(rightScore));
   }

   @Override
   protected void bindData() {
      stripe = (LinearLayout) rootView.findViewById(R.id.backgroundStripe);
      leftFlag = (CircleButton) rootView.findViewById(R.id.teamFlagLeft);
      rightFlag = (CircleButton) rootView.findViewById(R.id.teamFlagRight);
      leftName = (TextView) rootView.findViewById(R.id.teamNameLeft);
      rightName = (TextView) rootView.findViewById(R.id.teamNameRight);
      leftResult = (TextView) rootView.findViewById(R.id.matchResultLeft);
      dividerText = (TextView) rootView.findViewById(R.id.matchResultDivider);
      rightResult = (TextView) rootView.findViewById(R.id.matchResultRight);

      rightFlag.setOnClickListener(this);
      rightName.setOnClickListener(this);
   }

   // updates the score shown for the left or right team
   private BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Other actions are ignored, and so are team values other than "left" and "right".
         if (action.equals("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SET")) {
            TeamScoreEvent scoreEvent = new TeamScoreEvent(intent);
            String team = scoreEvent.getTeam();
            int score = scoreEvent.getScore();
            if (team.equals("left")) {
               setLeftScore(score);
            } else if (team.equals("right")) {
               setRightScore(score);
            }
         }
      }
   };

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Paired with the unregister in onDetach, so score events reach this fragment only while it
      // is attached.
      EventBus.register(scoreReceiver, new IntentFilter("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SET"));
   }

   @Override
   public void onDetach() {
      super.onDetach();
      EventBus.unregister(scoreReceiver);
   }

   @Override
   public void onClick(View v) {
      if (v == rightFlag || v == rightName) {
         EventBus.post(new NavigateEvent("ACTION_YOUR_TEAM", ShareFragment.class.getName()));
      } else if (v == leftResult) {
         EventBus.post(new TeamSelectEvent("left"));
      } else if (v == rightResult) {
         EventBus.post(new TeamSelectEvent("right"));
      }
   }

}
