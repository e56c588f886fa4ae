/*
 * Wraps one piece of script text so it can be queued and later passed unchanged to the engine's
 * evalString.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Evaluates the script code in the engine's runtime. Runs on the GL thread.
 */
public class JsCodeRunnable implements Runnable {
    private final String js;

    public JsCodeRunnable(String js) {
        this.js = js;
    }

    @Override
    public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }
}
