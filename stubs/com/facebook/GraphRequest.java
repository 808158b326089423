/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run.
 * There is no Graph API server: "me" is answered from the signed-in profile, any other path
 * with an error. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final String ME = "me";

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
                                            final GraphJSONObjectCallback callback) {
        Callback wrapper = null;
        if (callback != null) {
            wrapper = new Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            };
        }
        return new GraphRequest(accessToken, ME, null, HttpMethod.GET, wrapper);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The answer arrives later, on the main thread. */
    public void executeAsync() {
        // Returns nothing, where the SDK gives back a GraphRequestAsyncTask; the answer is also
        // worked out on the main thread, not in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        String path = graphPath != null && graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (!ME.equals(path) || httpMethod != HttpMethod.GET) {
            return error("no Graph API server in this stand-in: " + httpMethod + " /" + path);
        }
        if (accessToken == null) {
            return error("no access token: nobody is signed in");
        }
        if (accessToken.isExpired()) {
            return error("access token expired");
        }
        Profile profile = Profile.getCurrentProfile();
        if (profile == null || !profile.getId().equals(accessToken.getUserId())) {
            return error("no signed-in profile for user " + accessToken.getUserId());
        }
        try {
            // Parameters such as a fields list are ignored: the answer holds only id and name.
            JSONObject me = new JSONObject();
            me.put("id", profile.getId());
            me.put("name", profile.getName());
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return error(e.toString());
        }
    }

    /**
     * Errors are plain FacebookException here; the SDK's GraphResponse.getError gives a
     * FacebookRequestError.
     */
    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookException(message));
    }

    @Override
    public String toString() {
        return "{GraphRequest " + httpMethod + " " + graphPath + " " + parameters + "}";
    }
}
