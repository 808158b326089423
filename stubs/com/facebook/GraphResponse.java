/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run. */
package com.facebook;

import org.json.JSONObject;

/** Either a JSON answer or an error, never both. */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
