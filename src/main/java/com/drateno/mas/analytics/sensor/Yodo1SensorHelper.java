/*
 * Holds one Yodo1SensorsDataAPI setup behind a lazily created singleton. init builds the SDK
 * shared instance from a server URL and debug mode, records that in isInit, and then registers
 * gameKey and gameBundleId as super properties. track, profileSet and the two id getters check
 * isInit and log and bail out, returning an empty string for ids, when it is false. login,
 * loginOut and the timer methods only log a warning and still call the SDK. onDestroy checks
 * nothing before calling flush.
 */
package com.drateno.mas.analytics.sensor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.minisdk.Yodo1SensorsDataAPI;
import com.sensorsdata.analytics.android.minisdk.util.JSONUtils;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONObject;

public class Yodo1SensorHelper {

    private static final String TAG = "[Yodo1SensorHelper] ";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Yodo1SensorHelper instance;

    /**
     * Set only in init, after the SDK shared instance exists, and never cleared; the other methods
     * test it before using the no-argument sharedInstance().
     */
    private boolean isInit = false;

    public static Yodo1SensorHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1SensorHelper();
        }
        return instance;
    }

    public void init(Context context, String appKey, String serverUrl, boolean debug) {
        if (isInit) {
            return;
        }
        // Must run before registerSuperProperties, which reaches the SDK through the no-argument
        // sharedInstance().
        Yodo1SensorsDataAPI.sharedInstance(context, serverUrl, getDebugMode(debug));
        // Set before registering super properties, because registerSuperProperties returns early
        // while isInit is false.
        isInit = true;
        registerSuperProperties(context,appKey);
    }

    public boolean isInitialized() {
        return isInit;
    }

    /**
     * true maps to DEBUG_AND_TRACK and false to DEBUG_OFF; Yodo1Sensor always passes false.
     */
    private Yodo1SensorsDataAPI.DebugMode getDebugMode(boolean debug) {
        if (debug) {
            return Yodo1SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        }
        return Yodo1SensorsDataAPI.DebugMode.DEBUG_OFF;
    }

    private void registerSuperProperties(Context context,String appKey) {
        if (!isInit) {
            Log.d(TAG, "Failed to register super properties because the sensor was not initialized");
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // For example, appKey "k1" in package com.game.app gives
            // {"gameKey":"k1","gameBundleId":"com.game.app"}.
            properties.put("gameKey", appKey);
            properties.put("gameBundleId", Yodo1MasUtils.getPackageName(context));

            Log.d(TAG, "The super properties is " + JSONUtils.formatJson(properties.toString()));

            Yodo1SensorsDataAPI.sharedInstance()
                    .registerSuperProperties(properties);
        } catch (Exception e) {
            Log.d(TAG, "registerSuperProperties exception: " + e.getMessage());
        }
    }

    public void track(String eventId, JSONObject properties) {
        if (!isInit) {
            Log.d(TAG, "Failed to track event because the sensor was not initialized, event id is"
                    + eventId);
            return;
        }
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(eventId)) {
            Log.d(TAG, "Failed to track event because the event id is null");
            return;
        }
        // Callers with no properties must pass an empty JSONObject, as Yodo1Sensor.trackAppStartup
        // does.
        if (properties == null) {
            Log.d(TAG, "Failed to track event because properties value is null");
            return;
        }
        try {
            // Any exception from the SDK is discarded, so a failed track gives the caller no
            // signal.
            Yodo1SensorsDataAPI.sharedInstance().track(eventId, properties);
        } catch (Exception ignored) {
        }
    }

    public void profileSet(JSONObject properties) {
        if (!isInit) {
            Log.d(TAG, "Failed to set user profile because the sensor was not initialized");
            return;
        }
        if (properties == null) {
            Log.d(TAG, "Failed to set user profile because properties value is null");
            return;
        }
        try {
            // formatJson only pretty-prints the JSON for the log line; the SDK receives the
            // original object.
            Log.d(TAG, "Set user's properties: " + JSONUtils.formatJson(properties.toString()));
            Yodo1SensorsDataAPI.sharedInstance()
                    .profileSet(properties);
        } catch (Exception ignored) {
        }
    }

    public String getLoginId() {
        if (!isInit) {
            Log.d(TAG, "Failed to get login id because the sensor was not initialized");
            return "";
        }
        // Passes through whatever the SDK returns, unchanged.
        return Yodo1SensorsDataAPI.sharedInstance().getLoginId();
    }

    public String getAnonymousId() {
        if (!isInit) {
            Log.d(TAG, "Failed to get anonymous id because the sensor was not initialized");
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    public void login(String loginId) {
        if (!isInit) {
            Log.w(TAG, "Failed to login because the sensor was not initialized");
        }
        Yodo1SensorsDataAPI.sharedInstance().login(loginId);
    }

    public void loginOut() {
        if (!isInit) {
            Log.w(TAG, "Failed to login out because the sensor was not initialized");
        }
        Yodo1SensorsDataAPI.sharedInstance().logout();
    }

    public void onDestroy() {
        // Sends queued events to the server; unlike the other methods, nothing is checked before
        // the SDK call.
        Yodo1SensorsDataAPI.sharedInstance().flush();
    }

    public void trackTimerStart(String eventName) {
        if (!isInit) {
            Log.w(TAG, "Failed to track timer start because the sensor was not initialized");
        }
        // The warning above does not stop execution; only a null or empty name skips starting the
        // timer.
        if (!TextUtils.isEmpty(eventName))
            Yodo1SensorsDataAPI.sharedInstance().trackTimerStart(eventName);
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        if (!isInit) {
            Log.w(TAG, "Failed to track timer end because the sensor was not initialized");
        }
        // Ends the timer started under the same name and reports it as an event carrying the given
        // properties.
        if (!TextUtils.isEmpty(eventName))
            Yodo1SensorsDataAPI.sharedInstance().trackTimerEnd(eventName, properties);
    }
}
