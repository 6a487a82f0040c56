/*
 * Reads the email and pin strings from a JSON object. If a key is missing or is not a string,
 * JSONException is thrown and passed on to the caller.
 */
package com.beldaza.reader.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPin {

    private String email;
    private String pin;

    public UserPin(JSONObject object) throws JSONException {
        this.email = object.getString("email");
        this.pin = object.getString("pin");
    }

}
