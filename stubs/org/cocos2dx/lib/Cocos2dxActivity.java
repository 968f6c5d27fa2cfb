package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the game engine's activity: no engine, no GL view. A task for the engine's thread
 * runs at once on the caller's thread.
 */
public class Cocos2dxActivity extends Activity {
    /**
     * Cocos2d-x queues this on its GL thread, but here it runs inline.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
