/* Stand-in for the SensorsData mini SDK's JSONUtils, which no registry serves. */
package com.sensorsdata.analytics.android.minisdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(4);
        } catch (JSONException e) {
            return json;
        }
    }
}
