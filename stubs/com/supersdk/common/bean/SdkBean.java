// Stand-in for the channel SDK's data beans (stubs/): the fields that the setters keep.
package com.supersdk.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each field under its setter's name, so the SDK stand-in can answer with them.
 */
abstract class SdkBean {
    protected final JSONObject fields = new JSONObject();

    public JSONObject toJson() {
        return fields;
    }

    protected void put(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
