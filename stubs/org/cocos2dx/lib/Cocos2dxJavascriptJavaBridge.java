// Stand-in for the Cocos2d-x engine's script runtime, which no registry serves: it runs no script,
// it writes what would run to the log under the tag JsBridge.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("JsBridge", value);
    }
}
