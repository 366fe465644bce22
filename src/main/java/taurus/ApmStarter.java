/*
 * start sets MainThreadPoster as the registry's delegate, which also replays any requests queued
 * before then.
 */
package taurus;

/**
 * 启动Apm监听注册
 */

public class ApmStarter {

    public static void start(){
        ApmListenerRegistry.setDelegate(MainThreadPoster.getInstance());
    }

}
