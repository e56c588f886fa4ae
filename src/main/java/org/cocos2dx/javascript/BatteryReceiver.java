/*
 * Listens for battery broadcasts and keeps the newest charge fraction in a static field of
 * DeviceModule, where later calls find it.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Stores the charge as a fraction, level / scale, in DeviceModule.batteryLevel.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the stored value as it was.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level 30 on scale 120 gives 0.25. A missing extra reads as -1, so both missing give
            // 1.0, a missing scale alone gives a negative value, and scale 0 gives Infinity or
            // NaN.
            DeviceModule.batteryLevel = level / (float) scale;
        }
    }
}
