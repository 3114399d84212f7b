/*
 * Turns JSON text into version-update and splash results with Gson. Unlike HttpRequest.request, it
 * marks every object that parses as successful, whatever its "success" key says. Success here
 * therefore means only that the text was JSON for an object.
 */
package com.solmelio.gansu.dao.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;

// Text that is missing or not JSON gives an empty result with _success false.
public class ResultParser {
    public static VersionUpdateResult parseVersionUpdate(String text) {
        return parse(text, VersionUpdateResult.class);
    }

    public static SplashADResult parseSplashAd(String text) {
        return parse(text, SplashADResult.class);
    }

    private static <T extends CommonResponse> T parse(String text, Class<T> type) {
        Gson gson = new Gson();
        T result = null;
        try {
            result = gson.fromJson(text, type);
        } catch (JsonParseException e) {
            Logger.log("ResultParser " + e.getMessage());
        }
        if (result == null) {
            return gson.fromJson("{}", type);
        }
        // This overrides the parsed flag, so "{}" comes back with _success true. Null or empty
        // text makes fromJson return null and takes the empty branch instead.
        result.set_success(true);
        return result;
    }
}
