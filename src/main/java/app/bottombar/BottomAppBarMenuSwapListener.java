package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.util.Objects;

/**
 * Ends a menu animation. Unless the animation was cancelled, it swaps in any pending menu resource
 * and then sets the menu view's translation.
 */
public class BottomAppBarMenuSwapListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final BottomAppBar bottomAppBar;
    public final ActionMenuView actionMenuView;
    public final int position;
    public final boolean rtl;

    public BottomAppBarMenuSwapListener(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int position, boolean rtl) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.position = position;
        this.rtl = rtl;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        // Animator calls onAnimationEnd after onAnimationCancel, so this flag makes that end call
        // do nothing.
        this.cancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            BottomAppBar bottomAppBar = this.bottomAppBar;
            int pendingMenuRes = bottomAppBar.i0_3;
            boolean menuChanged = pendingMenuRes != 0;
            // Swap in the pending menu before translating the menu view
            if (pendingMenuRes != 0) {
                // Zero means no pending menu. The field is reset before n runs, so the same
                // resource is not applied again on a later end.
                bottomAppBar.i0_3 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.n(pendingMenuRes);
            }
            BottomAppBar targetBar = this.bottomAppBar;
            ActionMenuView actionMenuView = this.actionMenuView;
            int targetPosition = this.position;
            boolean targetRtl = this.rtl;
            Objects.requireNonNull(targetBar);
            MenuTranslateRunnable menuTranslateRunnable = new MenuTranslateRunnable(targetBar, actionMenuView, targetPosition, targetRtl);
            // After a menu rebuild, the translation is posted to the view's queue instead of
            // running at once. This lets queued work from the rebuild run before A is called.
            if (menuChanged) {
                actionMenuView.post(menuTranslateRunnable);
            } else {
                menuTranslateRunnable.run();
            }
        }
    }
}
