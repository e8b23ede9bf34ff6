/*
 * Two-tab header kept in step with a ViewPager: tapping a tab restyles both labels and moves the
 * pager, and a page change in the pager restyles the labels to match. One tab looks active, with
 * black text on a white background, while the other is greyed. The pager is optional; without it,
 * the tabs only change their own look.
 */
package com.renvivia.view.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivia.R;

public class TabView extends LinearLayout implements View.OnClickListener {

    private TextView first;
    private TextView second;
    private ViewPager viewPager;

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        first = (TextView) findViewById(R.id.firstTab);
        second = (TextView) findViewById(R.id.secondTab);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        // Styling is applied once after inflation, so the first tab starts active before any pager
        // is attached.
        selectFirst();
    }

    private void selectFirst() {
        makeActive(first);
        makePassive(second);
    }

    private void selectSecond() {
        makeActive(second);
        makePassive(first);
    }

    private void makeActive(TextView view) {
        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
        view.setBackgroundResource(R.drawable.white_background);
    }

    private void makePassive(TextView view) {
        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_text_disable, null));
        view.setBackgroundResource(R.drawable.tab_background);
    }

    public void setTitles(String first, String second) {
        this.first.setText(first);
        this.second.setText(second);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another page change listener to the pager and never removes the previous
        // one.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 selects the second tab, so with three pages, page 2
                // also shows the second tab as active.
                if (position == 0) {
                    selectFirst();
                } else {
                    selectSecond();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The view id decides the tab, and only the two views registered in onFinishInflate match
        // a case; any other id is ignored.
        switch (view.getId()) {
            case R.id.firstTab:
                makeActive(first);
                makePassive(second);
                // setCurrentItem triggers onPageSelected when the page actually changes, which
                // reapplies the same styling through the pager listener.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.secondTab:
                makeActive(second);
                makePassive(first);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
