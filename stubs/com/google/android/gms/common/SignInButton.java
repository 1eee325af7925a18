// Stand-in for Google Play services' com.google.android.gms.common.SignInButton.
package com.google.android.gms.common;

import android.content.Context;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {
    public static final int SIZE_ICON_ONLY = 2;
    private int size;

    public SignInButton(Context context) {
        super(context);
    }

    /**
     * Stores the size only; the real button restyles itself.
     */
    public void setSize(int buttonSize) {
        size = buttonSize;
    }
}
