/*
 * Reads the current clip, stores it in the shared DeviceModule.copyStr, and queues a script call
 * that carries the text back to the game.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the clipboard's text into DeviceModule.copyStr and hands it to the script as
 * getClipContentCallback('<text>'). An empty clipboard gives "". Runs on the UI thread.
 */
public class ClipContentTask implements Runnable {
    @Override
    public void run() {
        ClipboardManager cm = (ClipboardManager) DeviceModule.app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // Only the first item is read; coerceToText turns a non-text item, such as a URI, into
        // text.
        DeviceModule.copyStr = clip == null || clip.getItemCount() == 0
                ? "" : String.valueOf(clip.getItemAt(0).coerceToText(DeviceModule.app));
        // 转义后再拼入JS字符串字面量
        String safeData = DeviceModule.copyStr.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, it's \ becomes it\'s \\.
        DeviceModule.runJsCode("getClipContentCallback('" + safeData + "');");
    }
}
