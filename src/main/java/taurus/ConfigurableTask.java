/*
 * A contract for a task that takes all its inputs through one Args object of public, optional
 * fields, which callers fill in before calling configure.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

public interface ConfigurableTask {

    class Args {
        public Activity activity;
        public String name;
        public long timeMillis;
        public Object payload;
        /**
         * A raw List, so the element type is not checked by the compiler.
         */
        public List items;
        public TelBizNumInfo bizNumInfo;
    }

    void configure(Args args);
}
