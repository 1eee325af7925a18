/*
 * Keeps the layout usable above the soft keyboard in a full-screen window. A global layout
 * listener on the content's first child measures the visible window frame after every layout pass.
 * It then sets that child's height to the visible height, or back to MATCH_PARENT. The only state
 * is the last measured height, which stops repeated work.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize does not work in a full-screen window (Android issue 5497). This shrinks the
 * content view to the visible frame while the soft keyboard is shown and restores it after.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Call after setContentView, since the content must already have a child; the instance stays
     * alive through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeChildOfContent();
                    }
                });
    }

    /**
     * Example: root 1920 px and visible 1000 give a keyboard of 920 > 480, so the height becomes
     * 1000; visible 1850 gives 70, so MATCH_PARENT.
     */
    private void resizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Skipping unchanged heights avoids requesting a layout that would fire this listener
        // again for nothing.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // A difference of more than a quarter of the screen means the keyboard is showing.
        frameLayoutParams.height = keyboardHeight > fullHeight / 4
                ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
