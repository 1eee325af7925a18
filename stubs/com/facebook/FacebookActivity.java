// Stand-in for the Facebook SDK's com.facebook.FacebookActivity, the login screen LoginManager starts for
// result: it answers RESULT_OK when a Facebook user is signed in (LoginManager.getSignedInUser), else RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No login screen is shown; the activity finishes at once, unlike the SDK's.
        if (LoginManager.getSignedInUser() != null) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
