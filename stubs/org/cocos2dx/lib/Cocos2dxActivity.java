// Stand-in for the Cocos2d-x engine's activity, which no registry serves: the engine and its GL
// thread are not rebuilt here. The main looper stands in for the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the instance; the engine's activity also builds its GL view here.
        sContext = this;
    }

    // Queues the runnable and returns before it runs.
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
