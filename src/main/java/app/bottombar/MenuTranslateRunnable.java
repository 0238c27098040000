package app.bottombar;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

/**
 * Sets the menu view's horizontal translation to the int that BottomAppBar.A returns for this
 * position and rtl flag, cast to float.
 */
public class MenuTranslateRunnable implements Runnable {
    public final BottomAppBar bottomAppBar;
    public final ActionMenuView actionMenuView;
    public final int position;
    public final boolean rtl;

    public MenuTranslateRunnable(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int position, boolean rtl) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.position = position;
        this.rtl = rtl;
    }

    @Override
    public void run() {
        ActionMenuView actionMenuView = this.actionMenuView;
        actionMenuView.setTranslationX((float) this.bottomAppBar.A(actionMenuView, this.position, this.rtl));
    }
}
