/*
 * Shrinks its own text while the last laid-out line is cut short with an ellipsis, lowering the
 * pixel size by 5 inside onMeasure and measuring again once per call. Every constructor turns on
 * end ellipsizing, because the ellipsis count checked in onMeasure only becomes non-zero when
 * ellipsizing is on.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoScaleTextView extends TextView {

    /**
     * Pixel threshold compared against the current size, so a size of 32 still steps down to 27,
     * while 27 stops shrinking.
     */
    private final float minTextSize = 32f;

    public AutoScaleTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Number of characters hidden on the last line; zero means the text fits and the
                // size is left alone.
                int ellipsis = layout.getEllipsisCount(lines - 1);
                if (ellipsis > 0) {
                    float curSize = getTextSize();
                    if (curSize >= minTextSize) {
                        // Pixel units keep the step exact on any screen density, e.g. 40 px
                        // becomes 35 px, and only one step is taken per onMeasure call.
                        float newSize = curSize - 5;
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);

                        //try measuring again with smaller size
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
        }
    }
}
