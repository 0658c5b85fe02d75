/*
 * Calls Yodo1Sensor in the order an app would: init, startup, login, an event with properties, a
 * profile update, reading both ids, logout and quit, then destroy, which flushes the queued
 * records into the log.
 */
package com.drateno.mas.analytics.sensor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The example of the library's use, run under Robolectric as the Android host; not a test. */
@RunWith(RobolectricTestRunner.class)
public class Yodo1SensorExample {

    @Test
    public void run() throws Exception {
        // Sending Robolectric's captured log to stdout lets the flushed records be read on the
        // console.
        ShadowLog.stream = System.out;
        Yodo1Sensor.initWithAppKey(RuntimeEnvironment.getApplication(), "example-app-key");
        Yodo1Sensor.trackAppStartup();
        Yodo1Sensor.login("player-42");
        Yodo1Sensor.track("level_complete", new JSONObject().put("level", 3).put("stars", 2));
        Yodo1Sensor.profileSet(new JSONObject().put("nickname", "Ann"));
        System.out.println("login id: " + Yodo1Sensor.getLoginId());
        System.out.println("anonymous id: " + Yodo1Sensor.getAnonymousId());
        Yodo1Sensor.loginOut();
        Yodo1Sensor.trackAppQuit();
        Yodo1Sensor.destroy();
    }
}
