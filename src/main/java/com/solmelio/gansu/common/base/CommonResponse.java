/*
 * Base type for every response. Gson fills _success from the JSON "success" key and keeps "data"
 * as a raw, untyped tree.
 */
package com.solmelio.gansu.common.base;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

// The backend's success flag and payload.
public class CommonResponse {
    @SerializedName("success")
    public boolean _success;
    private JsonElement data;

    public void set_success(boolean success) {
        this._success = success;
    }

    public JsonElement getData() {
        return data;
    }
}
