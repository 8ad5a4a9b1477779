// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout 1.1.x, not served): a FrameLayout
// whose last child is the surface and whose other children are the bottom views. There is no touch
// dragging: open() shows the bottom views and moves the surface away from the drag edge by their
// size, close() undoes it; both report to the SwipeListeners.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public enum DragEdge {
        Left,
        Top,
        Right,
        Bottom
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBottomViewsVisibility(View.INVISIBLE);
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        for (SwipeListener listener : swipeListeners) {
            listener.onStartOpen(this);
        }
        setBottomViewsVisibility(View.VISIBLE);
        int dx = 0;
        int dy = 0;
        View bottom = getChildAt(0);
        if (bottom != surface) {
            if (dragEdge == DragEdge.Right) {
                dx = -bottom.getWidth();
            } else if (dragEdge == DragEdge.Left) {
                dx = bottom.getWidth();
            } else if (dragEdge == DragEdge.Bottom) {
                dy = -bottom.getHeight();
            } else {
                dy = bottom.getHeight();
            }
        }
        surface.setTranslationX(dx);
        surface.setTranslationY(dy);
        for (SwipeListener listener : swipeListeners) {
            listener.onUpdate(this, dx, dy);
            listener.onOpen(this);
        }
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        for (SwipeListener listener : swipeListeners) {
            listener.onStartClose(this);
        }
        surface.setTranslationX(0);
        surface.setTranslationY(0);
        setBottomViewsVisibility(View.INVISIBLE);
        for (SwipeListener listener : swipeListeners) {
            listener.onUpdate(this, 0, 0);
            listener.onClose(this);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void setBottomViewsVisibility(int visibility) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
