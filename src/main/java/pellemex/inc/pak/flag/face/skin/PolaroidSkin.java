/*
 * Shows, on layout skin_2, a white polaroid frame with a black "I _ team" message and heart icon
 * span along its bottom, in light DIN Pro. The label's layout params are rebuilt here, so its
 * height scales with the screen width rather than coming from the layout file.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class PolaroidSkin extends BaseFragment2 {

    private AutoScaleTextView messageLabel;
    private ImageView polaroidFrame;

    //Constructor
    public PolaroidSkin() {
        layoutId = R.layout.skin_2;
    }


    @Override
    protected void setupViews() {

        int screenWidth = getScreenWidth();

        //Polaroid image background - set to white
        Drawable frameDrawable = getContext().getResources().getDrawable(R.drawable.background_polaroid);
        // Multiplying by white leaves every pixel as drawn, so the frame keeps its own colors.
        frameDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        polaroidFrame.setImageDrawable(frameDrawable);
        // Height is 0.195 of the screen width, so 1080 gives 210 px; RelativeLayout params only
        // work if the label sits directly in a RelativeLayout.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenWidth * 0.195F));
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Unlike the other icon skins, the team name is not upper-cased here.
        String message = "I _ " + teamName;

        Drawable heartDrawable = getResources().getDrawable(R.drawable.i_love);

        messageLabel.measure(0, 0);
        SpannableString spanString = buildIconSpan(message, heartDrawable, messageLabel.getBaseline());

        messageLabel.setLayoutParams(labelParams);
        messageLabel.setTypeface(FontCache.getFfDinProLight(getContext()));
        messageLabel.setText(spanString);
        messageLabel.setTextColor(Color.BLACK);
    }

    @Override
    protected void bindData() {
        messageLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelMessage);
        polaroidFrame = (ImageView) rootView.findViewById(R.id.backgroundPolaroidFrame);
    }


}
