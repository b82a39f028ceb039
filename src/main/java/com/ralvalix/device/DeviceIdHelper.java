package com.ralvalix.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this install, kept in the "yyrh" preferences beside the OAID.
 */
public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        String id = sp.getString("simulateImei", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("simulateImei", id).commit();
        }
        return id;
    }
}
