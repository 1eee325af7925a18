// Stand-in for the Facebook SDK's com.facebook.GraphRequest: "/me" answers from the user LoginManager signs in
// (fields id, name, email, token_for_business); the callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The HTTP method argument is ignored.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        // The response is built at once on the calling thread, with no network call, and only the
        // callback is posted to the main looper. The SDK runs the request in the background.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        String[] user = LoginManager.getSignedInUser();
        if (user == null || accessToken == null || !user[0].equals(accessToken.getUserId())) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token"));
        }
        if (!graphPath.startsWith("/me")) {
            return new GraphResponse(null, new FacebookRequestError(803, "Unknown path: " + graphPath));
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        List<String> wanted = Arrays.asList((fields == null ? "" : fields).split(","));
        JSONObject json = new JSONObject();
        try {
            json.put("id", user[0]);
            if (wanted.contains("name")) json.put("name", user[1]);
            if (wanted.contains("email")) json.put("email", user[2]);
            if (wanted.contains("token_for_business")) json.put("token_for_business", "tfb-" + user[0]);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
        return new GraphResponse(json, null);
    }
}
