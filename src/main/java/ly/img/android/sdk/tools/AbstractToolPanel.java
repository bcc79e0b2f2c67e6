/*
 * Manages one tool's panel view. attach inflates the layout from getLayoutId into the container,
 * adds it and calls onShow. detach lets hide run an exit step for the number of milliseconds it
 * returns, then calls onReset and removes the view. Only the most recently attached view is
 * tracked in panelView.
 */
package ly.img.android.sdk.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of a tool. The host shows it with attach and takes it away with detach.
 */
public abstract class AbstractToolPanel<T extends AbstractEditorTool> {
    private View panelView;

    protected abstract int getLayoutId();

    protected void onShow(Context context, View panelView, T tool) {
    }

    protected abstract void onReset();

    /**
     * @return the milliseconds until the panel view may be removed.
     */
    protected int hide(View panelView, boolean hidePanel) {
        return 0;
    }

    public final View attach(ViewGroup container, T tool) {
        panelView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        container.addView(panelView);
        onShow(container.getContext(), panelView, tool);
        return panelView;
    }

    public final void detach(boolean hidePanel) {
        // panelView is cleared before the removal runs, so a second detach does nothing, even
        // while a delayed removal is still pending.
        final View view = panelView;
        if (view == null) {
            return;
        }
        panelView = null;
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                onReset();
                // The view may already have left its parent during the delay, and in that case
                // removeView is skipped.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        };
        // A delay of 0 or less removes the view at once. A value such as 300 posts the removal 300
        // ms later on the view.
        int delay = hide(view, hidePanel);
        if (delay > 0) {
            view.postDelayed(remove, delay);
        } else {
            remove.run();
        }
    }
}
