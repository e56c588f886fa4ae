/*
 * Keeps the string given at construction and, when run, replaces the primary clip with it under
 * the label "text", where ClipContentTask can later read it.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts the value on the system clipboard as plain text. Runs on the UI thread.
 */
public class ClipboardCopyTask implements Runnable {
    private final String value;

    public ClipboardCopyTask(String value) {
        this.value = value;
    }

    @Override
    public void run() {
        // The service comes from DeviceModule.app, so that must already be set.
        ClipboardManager cm = (ClipboardManager) DeviceModule.app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", value));
    }
}
