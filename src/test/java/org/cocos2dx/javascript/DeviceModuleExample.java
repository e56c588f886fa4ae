/*
 * Walks through DeviceModule without asserting anything: it launches AppActivity and prints each
 * call's result as call -> result. It then drives the calls that act on the device and prints what
 * Robolectric's shadows recorded. Scripts queued by the calls reach the JsBridge log only once the
 * main looper is idled at the end.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches AppActivity, then the game's script calls each public method of
 * DeviceModule once and sees what it returns. Run it with mvn -q test -Dtest=DeviceModuleExample
 * The log goes to stdout, so the scripts handed to the engine show under the tag JsBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.FileImageDecoder.class)
public class DeviceModuleExample {
    /**
     * The result goes through string concatenation, so null prints as null.
     */
    private static void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log to stdout, so the stub bridge's JsBridge lines appear among the
        // printed results.
        ShadowLog.stream = System.out;
        // Building the activity first gives DeviceModule its context, which every call below
        // needs.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        show("getPhoneModel", DeviceModule.getPhoneModel());
        show("getPhoneBrand", DeviceModule.getPhoneBrand());
        show("getSystemVersion", DeviceModule.getSystemVersion());
        show("getSystemDevice", DeviceModule.getSystemDevice());
        show("getDeviceName", DeviceModule.getDeviceName());
        show("getAppName", DeviceModule.getAppName());
        show("getAppVersion", DeviceModule.getAppVersion());
        show("getAppPkgName", DeviceModule.getAppPkgName());
        show("getAppVerCode", DeviceModule.getAppVerCode());
        show("getResolution", DeviceModule.getResolution());
        show("getNetMode", DeviceModule.getNetMode());
        show("getNetworkStatus", DeviceModule.getNetworkStatus());
        show("getCarrier", DeviceModule.getCarrier());
        show("getAndroidID", DeviceModule.getAndroidID());
        show("getUserToken", DeviceModule.getUserToken());
        show("md5(\"abc\")", DeviceModule.md5("abc"));
        // IdentifiersTest expects both helpers to give the same lowercase hex for "abc".
        show("MD5(\"abc\")", DeviceModule.MD5("abc"));
        show("getIMEI", DeviceModule.getIMEI());
        show("getMacAddress", DeviceModule.getMacAddress());
        show("getLocalIPAddress", DeviceModule.getLocalIPAddress());
        DeviceModule.getOAID();
        Thread.sleep(500); // Umeng answers on a thread of its own
        // Read after a fixed wait, so this prints whatever OaidCallback had stored by then, or the
        // earlier value.
        show("getOAID, then oaidStr[0]", DeviceModule.oaidStr[0]);
        show("getBatteryLevel", DeviceModule.getBatteryLevel());
        // AppInfoBean has no toString, so only the count is printed.
        show("getAppInfos", DeviceModule.getAppInfos().size() + " apps");
        show("getPackages", DeviceModule.getPackages(activity));
        show("getRequestID", DeviceModule.getRequestID());
        // ReportTest shows the last four arguments becoming uuid, uid, event and event_params; a
        // non-number in the second place throws NumberFormatException.
        show("getEncryptData", DeviceModule.getEncryptData("1", "0", "1", "uuid-1", "1001", "launch", "{}"));
        show("getTTPramas", DeviceModule.getTTPramas("active"));
        show("getDataPrams", DeviceModule.getDataPrams("payload"));

        DeviceModule.mobileShake(200);
        // The shadow vibrator is read right after the call, so this prints whether mobileShake
        // started it.
        show("mobileShake(200)", "vibrating " + shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        DeviceModule.openSysSetting();
        // Prints the package: URI of the intent that was started.
        show("openSysSetting", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The 8 by 8 PNG gives FileImageDecoder, set in @Config, a real image to decode.
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceModule.saveFileToPhoto(shot.getPath());
        show("saveFileToPhoto", shadowOf(activity.getContentResolver()).getInsertStatements().size()
                + " image inserted, scan asked for " + shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());
        DeviceModule.copyToClipboard("copied text");
        DeviceModule.getClipContent();
        // With true, the path goes into the queued script escaped; ScriptBridgeTest checks the
        // escaping.
        DeviceModule.selectPhotoCallback(true, shot.getPath());
        DeviceModule.runJsCode("cc.log('hello from Java');");
        shadowOf(Looper.getMainLooper()).idle(); // the GL thread runs what was handed to the script
        // Holds the text getClipContent read back, which is "copied text" because the copy came
        // first.
        show("getClipContent, then copyStr", DeviceModule.copyStr);
    }
}
