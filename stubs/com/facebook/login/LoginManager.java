// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. A login starts FacebookActivity for result
// (request code 64206); when the result comes back through a CallbackManager, the registered callback gets
// onSuccess for the signed-in user (setSignedInUser, else the system property security.facebook.user =
// "id[,name[,email]]") if the result is RESULT_OK, otherwise onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private static String[] signedInUser;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    /** For tests: the Facebook user a sign-in gives; null id for none. */
    public static void setSignedInUser(String id, String name, String email) {
        signedInUser = id == null ? null : new String[]{id, name, email};
    }

    public static String[] getSignedInUser() {
        if (signedInUser != null) {
            return signedInUser;
        }
        String p = System.getProperty("security.facebook.user");
        if (p == null || p.isEmpty()) {
            return null;
        }
        String[] s = p.split(",", 3);
        return new String[]{s[0], s.length > 1 ? s[1] : null, s.length > 2 ? s[2] : null};
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        // The behaviour is ignored here, while the SDK stores it for later logins.
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are not passed on.
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    /**
     * Does nothing here; the SDK clears the current access token and profile.
     */
    public void logOut() {
    }

    public boolean onActivityResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (callback == null) {
            return false;
        }
        String[] user = getSignedInUser();
        if (resultCode == Activity.RESULT_OK && user != null) {
            callback.onSuccess(new LoginResult(new AccessToken("fb-token-" + user[0], user[0])));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
