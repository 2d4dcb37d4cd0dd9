/*
 * Wraps a ViewPager so that pages are addressed by the Page enum rather than by raw indices. User
 * swipes are ignored unless swipeEnabled is set.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts false, so both touch overrides return false, and pages change only through
     * setCurrentItem or setCurrentPage.
     */
    public boolean swipeEnabled = false;

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public enum Page {
        HOME(0),
        LIST(1),
        DICTIONARY(2);

        public final int index;

        Page(int index) {
            this.index = index;
        }
    }

    public Page getCurrentPage() {
        switch (getCurrentItem()) {
            case 1:
                return Page.LIST;
            case 2:
                return Page.DICTIONARY;
            // Any index other than 1 or 2, including 0, maps to HOME.
            default:
                return Page.HOME;
        }
    }

    public void setCurrentPage(Page page) {
        setCurrentItem(page.index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
