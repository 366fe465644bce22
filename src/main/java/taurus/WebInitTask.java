/*
 * Startup task for processes whose name has no colon that starts the web stack in this order.
 * First WebActivator, with a map holding the application, a FlavorServiceBasket and a
 * FlavorJsApiInterceptorImpl. Then WebKitActivator with null parameters, and finally
 * LightAppManager.init.
 */
package taurus;

import com.alibaba.taurus.lightapp.LightAppManager;
import com.alibaba.taurus.web.core.WebActivator;
import com.alibaba.taurus.web.kit.activator.WebKitActivator;

import java.util.HashMap;
import java.util.Map;

public class WebInitTask extends AlphaTask {

    protected static final String taskName = "Web";

    public WebInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // Built as an anonymous HashMap subclass whose instance initializer puts the three entries
        // before the map is passed on.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("application", AppContext2.getApplication());
                put("FlavorJsServiceBasket", new FlavorServiceBasket());
                put("FlavorJsApiInterceptor", new FlavorJsApiInterceptorImpl());
            }
        };
        new WebActivator().start(params);
        new WebKitActivator().start(null);
        LightAppManager.init();
    }
}
