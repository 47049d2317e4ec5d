/*
 * setViewPager subscribes this view to the pager and seeds currentPage and snapPage from its
 * current item. After that, onPageScrolled and onPageSelected update currentPage, snapPage and
 * pageOffset and call invalidate, and onDraw reads them back. Dot size and spacing come from the
 * view's height and width at draw time. Subclasses change the dot count and the mapping from pager
 * position to dot through getPageCount and toPage, and can set snap.
 */
package com.talnelio.coboneapp.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.R;

/**
 * One circle per page of the bound pager, in a centred row; the current page's circle is filled.
 * Page changes of the pager are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The dot of the page a scroll starts from, found through toPage; together with pageOffset it
     * places the filled dot when snap is off.
     */
    private int currentPage;
    private int snapPage;
    private float pageOffset;
    /**
     * When true the filled circle jumps on page selection only; otherwise it follows the scroll.
     */
    protected boolean snap;
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(ContextCompat.getColor(context, R.color.blue));
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paintStroke.setColor(ContextCompat.getColor(context, R.color.gray));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Leaves the previous pager first, so this view is never driven by two pagers. view must
        // be non-null, because it is used at once below.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = toPage(viewPager.getCurrentItem());
        snapPage = currentPage;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Number of circles: the pages of the pager's adapter.
     */
    protected int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /**
     * The circle that stands for a pager position.
     */
    protected int toPage(int position) {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Example: a height of 40 px at density 2 gives min(10, 8) = 8 px radius and a 32 px gap.
        float radius = Math.min(getHeight() / 4f, 4 * getResources().getDisplayMetrics().density);
        float gap = radius * 4;
        // Centres the row: a width of 200 px with 3 dots and a gap of 32 gives (200 - 64) / 2 =
        // 68, so the dots sit at 68, 100 and 132.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, radius, paintStroke);
        }
        // Halfway from page 1 to page 2 gives 1 + 0.5, so the filled dot is drawn midway between
        // dots 1 and 2.
        float filled = snap ? snapPage : currentPage + pageOffset;
        canvas.drawCircle(startX + filled * gap, y, radius, paintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = toPage(position);
        // On the last dot the offset is dropped, so the filled dot cannot slide past the final
        // circle.
        pageOffset = currentPage == getPageCount() - 1 ? 0 : positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = toPage(position);
        snapPage = currentPage;
        pageOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
