/*
 * Wraps one shared Yodo1SensorHelper in a static on/off switch. initWithAppKey turns the switch on
 * and hands the helper a server URL, picked by a boolean manifest meta-data flag. Until that
 * happens, every other public method returns at once, or returns an empty string; once it has,
 * they forward to the helper. trackAppStartup and trackAppQuit work as a pair: the first records a
 * "startup" event and starts a timer named "end", and the second ends that timer. Call
 * initWithAppKey first, then the tracking and identity methods, and destroy to flush.
 */
package com.drateno.mas.analytics.sensor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONObject;

public class Yodo1Sensor {

    private final static String TAG = "[Yodo1Sensor] ";

    private static final String DEFAULT_PRODUCTION_URL =
            "https://analytics.example/sa?project=production";

    private static final String DEFAULT_DEV_URL =
            "https://analytics.example/sa?project=default ";

    /**
     * Fetched once when the class loads, so this facade and any other getInstance caller share the
     * same helper and its init state.
     */
    private static final Yodo1SensorHelper helper;
    /**
     * Gates all forwarding methods; only initWithAppKey sets it to true, and nothing sets it back
     * to false.
     */
    private static boolean enabled;

    static {
        helper = Yodo1SensorHelper.getInstance();
        enabled = false;
    }

    private static boolean isDebug(Context context){
        // Absent meta-data falls back to false, which selects the production URL below.
        boolean debug = Yodo1MasUtils.getMetaData(context, "com.drateno.mas.sensor.DEBUG",false);
        Log.d(TAG, "isDebug = " + debug);
        return debug;
    }

    private static String getServerUrl(Context context){
        String url;
        if (isDebug(context)){
            url = DEFAULT_DEV_URL;
        }else {
            url = DEFAULT_PRODUCTION_URL;
        }
        return url;
    }

    public static void initWithAppKey(Context context, String appKey) {
        Log.d(TAG, "The Yodo1Sensor initWithAppKey method is called...");

        // A repeat call after the helper has initialised returns here; enabled is already true
        // from the first call.
        if (Yodo1Sensor.helper.isInitialized()) return;

        // Set before the URL check, so the facade forwards calls even if the helper init below is
        // skipped; the helper's own isInit checks then apply.
        Yodo1Sensor.enabled = true;

        String serverUrl = getServerUrl(context);
        if (TextUtils.isEmpty(serverUrl))
            return;

        // The debug argument is the literal false, so the helper picks DEBUG_OFF whichever URL the
        // meta-data flag chose.
        Yodo1Sensor.helper.init(context, appKey, serverUrl,
                false);
    }

    public static void destroy() {
        if (!Yodo1Sensor.enabled) return;
        Log.d(TAG, "The onDestroy of activity life cycle method is called...");
        Yodo1Sensor.helper.onDestroy();
    }

    public static void track(String eventId, JSONObject properties) {
        if (!Yodo1Sensor.enabled) return;
        Log.d(TAG, "The track method is called...");
        Yodo1Sensor.helper.track(eventId, properties);
    }

    public static void profileSet(JSONObject properties) {
        if (!Yodo1Sensor.enabled) return;
        Log.d(TAG, "The profileSet method is called...");
        Yodo1Sensor.helper.profileSet(properties);
    }

    public static String getLoginId() {
        // Returns an empty string instead of null while disabled, so callers can concatenate or
        // compare the result without a null check.
        if (!Yodo1Sensor.enabled) return "";
        Log.d(TAG, "The getLoginId method is called...");
        return Yodo1Sensor.helper.getLoginId();
    }

    public static String getAnonymousId() {
        if (!Yodo1Sensor.enabled) return "";
        Log.d(TAG, "The getAnonymousId method is called...");
        return Yodo1Sensor.helper.getAnonymousId();
    }

    public static void login(String loginId) {
        if (!Yodo1Sensor.enabled) return;
        Log.d(TAG, "The login method is called...");
        Yodo1Sensor.helper.login(loginId);
    }

    public static void loginOut() {
        if (!Yodo1Sensor.enabled) return;
        Log.d(TAG, "The loginOut method is called...");
        Yodo1Sensor.helper.loginOut();
    }

    public static void trackAppStartup() {
        if (!Yodo1Sensor.enabled) return;
        // Passes an empty JSONObject rather than null, because the helper's track drops events
        // whose properties are null.
        track("startup", new JSONObject());
        // Start the session timer; trackAppQuit reports it as the "end" event
        Yodo1Sensor.helper.trackTimerStart("end");
        Log.d(TAG, " track event : " + "startup");
    }

    public static void trackAppQuit() {
        if (!Yodo1Sensor.enabled) return;
        JSONObject jsonObject = new JSONObject();
        // The timer name must match the "end" started in trackAppStartup, or the SDK has no start
        // time to pair with.
        Yodo1Sensor.helper.trackTimerEnd("end", jsonObject);
        Log.d(TAG, " track event : " + "end");
    }

}
