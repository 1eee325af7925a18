// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (the legacy GoogleSignInApi): a sign-in
// result succeeds with GoogleSignIn's signed-in user when the activity result has data, else it is cancelled (12501).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Only whether data is null matters here; the library reads the result from the
            // intent.
            GoogleSignInAccount account = data == null ? null : GoogleSignIn.getSignedInUser();
            return new GoogleSignInResult(account, new Status(account == null ? 12501 : 0));
        }
    };
}
