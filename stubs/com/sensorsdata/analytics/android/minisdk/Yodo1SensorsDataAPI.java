/*
 * Stand-in for the SensorsData Android mini SDK, which no registry serves:
 * it queues records in memory, and flush() writes them to the log with the
 * server URL instead of uploading them.
 */
package com.sensorsdata.analytics.android.minisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Yodo1SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    public enum DebugMode { DEBUG_OFF, DEBUG_AND_TRACK }

    private static final Yodo1SensorsDataAPI instance = new Yodo1SensorsDataAPI();

    private final String anonymousId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> queue = new ArrayList<>();
    private final Map<String, Long> timers = new HashMap<>();
    private String serverUrl;
    private String loginId = "";

    public static Yodo1SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        instance.serverUrl = serverUrl;
        return instance;
    }

    public static Yodo1SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void registerSuperProperties(JSONObject properties) throws JSONException {
        merge(properties, superProperties);
    }

    public void track(String event, JSONObject properties) {
        enqueue("track", event, superProperties, properties);
    }

    public void profileSet(JSONObject properties) {
        enqueue("profile_set", null, properties);
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        loginId = "";
    }

    public void trackTimerStart(String name) {
        timers.put(name, System.nanoTime());
    }

    public void trackTimerEnd(String name, JSONObject properties) {
        Long start = timers.remove(name);
        JSONObject duration = start == null ? new JSONObject() : new JSONObject(
                Collections.singletonMap("event_duration", (System.nanoTime() - start) / 1e9));
        enqueue("track", name, superProperties, properties, duration);
    }

    /**
     * Only logs each queued record with the url and then empties the queue, whereas the
     * SensorsData SDK uploads them to the server.
     */
    public void flush() {
        for (JSONObject record : queue) {
            Log.i(TAG, "POST " + serverUrl + " " + record);
        }
        queue.clear();
    }

    private void enqueue(String type, String event, JSONObject... parts) {
        try {
            JSONObject properties = new JSONObject();
            for (JSONObject part : parts) {
                merge(part, properties);
            }
            queue.add(new JSONObject().put("type", type).put("event", event)
                    .put("distinct_id", TextUtils.isEmpty(loginId) ? anonymousId : loginId)
                    .put("time", System.currentTimeMillis()).put("properties", properties));
        } catch (JSONException e) {
            Log.w(TAG, "Failed to queue a record: " + e.getMessage());
        }
    }

    private static void merge(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
