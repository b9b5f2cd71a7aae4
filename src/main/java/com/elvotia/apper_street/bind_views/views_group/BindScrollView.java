/*
 * Because the check runs on every scroll change, the listener fires again on each change while the
 * view stays within the offset, not once per arrival.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elvotia.apper_street.bind_views.views.BindStyle;

/**
 * A ScrollView that tells its listener when the scroll comes within the listener's offset of the
 * bottom, on every scroll change and when asked.
 */
public class BindScrollView extends ScrollView {

    private OnBottomReachedListener onBottomReachedListener;

    public BindScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BindStyle.obtain(this, attrs).recycle();
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        onBottomReachedListener = listener;
    }

    /**
     * Only the first child is measured. Without a listener or a child, nothing happens.
     */
    public void executeListenerIfBottomIsReached() {
        if (onBottomReachedListener != null && getChildCount() > 0) {
            // Gap between the bottom of the visible area and the end of the content plus bottom
            // padding. For example, a child bottom of 2000, padding 0, scrollY 1200 and height 800
            // give 0, which is within any offset of 0 or more.
            int distanceToBottom = getChildAt(0).getBottom() + getPaddingBottom() - (getScrollY() + getHeight());
            if (distanceToBottom <= onBottomReachedListener.getBottomOffset())
                onBottomReachedListener.onBottomReached();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        executeListenerIfBottomIsReached();
    }

    public interface OnBottomReachedListener {
        float getBottomOffset();

        void onBottomReached();
    }
}
