/*
 * Sets the active network through the shadow ConnectivityManager and checks how getNetMode and
 * getNetworkStatus name it, then sets the SIM operator to check getCarrier. getNetMode needs a
 * connected Wi-Fi or mobile network and maps mobile subtypes to 2G, 3G or 4G, falling back to the
 * subtype's name. getNetworkStatus looks only at the type.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connection and the SIM's operator, as the report names them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void connect(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private void connect(int type, int subtype, boolean connected) {
        // The detailed state is always CONNECTED and the network available; only the coarse State
        // follows the connected flag, and that alone moves getNetMode to 未知.
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A mobile network whose subtype is known only by name, as the phone's radio reports it. */
    private void connectNamed(String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // With TD_SCDMA as the number, getNetMode decides by the name here: WCDMA gives 3G, and a
        // name it does not list comes back as itself.
        info.setSubtype(TelephonyManager.NETWORK_TYPE_TD_SCDMA, subtypeName);
        connect(info);
    }

    @Test
    public void netModeNamesTheConnection() {
        connect(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals("WIFI", DeviceModule.getNetMode());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        // Subtype numbers map by generation: EDGE gives 2G, HSPA gives 3G and LTE gives 4G.
        assertEquals("2G", DeviceModule.getNetMode());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true);
        assertEquals("3G", DeviceModule.getNetMode());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("4G", DeviceModule.getNetMode());
        connectNamed("WCDMA");
        assertEquals("3G", DeviceModule.getNetMode());
        connectNamed("NR");
        // NR is not among the known names, so it comes back unchanged rather than as 5G.
        assertEquals("NR", DeviceModule.getNetMode());
    }

    @Test
    public void netModeIsUnknownWithoutAConnectedMobileOrWifiNetwork() {
        // No active network, a disconnected Wi-Fi and a connected Ethernet all give 未知.
        connect(null);
        assertEquals("未知", DeviceModule.getNetMode());
        connect(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals("未知", DeviceModule.getNetMode());
        connect(ConnectivityManager.TYPE_ETHERNET, 0, true);
        assertEquals("未知", DeviceModule.getNetMode());
    }

    @Test
    public void networkStatusIgnoresTheConnectionState() {
        connect(ConnectivityManager.TYPE_WIFI, 0, false);
        // A disconnected Wi-Fi still gives wifi, since only the type is read.
        assertEquals("wifi", DeviceModule.getNetworkStatus());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("wwan", DeviceModule.getNetworkStatus());
        connect(ConnectivityManager.TYPE_ETHERNET, 0, true);
        // Ethernet and a missing network both give none.
        assertEquals("none", DeviceModule.getNetworkStatus());
        connect(null);
        assertEquals("none", DeviceModule.getNetworkStatus());
    }

    @Test
    public void carrierComesFromTheSimOperator() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // 46000 and 46002 give 中国移动, 46001 gives 中国联通 and 46003 gives 中国电信; any other code gives
        // 未知, and an empty one gives 没有手机卡.
        String[][] cases = {
                {"46000", "中国移动"}, {"46002", "中国移动"}, {"46001", "中国联通"}, {"46003", "中国电信"},
                {"31026", "未知"}, {"", "没有手机卡"}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            // The code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], DeviceModule.getCarrier());
        }
    }
}
