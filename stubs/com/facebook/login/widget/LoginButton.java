// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: a button that starts a Facebook login.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {
    public LoginButton(final Context context) {
        super(context);
        setText("Continue with Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests no permissions; the real button requests those set through
                // setPermissions.
                LoginManager.getInstance().logInWithReadPermissions((Activity) context, Collections.<String>emptyList());
            }
        });
    }
}
