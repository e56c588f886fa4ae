/*
 * Stores the OAID that Umeng reports in slot 0 of DeviceModule.oaidStr, which callers poll until
 * it appears.
 */
package org.cocos2dx.javascript;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Umeng answers on a thread of its own; the id is kept in DeviceModule.oaidStr[0].
 */
public class OaidCallback implements OnGetOaidListener {
    @Override
    public void onGetOaid(String oaid) {
        DeviceModule.oaidStr[0] = oaid;
    }
}
