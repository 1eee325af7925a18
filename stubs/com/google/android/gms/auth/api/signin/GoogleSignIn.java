// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn. The Google user a sign-in
// gives is setSignedInUser's, else the system property security.google.user = "id[,name[,email]]", else none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private static GoogleSignInAccount signedInUser;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored here, unlike the library, whose client signs in with what they
        // request.
        return new GoogleSignInClient(activity);
    }

    /** For tests: the Google user a sign-in gives; null id for none. */
    public static void setSignedInUser(String id, String name, String email) {
        signedInUser = id == null ? null : new GoogleSignInAccount(id, name, email);
    }

    public static GoogleSignInAccount getSignedInUser() {
        if (signedInUser != null) {
            return signedInUser;
        }
        String p = System.getProperty("security.google.user");
        if (p == null || p.isEmpty()) {
            return null;
        }
        String[] s = p.split(",", 3);
        return new GoogleSignInAccount(s[0], s.length > 1 ? s[1] : null, s.length > 2 ? s[2] : null);
    }
}
