/*
 * Shows, on layout skin_9, getTeamMessage() split at its first space into two auto-scaling lines,
 * an italic Heuristica top line and a bold Montserrat bottom line, over a gradient image tinted
 * with the background color. Text color comes from getTextColor and the padding from the screen
 * width; bindData must run before setupViews.
 */
package pellemex.inc.pak.flag.face.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.AutoScaleTextView;

public class GradientTextSkin extends BaseFragment2 {

    private AutoScaleTextView topLabel;
    private AutoScaleTextView bottomLabel;
    private ImageView gradientBackground;

    //Constructor
    public GradientTextSkin() {

        layoutId = R.layout.skin_9;
    }

    @Override
    protected void setupViews() {

        int backgroundColor = getBackgroundColor();
        int textColor = getTextColor();

        //Gradient background - tinted with the background color
        Drawable background = getContext().getResources().getDrawable(R.drawable.gradient_white);
        background.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);

        gradientBackground.setImageDrawable(background);

        //Title
        String title = getTeamMessage();

        //Country - first word of the title, if there is more than one
        String country = !title.contains(" ") ? "" : title.substring(0, title.indexOf(' '));

        if (title.contains(" ")) {
            title = title.substring(country.length() + 1, title.length());
        }

        // One thirty-second of the screen width, so 1080 gives 33 px after truncation; the bottom
        // line also uses it as bottom padding.
        int padding = (int) (screenWidth * 0.03125F);

        //Label for first country line
        topLabel.setTypeface(FontCache.getHeuristicaItalic(getContext()));
        topLabel.setPadding(padding, 0, padding, 0);
        topLabel.setTextColor(textColor);
        topLabel.setText(country);

        //Label for second country line
        bottomLabel.setTypeface(FontCache.getMontserratBold(getContext()));
        bottomLabel.setPadding(padding, 0, padding, padding);
        bottomLabel.setTextColor(textColor);
        bottomLabel.setText(title);

    }

    @Override
    protected void bindData() {
        topLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelTop);
        bottomLabel = (AutoScaleTextView) rootView.findViewById(R.id.labelBottom);
        gradientBackground = (ImageView) rootView.findViewById(R.id.backgroundGradient);
    }


}
