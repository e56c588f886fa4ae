/*
 * Checks the identifiers DeviceModule reads from system services and the two MD5 helpers, building
 * AppActivity wherever a context is needed. Robolectric shadows supply the ANDROID_ID, IMEI and
 * Wi-Fi MAC. The OAID test registers a fake provider under the nubia id authority and resets a
 * static flag in Umeng so that Umeng queries the provider. It then polls oaidStr until
 * OaidCallback fills it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The ids the report carries, and the two MD5 helpers that hash them. */
@RunWith(RobolectricTestRunner.class)
public class IdentifiersTest {
    /**
     * The expected MD5 of "abc"; it is used both for the helpers and for getUserToken once
     * ANDROID_ID is set to abc.
     */
    private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

    private AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void bothMd5HelpersGiveLowercaseHexWithLeadingZeros() {
        // "abc" hashes to bytes above 127 (0x90) and under 16 (0x01).
        assertEquals(ABC_MD5, DeviceModule.md5("abc"));
        assertEquals(ABC_MD5, DeviceModule.MD5("abc"));
        // Empty input gives "", not the MD5 of the empty string, and MD5 takes null without
        // throwing.
        assertEquals("", DeviceModule.md5(""));
        assertEquals("", DeviceModule.MD5(null));
    }

    @Test
    public void userTokenHashesTheAndroidId() {
        AppActivity activity = start();
        // No ANDROID_ID is stored yet, so the token is "", as hashing "" gives above.
        assertEquals("", DeviceModule.getUserToken());
        // Written through the shadow settings provider, and the next two calls see it, so the id
        // is read at call time.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("abc", DeviceModule.getAndroidID());
        assertEquals(ABC_MD5, DeviceModule.getUserToken());
    }

    @Test
    public void imeiIsReadFromTheTelephonyService() {
        AppActivity activity = start();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("861234567890123");
        // The shadow telephony service hands back the IMEI just set, unchanged.
        assertEquals("861234567890123", DeviceModule.getIMEI());
    }

    @Test
    public void macAndIpAddressesComeFromTheInterfaces() throws Exception {
        AppActivity activity = start();
        WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("a4:50:46:00:11:22");
        shadowOf(wm).setConnectionInfo(info);
        // The MAC comes from the Wi-Fi connection info, so the shadow's value comes back
        // unchanged.
        assertEquals("a4:50:46:00:11:22", DeviceModule.getMacAddress());

        String ip = DeviceModule.getLocalIPAddress();
        // An empty result is allowed, since it depends on the machine's network; any address
        // returned must not be loopback and must belong to one of its interfaces.
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertFalse(address.isLoopbackAddress());
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
    }

    /** A phone maker's id service, as Umeng finds it on a nubia phone. */
    public static class NubiaIdProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row in one column, device_ids_grndid, whatever its arguments;
         * the other operations do nothing.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"device_ids_grndid"});
            cursor.addRow(new Object[] {"oaid-of-this-phone"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void setContextFetchesTheOaidThroughUmeng() throws Exception {
        // The brand decides which maker's id service Umeng asks.
        ShadowBuild.setBrand("nubia");
        // Registers the fake under the authority Umeng queries on nubia phones.
        Robolectric.setupContentProvider(NubiaIdProvider.class, "cn.nubia.provider.deviceid.dataid");
        // Umeng picks the maker's id service once per process; let it pick again for this phone.
        ReflectionHelpers.setStaticField(Class.forName("com.umeng.analytics.pro.ab"), "b", false);
        // Building the activity runs setContext, which starts the OAID fetch that ends in
        // OaidCallback.
        start();
        // Polls up to 50 times at 100 ms, about five seconds, and stops as soon as the provider's
        // value has arrived.
        for (int i = 0; i < 50 && !"oaid-of-this-phone".equals(DeviceModule.oaidStr[0]); i++) {
            Thread.sleep(100);
        }
        assertEquals("oaid-of-this-phone", DeviceModule.oaidStr[0]);
    }
}
