/*
 * Lays out a content child with a bottom panel that slides over it, and turns drags and taps on
 * the drag view into panel movement through a ViewDragHelper. Measuring sizes the content to the
 * inner height minus collapsedHeight, and sizes the panel by its layout height. Layout places the
 * panel at panelTop(slideOffset) and resets collapsedHeight whenever the drag view's bottom
 * differs. Touches pass through onInterceptTouchEvent, which records the down point and whether it
 * hit the drag view, into the helper. The helper's callback clamps the panel, updates slideOffset
 * and tells the listener. Moves from code or after a release settle through settleStep, posted
 * each frame, and end with an expanded or collapsed report.
 */
package com.zenroro.effect.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout of two children: the main content, and a panel that slides up over it from the
 * bottom. Collapsed, only the panel's header shows (down to the bottom of the drag view, or 68dp
 * when there is none) and the content fills the space above it. Dragging or tapping the drag view
 * opens and closes the panel; the slide offset runs from 0 (collapsed) to 1 (expanded).
 */
public class VerticalSlidingPanel extends ViewGroup {
    /**
     * Starting header height in dp. The constructor turns it into pixels, and layout replaces it
     * with the drag view's bottom.
     */
    public static final int DEFAULT_COLLAPSED_HEIGHT_DP = 68;

    /**
     * This class itself calls only onPanelSlide, onPanelExpanded and onPanelCollapsed.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    public PanelSlideListener panelSlideListener;
    public View dragView;
    /** True: touches on the drag view also reach it and its children; a drag takes over only once it moves. */
    public boolean dragViewTouchEvents;
    /**
     * Written by onViewPositionChanged during drags and settles, or directly by smoothSlideTo
     * before the first layout. onLayout reads it to place the panel.
     */
    public float slideOffset;
    /**
     * Pixels of the panel left visible when collapsed. It is also the strip kept free below the
     * content.
     */
    public int collapsedHeight;
    public final ViewDragHelper dragHelper;
    /**
     * Platform touch slop in pixels. Down-to-up movement under it counts as a tap.
     */
    public final int touchSlop;
    /**
     * Recorded on ACTION_DOWN in this view's coordinates and compared with the up point by isTap.
     */
    public float downX, downY;
    /**
     * Decided once per gesture, on ACTION_DOWN. It gates interception, onTouchEvent and capture by
     * the drag helper.
     */
    public boolean touchOnDragView;
    /** The gesture being released was a tap, which toggles the panel. */
    public boolean tap;

    public VerticalSlidingPanel(Context context) {
        this(context, null);
    }

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlidingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rounds to the nearest pixel. For example, density 2.75 gives 68 × 2.75 = 187, plus 0.5,
        // truncated to 187.
        collapsedHeight = (int) (DEFAULT_COLLAPSED_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        // Sensitivity 1.0 keeps the helper's normal touch slop. DragCallback decides which view
        // moves and where.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
        // The drag view's bottom sets collapsedHeight during layout, so a new drag view needs a
        // fresh layout pass.
        requestLayout();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        this.dragViewTouchEvents = enabled;
    }

    public boolean isPanelExpanded() {
        // Reaches 1 only at the expanded top. A drag stopped partway gives less than 1, so a tap
        // there expands.
        return slideOffset >= 1f;
    }

    public void expandPanel() {
        smoothSlideTo(1f);
    }

    public void collapsePanel() {
        smoothSlideTo(0f);
    }

