/*
 * Installs two packages through the shadow PackageManager, one flagged as a system app. It checks
 * that the app lists skip the system app and that getEncryptData, getTTPramas and getDataPrams
 * build JSON with the expected fields. getEncryptData's app_list is built from getAppInfos, so its
 * length must match. The TT parameters hash IMEI, ANDROID_ID and OAID with MD5 and carry a request
 * id no older than the call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The installed-app list and the JSON reports that the script sends on. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        install("com.example.maps", "Maps", 0);
        // Maps is a user app; Phone has FLAG_SYSTEM, which both lists must drop.
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        // A fixed install time in milliseconds, expected back verbatim as the bean's install-time
        // string.
        info.firstInstallTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Adds the package to the shadow PackageManager that DeviceModule queries.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void appListsLeaveOutSystemApps() {
        List<String> names = new ArrayList<>();
        for (AppInfoBean bean : DeviceModule.getAppInfos()) {
            // Joins package, label and install time so that one contains check covers all three.
            names.add(bean.getPackage_name() + "|" + bean.getApp_name() + "|" + bean.getApp_install_time());
        }
        assertTrue(names.contains("com.example.maps|Maps|1700000000000"));
        // Checked against the whole list's text, so the system package may appear in no field at
        // all.
        assertFalse(names.toString().contains("com.android.phone"));
        List<String> packages = DeviceModule.getPackages(activity);
        assertTrue(packages.contains("com.example.maps"));
        // getPackages also lists this app's own package, which the test build installs as a
        // non-system app.
        assertTrue(packages.contains("org.cocos2dx.javascript"));
        assertFalse(packages.contains("com.android.phone"));
    }

    @Test
    public void encryptDataCarriesTheDeviceFields() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // 46001 must come out as 中国联通 in the carrier field.
        shadowOf(tm).setSimOperator("46001");
        JSONObject data = new JSONObject(DeviceModule.getEncryptData("1", "1", "1", "u-1", "42", "open", "{}"));
        // uuid u-1, uid 42, event open and event_params {} pass through, and the leading "1" flags
        // surface as is_login and is_first_visit.
        assertEquals("open|u-1|42|中国联通|1|1|{}", String.join("|", data.getString("event"), data.getString("uuid"),
                data.getString("uid"), data.getString("carrier"), data.getString("is_login"),
                data.getString("is_first_visit"), data.getString("event_params")));
        JSONArray apps = data.getJSONArray("app_list");
        // One app_list entry per getAppInfos bean, keyed by the bean's field names.
        assertEquals(DeviceModule.getAppInfos().size(), apps.length());
        assertTrue(apps.toString().contains("\"package_name\":\"com.example.maps\""));
    }

    @Test
    public void encryptDataListsAppsOnlyForFlagOneAndNeedsNumbers() throws Exception {
        // Flags "0" and "0" leave out app_list and give is_first_visit 0; the empty third argument
        // does not throw.
        JSONObject data = new JSONObject(DeviceModule.getEncryptData("0", "0", "", "u", "1", "e", ""));
        assertFalse(data.has("app_list"));
        assertEquals(0, data.getInt("is_first_visit"));
        // A non-number in the second place throws NumberFormatException out of getEncryptData.
        assertThrows(NumberFormatException.class,
                () -> DeviceModule.getEncryptData("1", "yes", "1", "u", "1", "e", ""));
    }

    @Test
    public void ttParamsHashTheirOwnIds() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("861234567890123");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // Taken before the call, so the request id must be at least this many milliseconds.
        long before = System.currentTimeMillis();
        JSONObject params = new JSONObject(DeviceModule.getTTPramas("active"));
        // Each *_md5 field is DeviceModule.MD5 of the raw id; ANDROID_ID abc gives the known hash.
        assertEquals(DeviceModule.MD5("861234567890123"), params.getString("imei_md5"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", params.getString("androidid_md5"));
        // oaidStr[0] may still be null here; the expectation hashes the same value, and MD5(null)
        // gives "", as IdentifiersTest shows.
        assertEquals(DeviceModule.MD5(DeviceModule.oaidStr[0]), params.getString("oaid_md5"));
        assertEquals("active", params.getString("event_type"));
        assertTrue(Long.parseLong(params.getString("request_id")) >= before);
    }

    @Test
    public void dataParamsNameTheAppAndToday() throws Exception {
        JSONObject params = new JSONObject(DeviceModule.getDataPrams("payload"));
        assertEquals("Cocos Game", params.getString("app_name"));
        assertEquals("org.cocos2dx.javascript", params.getString("app_pkg_name"));
        // Today's date in yyyy-MM-dd, formatted here with the same default zone and locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), params.getString("event_date"));
        // The argument is passed through unchanged as encryptData.
        assertEquals("payload", params.getString("encryptData"));
    }
}
