/*
 * Draws one anti-aliased filled circle of a set colour and radius, and measures itself as exactly
 * the circle's diameter whatever the parent offers. It starts transparent with radius 0, so
 * nothing shows until both are set.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleColorView extends View {

    private int color = 0x00ffffff, radius = 0;
    private Paint paint;

    public CircleColorView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A centre at (radius, radius) keeps the circle inside the view's top-left square of side
        // two radii.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces the size from super, so the parent's specs have no effect.
        int d = radius + radius;
        setMeasuredDimension(d, d);
    }

    public void setColor(int color) {

        this.color = color;
        paint.setColor(color);

        invalidate();
    }

    public void setRadius(int radius) {

        this.radius = radius;

        // Only a redraw is requested; the new diameter is used when the parent next measures this
        // view.
        invalidate();
    }
}
