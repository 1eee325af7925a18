/*
 * Adds nothing to Switch; its one constructor is the Context-plus-AttributeSet form that layout
 * inflation calls.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The auto-login on/off switch of the account centre (cmge_mc_autologin_go).
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
