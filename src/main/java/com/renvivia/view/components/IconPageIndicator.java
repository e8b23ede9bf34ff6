/*
 * Shows one icon per page of a ViewPager and marks the current page's icon as selected. The
 * indicator registers itself as the pager's page-change listener. It rebuilds its icons in
 * notifyDataSetChanged, and each page event selects and centres the matching icon before being
 * passed on to the optional listener. setViewPager must be called before setCurrentItem or
 * notifyDataSetChanged. The pager's adapter must also implement IconPagerAdapter.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page icons taken from the pager's IconPagerAdapter; the icon of the current page is in
 * the selected state and scrolled to the middle.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Holds one ImageView per page, in page order, so a child index is a page index.
     */
    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    /**
     * Optional listener that receives every pager event after the indicator has handled it.
     */
    private ViewPager.OnPageChangeListener listener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        addView(iconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaches from the previous pager, so the indicator never listens to two pagers at
            // once.
            viewPager.removeOnPageChangeListener(this);
        }
        // The check runs before any field changes, so a pager without an adapter leaves the
        // previous binding detached but the old reference in place.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        // The cast throws if the adapter does not implement IconPagerAdapter.
        IconPagerAdapter iconAdapter = (IconPagerAdapter) viewPager.getAdapter();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(iconAdapter.getIconResId(i));
            iconsLayout.addView(view);
        }
        // Clamps the current page to the last icon when there are fewer pages than before. With no
        // pages this is -1, so nothing is selected and nothing scrolls.
        selectIcon(Math.min(viewPager.getCurrentItem(), count - 1));
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        selectIcon(item);
    }

    private void selectIcon(int item) {
        for (int i = 0; i < iconsLayout.getChildCount(); i++) {
            iconsLayout.getChildAt(i).setSelected(i == item);
        }
        // getChildAt returns null for an index outside the icons, and then the scroll is skipped.
        final View iconView = iconsLayout.getChildAt(item);
        if (iconView != null) {
            // Posting the scroll lets it run after the pending layout, so the icon's position and
            // size are measured. Centring puts the icon's left at half the leftover width: an icon
            // at 300 px, 60 px wide, in a 360 px indicator scrolls to 300 - 150 = 150.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectIcon(position);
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
