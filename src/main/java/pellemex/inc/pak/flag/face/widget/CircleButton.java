/*
 * Combines a round image, a filled circle behind it and a text label into one button whose size
 * and child positions are worked out by hand. setImageBitmap and setImageResource give the image a
 * radius of half the bitmap width and give the circle that radius plus the stroke, so the circle
 * shows as a ring around the image. onMeasure sizes the children at their natural size and adds
 * room for the stroke and the label, then onLayout centres them with the label either below or
 * over the image. setSelected switches the circle and label between the default and selected
 * colours. Stroke and text position are read only when an image is set, when measuring and when
 * laying out, so they need to be set before those.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CircleButton extends RelativeLayout {

    /**
     * Values for textPosition; any other value leaves onMeasure reporting 0 by 0 and onLayout
     * placing nothing.
     */
    public static int TEXT_POSITION_BELOW = 3;
    public static int TEXT_POSITION_CENTER = 2;
    /**
     * strokeWidth is in pixels because setStroke converts from dp; bitmapWidth and bitmapHeight
     * are recorded only by setImageResource and stay 0 after setImageBitmap.
     */
    private int bitmapHeight, bitmapWidth, defaultColor = Color.WHITE,selectedColor = 0xffffbb33, strokeWidth = 0, textPosition = TEXT_POSITION_BELOW;
    private CircleColorView colorCircle;
    private RoundImageView imageView;
    private TextView textView;


    public CircleButton(Context context) {
        super(context);
        initViews();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews () {

        imageView = new RoundImageView(getContext());

        textView = new TextView(getContext());

        colorCircle = new CircleColorView(getContext());
        colorCircle.setColor(defaultColor);

        // add 'colorCircle' to layout first (it should be behind the image)
        addView(colorCircle);

        // add actual image to layout
        addView(imageView);

        // add text last
        addView(textView);
    }

    /**
     * The cast truncates, e.g. 2.5 dp at density 3 is 7.5 and comes back as 7.
     */
    public int dpToPx (float dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void hideImage() {

        // INVISIBLE keeps the image's size, so measurement and the placement of the circle and
        // label do not change.
        imageView.setVisibility(View.INVISIBLE);
    }

    public int getBitmapHeight() {

        return this.bitmapHeight;
    }

    public int getBitmapWidth() {

        return this.bitmapWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        // Children are repositioned only when this view's bounds change, so a new text position or
        // stroke shows after the next size or position change.
        if (changed) {

            int parentWidth = getWidth();
            int parentHeight = getHeight();

            if (textPosition == TEXT_POSITION_BELOW) {

                imageView.setY(strokeWidth);
                // Shifting right by one halves the leftover width to centre the child, e.g. width
                // 200 and image 120 give x = 40.
                imageView.setX((parentWidth - imageView.getWidth()) >> 1);
                textView.setX((parentWidth - textView.getWidth()) >> 1);
                // The label starts 5 dp below the point one stroke past the image's bottom edge,
                // which is where the ring ends.
                textView.setY(imageView.getY() + imageView.getHeight() + strokeWidth + dpToPx(5));

                // Centres the circle on the image; the circle is two strokes wider, so with image
                // 100 and circle 108 its x is the image's x minus 4.
                colorCircle.setX(((imageView.getWidth() - colorCircle.getWidth()) >> 1) + imageView.getX());
                colorCircle.setY(((imageView.getHeight() - colorCircle.getHeight()) >> 1) + imageView.getY());
            }
            else if (textPosition == TEXT_POSITION_CENTER) {

                imageView.setX((parentWidth - imageView.getWidth()) >> 1);
                textView.setX((parentWidth - textView.getWidth()) >> 1);

                imageView.setY((parentHeight - imageView.getHeight()) >> 1);
                textView.setY((parentHeight - textView.getHeight()) >> 1);

                colorCircle.setX(((imageView.getWidth() - colorCircle.getWidth()) >> 1) + imageView.getX());
                colorCircle.setY(((imageView.getHeight() - colorCircle.getHeight()) >> 1) + imageView.getY());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // allow imageView to measure itself
        imageView.measure(0, 0);
        textView.measure(0, 0);

        // colorCircle sizes itself from its radius
        colorCircle.measure(0, 0);

        int width = 0;
        int height = 0;

        if (textPosition == TEXT_POSITION_BELOW) {

            // Wide enough for the image plus one stroke on each side, or for the label if that is
            // wider.
            width = Math.max(imageView.getMeasuredWidth() + strokeWidth + strokeWidth, textView.getMeasuredWidth());
            // Uses the image's current Y, which onLayout sets to strokeWidth in this mode, then
            // adds the image, two strokes, a 10 dp gap and the label.
            height = (int) (imageView.getY() + imageView.getMeasuredHeight() + strokeWidth + strokeWidth + dpToPx(10) + textView.getMeasuredHeight());
        }
        else if (textPosition == TEXT_POSITION_CENTER) {

            width = Math.max(imageView.getMeasuredWidth() + strokeWidth + strokeWidth, textView.getMeasuredWidth());
            // The label overlaps the image, so only the taller of the two counts towards the
            // height.
            height = (int) (imageView.getY() + Math.max(imageView.getMeasuredHeight(), textView.getMeasuredHeight()) + strokeWidth + strokeWidth);
        }

        setMeasuredDimension(width, height);
    }

    public void setImageBitmap(Bitmap bitmap) {

        imageView.setRadius(bitmap.getWidth() >> 1);
        imageView.setImageBitmap(bitmap);

        // With an image radius of 50 and a 4 px stroke the circle is 108 px across and shows a 4
        // px ring.
        colorCircle.setRadius((int) imageView.getRadius() + strokeWidth);

        // run some fun animations :)
        imageView.setAlpha(0f);
        imageView.animate().alpha(1f).setDuration(250);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setImageResource(int resId) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Only this path records the bitmap size returned by getBitmapWidth and getBitmapHeight.
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        imageView.setRadius(bitmap.getWidth() >> 1);
        imageView.setImageBitmap(bitmap);

        colorCircle.setRadius((int) imageView.getRadius() + strokeWidth);

        // not as fun animation :(
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);

        // Both branches recolour the label as well, so a colour from setTextColor is replaced on
        // every selection change.
        if (selected) {

            colorCircle.setColor(selectedColor);

            textView.setTextColor(selectedColor);
        }
        else {


            colorCircle.setColor(defaultColor);

            textView.setTextColor(defaultColor);
        }
    }

    public void setStroke (int width) {

        // Takes effect on the circle only for images set after this call, and on the size at the
        // next measure.
        strokeWidth = dpToPx(width);
    }

    public void setText (String text) {

        textView.setText(text);
    }

    public void setTextColor (int color) {

        textView.setTextColor(color);
    }

    public void setTextPosition(int position) {

        this.textPosition = position;
    }

    public void setTextSize(int size) {

        // Interpreted in sp, so the label follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTypeface (Typeface tf) {

        textView.setTypeface(tf);
    }
}
