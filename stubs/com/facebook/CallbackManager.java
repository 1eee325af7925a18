// Stand-in for the Facebook SDK's com.facebook.CallbackManager: hands the login activity result (64206) to LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Handles only the login request code; the SDK dispatches every registered
                    // one.
                    return requestCode == LoginManager.REQUEST_CODE
                            && LoginManager.getInstance().onActivityResult(this, resultCode, data);
                }
            };
        }
    }
}
