/*
 * Draws one dot per ViewPager page, with the current page in solid black over half-transparent
 * dots. attachToPager sizes the dots from the screen width, reads the page count once and installs
 * a listener that redraws when scrolling stops or settles. Until it is called, pageCount is zero
 * and no page dots are drawn.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int currentPage = 0;
    private int dotRadius;
    private int dotGap;
    private int dotStride;
    private int pageCount;
    private int centerX;
    
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radius is 1% and the gap 2% of screenWidth. setOnPageChangeListener replaces any
     * listener already on the pager.
     */
    public void attachToPager(final ViewPager viewPager, int screenWidth) {

        centerX = screenWidth / 2;
        dotRadius = screenWidth / 100;
        dotStride = dotRadius * 2;
        dotGap = screenWidth / 50;

        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setColor(Color.argb(128, 0, 0, 0));
        
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.argb(255, 0, 0, 0));
        
        pageCount = viewPager.getAdapter().getCount();

        currentPage = viewPager.getCurrentItem();
        invalidate();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The dot moves once the pager is settling or idle, not during a drag.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    currentPage = viewPager.getCurrentItem();
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        final int radius = dotRadius;

        // Centers the row on centerX. Example: screenWidth 1000 gives radius 10, stride 20 and gap
        // 20; with 3 pages, startX = 500 - (30 + 30) = 440 and the dots sit at x = 460, 500 and
        // 540, y = 30.
        float startX = centerX - (pageCount*radius + (dotGap*pageCount/2));
        for (int i=0; i < pageCount; i++) {
            canvas.drawCircle(startX + (i+1)*dotStride + dotGap*i, radius + dotGap, radius,  unselectedPaint);
        }

        // The selected dot is drawn over its unselected one at the same position.
        canvas.drawCircle(startX + (currentPage+1)*dotStride + dotGap*currentPage, radius + dotGap, radius,  selectedPaint);
    }
}
