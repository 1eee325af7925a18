// Stand-in for Google Play services' sign-in screen (com.google.android.gms.auth.api.signin.internal.SignInHubActivity)
// that getSignInIntent names: it answers RESULT_OK with data when a Google user is signed in, else RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignIn.getSignedInUser() != null) {
            // The result Intent carries no account data, unlike the real sign-in screen.
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
