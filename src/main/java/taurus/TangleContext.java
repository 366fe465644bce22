/*
 * Keeps one process-wide ContextWrapper, which init4 sets and getInstance hands out. getInstance
 * throws a RuntimeException until init4 has run.
 */
package taurus;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 为Tangle能力单独持有的Context，使用前需先调用初始化方法。
 */
public class TangleContext extends ContextWrapper {

    private static TangleContext instance;

    private TangleContext(Context base) {
        super(base);
    }

    public static void init4(Context context) {
        // Each call replaces the stored instance. TangleManager.init calls it only after both
        // native libraries have loaded and the loader has been created.
        instance = new TangleContext(context);
    }

    public static TangleContext getInstance() {
        if (instance == null) {
            throw new RuntimeException("please invoke init(Context context) method.");
        }
        return instance;
    }

}
