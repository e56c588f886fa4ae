/*
 * Checks the script text DeviceModule hands to the engine, read back from the stub bridge's
 * JsBridge log lines. Calls only queue their script, so nothing shows until scriptsRun idles the
 * main looper, which stands in for the GL thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What the Java side hands back to the game's script. */
@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The scripts that reached the engine's runtime so far, once the GL thread has run. */
    private static List<String> scriptsRun() {
        // Runs the queued GL-thread work first; without it the log holds only scripts that have
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void runJsCodeRunsOnTheGlThreadLater() {
        DeviceModule.runJsCode("cc.log(1);");
        // Nothing is logged before idling, because runJsCode queues the script and returns.
        assertEquals(0, ShadowLog.getLogsForTag("JsBridge").size());
        assertEquals(List.of("cc.log(1);"), scriptsRun());
    }

    @Test
    public void selectPhotoCallbackEscapesItsDataForTheScript() {
        DeviceModule.selectPhotoCallback(true, "C:\\it's.png");
        DeviceModule.selectPhotoCallback(false, "ignored");
        // The backslash is doubled and the quote escaped; false sends an empty string and drops
        // the data.
        assertEquals(List.of("selectPhotoCallback(true, 'C:\\\\it\\'s.png');", "selectPhotoCallback(false, '')"),
                scriptsRun());
    }

    @Test
    public void clipboardTextGoesRoundToTheScript() {
        DeviceModule.getClipContent();
        DeviceModule.copyToClipboard("it's \\ copied");
        DeviceModule.getClipContent();
        // copyStr is already set before the looper is idled, so the clipboard read happens during
        // the call itself.
        assertEquals("it's \\ copied", DeviceModule.copyStr);
        // The first read found an empty clipboard, so it sends ''; the second carries the escaped
        // copy.
        assertEquals(List.of("getClipContentCallback('');", "getClipContentCallback('it\\'s \\\\ copied');"),
                scriptsRun());
    }
}
