// Stand-in for the Unity game's Android shell (com.zenrotix.n3d), the host that loads this plug-in;
// the Unity engine is not rebuilt. It does the host's part only.
package com.zenrotix.n3d;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The way back to Unity. "Unity" here prints each message and keeps it, so a run can read it.
 */
public class SdkUnityFunction {
    public static final List<String> messages = new ArrayList<>();

    public static void CBUnity(String method, String arg) {
        String message = method + " " + arg;
        messages.add(message);
        System.out.println("Unity <- " + message);
    }

    public static String GenerateString(String key, String value) {
        return GenerateJson(key, value);
    }

    // {"k1":"v1","k2":"v2",...} from k1, v1, k2, v2, ...
    public static String GenerateJson(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