    /**
     * The panel is always the second child. With fewer than two children every panel operation
     * returns early.
     */
    public View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Touches on the panel's empty parts must not fall through to the content below it.
        if (getPanel() != null) {
            getPanel().setClickable(true);
        }
    }

    /**
     * Uses the laid-out height, so it is 0 before the first layout.
     */
    public int innerHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int slideRange() {
        View panel = getPanel();
        // How far the panel's top travels between collapsed and expanded. For example, a panel 800
        // tall with collapsedHeight 136 gives 664. A panel shorter than its header gives 0 and
        // cannot move.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - collapsedHeight);
    }

    /** The panel's top for a slide offset (0 collapsed, 1 expanded). */
    public int panelTop(float offset) {
        // Example with no top padding, inner height 1920, collapsedHeight 136 and range 664:
        // offset 0 gives 1784, 1 gives 1120, and 0.5 gives 1452. The int cast truncates. When
        // expanded, the panel's bottom meets the inner bottom.
        return getPaddingTop() + innerHeight() - collapsedHeight - (int) (offset * slideRange());
    }

    public void smoothSlideTo(float offset) {
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        // Before the first layout there is no position to animate from. The offset is only stored,
        // onLayout places the panel there, and the listener is not called.
        if (!ViewCompat.isLaidOut(this)) {
            slideOffset = offset;
            return;
        }
        // smoothSlideViewTo returns true when motion is needed. settleStep then drives it frame by
        // frame.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), panelTop(offset))) {
            ViewCompat.postOnAnimation(this, settleStep);
        } else {
            // Already there: report the state again.
            dispatchSettled(panel);
        }
    }

    /**
     * Only the two end states are reported. A panel resting between 0 and 1 produces no call.
     */
    public void dispatchSettled(View panel) {
        if (panelSlideListener == null) {
            return;
        }
        if (slideOffset >= 1f) {
            panelSlideListener.onPanelExpanded(panel);
        } else if (slideOffset <= 0f) {
            panelSlideListener.onPanelCollapsed(panel);
        }
    }

    /** Moves a settling panel one animation frame on, until it arrives. */
    public final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // continueSettling moves the panel, which runs onViewPositionChanged. It returns false
            // on arrival, and the helper's switch to idle reaches dispatchSettled through
            // onViewDragStateChanged.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(VerticalSlidingPanel.this, this);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored, so the view takes the offered sizes as they are.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (getChildCount() > 0) {
            measureContent(innerWidth, innerHeight);
        }
        View panel = getPanel();
        if (panel != null) {
            int panelHeight = panel.getLayoutParams().height;
            // MATCH_PARENT fills the inner height, and WRAP_CONTENT may use up to it. A fixed
            // height is capped, so 2000px in an 1800px inner height becomes 1800. The width is
            // always the inner width.
            int panelSpec = panelHeight == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                    : panelHeight == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(Math.min(panelHeight, innerHeight), MeasureSpec.EXACTLY);
            panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), panelSpec);
        }
    }

    /**
     * The content ends where the collapsed panel begins. For example, 1920 − 136 gives 1784, and
     * the result never drops below 0.
     */
    public void measureContent(int innerWidth, int innerHeight) {
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - collapsedHeight), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        View panel = getPanel();
        if (panel != null) {
            // This first placement uses the collapsedHeight from before this layout.
            panel.layout(left, panelTop(slideOffset), left + innerWidth, panelTop(slideOffset) + panel.getMeasuredHeight());
            // The collapsed panel shows its header: everything down to the drag view's bottom.
            int header = dragViewBottomIn(panel);
            // A header of 0 (no drag view, or one outside the panel) keeps the old value. A new
            // value also changes slideRange and panelTop, so the panel is placed again.
            if (header > 0 && header != collapsedHeight) {
                collapsedHeight = header;
                panel.layout(left, panelTop(slideOffset), left + innerWidth, panelTop(slideOffset) + panel.getMeasuredHeight());
            }
        }
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            int innerHeight = innerHeight();
            // onMeasure sized the content with the old collapsedHeight. When layout changed it,
            // the content is measured again so its bottom meets the collapsed panel.
            if (content.getMeasuredHeight() != Math.max(0, innerHeight - collapsedHeight)) {
                measureContent(innerWidth, innerHeight);
            }
            content.layout(left, getPaddingTop(), left + innerWidth, getPaddingTop() + content.getMeasuredHeight());
        }
    }

    /** The drag view's bottom edge measured from the panel's top, or 0 if it is not inside the panel. */
    public int dragViewBottomIn(View panel) {
        // A GONE view has no layout position. Returning 0 keeps the current collapsedHeight.
        if (dragView == null || dragView.getVisibility() == GONE) {
            return 0;
        }
        int bottom = dragView.getBottom();
        ViewParent parent = dragView.getParent();
        // Adds each ancestor's top to convert into panel coordinates. For example, a bottom of 40
        // inside a child whose top is 96 gives 136. Climbing past the window without meeting the
        // panel gives 0.
        while (parent != panel) {
            if (!(parent instanceof View)) {
                return 0;
            }
            bottom += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return dragView == panel ? 0 : bottom;
    }

    public boolean isDragViewUnder(float x, float y) {
        // With no drag view, the whole panel is the touch target. isShown is false when the target
        // or any ancestor is not visible.
        View target = dragView != null ? dragView : getPanel();
        if (target == null || !target.isShown()) {
            return false;
        }
        // Compares screen coordinates because the target may sit deep inside the panel. The
        // event's x and y are relative to this view, so its screen origin is added. Right and
        // bottom edges are exclusive.
        int[] selfLocation = new int[2];
        int[] targetLocation = new int[2];
        getLocationOnScreen(selfLocation);
        target.getLocationOnScreen(targetLocation);
        float screenX = selfLocation[0] + x;
        float screenY = selfLocation[1] + y;
        return screenX >= targetLocation[0] && screenX < targetLocation[0] + target.getWidth()
                && screenY >= targetLocation[1] && screenY < targetLocation[1] + target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchOnDragView = isDragViewUnder(downX, downY);
        }
        // Gestures that began elsewhere go to the children untouched. Cancelling clears any
        // half-tracked pointer in the helper.
        if (!touchOnDragView) {
            dragHelper.cancel();
            return false;
        }
        // ACTION_UP reaches this method only while the gesture has not been intercepted, so a
        // child has been receiving it. A tap in that case is toggled here.
        if (action == MotionEvent.ACTION_UP) {
            toggleOnTap(ev);
        }
        if (!dragViewTouchEvents) {
            // The drag view's touches all belong to the panel.
            dragHelper.shouldInterceptTouchEvent(ev);
            // Returning true from the down event sends the whole gesture to onTouchEvent, so the
            // drag view's children never get it.
            return true;
        }
        // With dragViewTouchEvents on, children keep the gesture until the helper sees movement
        // past the slop and captures the panel.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchOnDragView) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Set before processTouchEvent, because the helper calls onViewReleased from inside
            // that call on ACTION_UP, and onViewReleased reads and clears it.
            tap = isTap(ev);
        }
        // The panel is captured on the down event; onViewReleased settles it on the up event.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    public boolean isTap(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Squared distances avoid a square root. For example, with a slop of 24, a down-to-up
        // movement under 24px (squared 576) is a tap.
        return dx * dx + dy * dy < touchSlop * touchSlop;
    }

    /** A tap (no movement past the touch slop) on the drag view opens or closes the panel. */
    public void toggleOnTap(MotionEvent ev) {
        // The idle check keeps a tap from fighting a drag or a settle already under way.
        if (isTap(ev) && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            if (isPanelExpanded()) {
                collapsePanel();
            } else {
                expandPanel();
            }
        }
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel is captured, and only for gestures that began on the drag view. The
            // content never moves.
            return child == getPanel() && touchOnDragView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper count vertical movement past the slop as a drag.
            // With range 0 the panel never starts dragging.
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The expanded top is the smaller y, so the top stays between panelTop(1) and
            // panelTop(0).
            return Math.max(panelTop(1f), Math.min(panelTop(0f), top));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left pins the panel horizontally.
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // Example with collapsed top 1784 and range 664: a top of 1452 gives (1784 − 1452) /
            // 664 = 0.5.
            slideOffset = range == 0 ? 0f : (float) (panelTop(0f) - top) / range;
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(changedView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A tap flips the state. Otherwise an upward fling (negative yvel) expands, any
            // downward velocity collapses, and a release with no velocity goes to the nearer end.
            // For example, 0.6 at rest expands, while 0.9 moving down collapses.
            boolean expand = tap ? !isPanelExpanded() : yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            // Cleared so the next drag is not taken for a tap.
            tap = false;
            // Returns false when the panel already sits at the target. The helper then goes idle
            // and onViewDragStateChanged reports the state.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(expand ? 1f : 0f))) {
                ViewCompat.postOnAnimation(VerticalSlidingPanel.this, settleStep);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle follows both a finished settle and a release that needed no motion, so the end
            // state is reported once per gesture.
            if (state == ViewDragHelper.STATE_IDLE && getPanel() != null) {
                dispatchSettled(getPanel());
            }
        }
    }
}
