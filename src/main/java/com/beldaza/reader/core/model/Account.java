/*
 * Holds one card record read from a JSON object. The constructor takes the nested "card" object
 * and copies its id, holder name, number, expiry month and year, cvc and creation date fields, and
 * of these only the number is readable from outside. If a key is missing or has the wrong type,
 * the org.json getter throws JSONException and the constructor passes it on.
 */
package com.beldaza.reader.core.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Serializable {

    private String id;
    private String holderName;
    private String number;
    private String expiryMonth;
    private String expiryYear;
    private String cvc;
    private String creationDate;
    private long creationDateTimestamp;

    public Account(JSONObject accountData) throws JSONException{
        // Every field is read from the inner "card" object, not from the object passed in.
        JSONObject object = accountData.getJSONObject("card");

        this.id = object.getString("id");
        this.holderName = object.getString("holderName");
        this.number = object.getString("number");
        this.expiryMonth = object.getString("expiryMonth");
        this.expiryYear = object.getString("expiryYear");
        this.cvc = object.getString("cvc");
        this.creationDate = object.getString("creationDate");
        this.creationDateTimestamp = object.getLong("creationDateTimestamp");
    }


    public String getNumber() {
        return this.number;
    }

}
