/*
 * Runs a scripted session against the launched activity: each script line becomes a channel
 * invocation, a raw message or a timed idle of the main looper, and each reply is printed. JSON
 * arguments pass through toJava into plain maps, lists and scalars before they reach the engine.
 * Replies are awaited by pumping the looper, and a stalled call may first need the permission
 * prompt answered.
 */
package com.idc.legendvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric and plays the absent Dart side from the file that -Dcalls names:
 * mvn -B -q test -Dtest=AppLauncher -Dcalls=FILE. Each line is "CHANNEL METHOD JSON" (invoke a
 * method), "send CHANNEL JSON" (send a message) or "sleep N" (keep the app running N seconds);
 * blank lines and lines starting with # are skipped. A VPN permission request is answered granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // The launcher intent is resolved from the manifest, so the session starts the activity
        // the system would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent, but the cast below still requires it to be
        // MainActivity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity app = (MainActivity) Robolectric.buildActivity(start, launch).setup().get();
        // Drains the startup work queued on the main looper before the first command.
        shadowOf(Looper.getMainLooper()).idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // At most three words, so the JSON argument keeps its inner spaces.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line trims to a single empty word and is skipped here.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("sleep")) {
                // Idles in 10 ms steps so posted work and timers keep running for the whole wait.
                long end = System.currentTimeMillis() + 1000L * Integer.parseInt(words[1]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                System.out.println("slept " + words[1] + " s");
                continue;
            }
            ChannelReply reply = new ChannelReply();
            // With no third word, null is sent as the argument.
            Object argument = words.length > 2 ? toJava(new JSONTokener(words[2]).nextValue()) : null;
            if (words[0].equals("send")) {
                app.flutterEngine.send(words[1], argument, reply);
            } else {
                app.flutterEngine.invokeMethod(words[0], words[1], argument, reply);
            }
            // After 300 ms without a reply, a pending activity-for-result is answered RESULT_OK,
            // but only when its request code is the VPN one. The wait then extends by 5 s.
            if (!reply.await(300)) {
                ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
                if (request != null && request.requestCode == app.vpnRequestCode) {
                    System.out.println("(VPN permission granted)");
                    shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, null);
                }
                reply.await(5000);
            }
            // Prints the kind and value, or "no answer" if none came.
            System.out.println(reply);
        }
    }

    /** JSON objects as maps, arrays as lists, numbers as org.json reads them (whole ones as Integer). */
    static Object toJava(Object json) throws Exception {
        // Converts recursively, and the LinkedHashMap keeps the JSON key order.
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, and other scalars pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }
}
