/*
 * Lifecycle contract for a component that produces codes. It can be started, resumed, paused,
 * stopped and refreshed, and it fetches or generates a code asynchronously through callbacks.
 */
package taurus;

import com.alibaba.android.dingtalk.wallet.base.model.CodeGenParam;
import com.alibaba.wukong.Callback;

public interface PayCodeManager {
    void start();

    void resume();

    void pause();

    void stop();

    void refresh();

    void fetchCode(Callback<String> callback);

    void generateCode(CodeGenParam codeGenParam, Callback<Void> callback);
}
