/*
 * Draws its bitmap clipped to a rounded rectangle the size of the view, with the corner radius in
 * view pixels, so a square view with a radius of half its side shows a circle.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.graphics.Canvas;

public class RoundImageView extends ShaderImageView {

    private float radius = 0.0f;

    public RoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawShaderImage(Canvas canvas) {

        super.drawShaderImage(canvas);
        // Runs after super has scaled the shader to the view, so the paint fills this shape with
        // the stretched bitmap.
        canvas.drawRoundRect(viewRect, radius, radius, paint);
    }

    public float getRadius() {

        return radius;
    }

    public void setRadius(float radius) {

        this.radius = radius;

        invalidate();
    }
}
