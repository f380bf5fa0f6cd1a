/*
 * Keeps one horizontal offset per row and applies it as the content's translationX, clamped
 * between minus the menu's width and 0. The touch listener turns drags into offsets and snaps rows
 * open or shut on release. It also tracks one open row and closes it when a touch lands anywhere
 * else.
 */
package com.oblefen.meng.views.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose last child (the content) slides left to uncover the menu beneath it (the
 * first child, aligned to the right). Rows are driven by {@link OnSwipeItemTouchListener} set on
 * the RecyclerView; a row of another type is left alone.
 */
public class SwipeItemLayout extends FrameLayout {

    private float offset;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With two or more children, the first is the menu and the last is the content. With a single
     * child, that child is the content and there is no menu.
     */
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    void setOffset(float value) {
        // Example: with a menu 120 px wide, a value of -200 gives -120 and a value of 30 gives 0.
        // With no menu the offset stays at 0, so the row can't slide.
        offset = Math.max(-menuWidth(), Math.min(0, value));
        if (getChildCount() > 0) {
            content().setTranslationX(offset);
        }
    }

    public boolean isOpen() {
        return offset != 0;
    }

    public void open() {
        setOffset(-menuWidth());
    }

    public void close() {
        setOffset(0);
    }

    /**
     * Horizontal drags on a SwipeItemLayout row open or close its menu; a touch elsewhere closes
     * the open row first.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private float startOffset;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downX = e.getX();
                    downY = e.getY();
                    // The row's current offset is where the drag starts from, so a drag on an open
                    // row continues from its open position.
                    startOffset = touched == null ? 0 : touched.offset;
                    dragging = false;
                    // A touch anywhere except on the open row closes that row and returns true.
                    // The RecyclerView then sends the rest of the gesture to onTouchEvent instead
                    // of to its children, so that touch does not also act as a click.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only once the horizontal move passes the touch slop and is
                    // larger than the vertical one, for example slop 8, dx -12, dy 5. The parent
                    // is then asked not to intercept, so it can't take the gesture away during the
                    // drag.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return dragging;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touched.setOffset(startOffset + e.getX() - downX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row snaps open when more than half of the menu shows. With a 120 px
                    // menu, an offset of -70 reveals 70, which is over 60, so the row opens; at
                    // -50 it closes.
                    if (-touched.offset > touched.menuWidth() / 2f) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        opened = null;
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
