/*
 * Builds the list of JS API handlers for the container and collects the action-handler maps of the
 * title bar and window APIs into one static map.
 */
package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistryImpl implements ServiceProvider {

    /**
     * This map is refilled on every getServices call; putAll overwrites existing keys, so for a
     * shared action name the window API's handler wins over the title bar's.
     */
    public static Map<String, ApiHandler4> serviceMap = new HashMap<>();

    @Override
    public List<JsApiHandler> getServices() {
        List<JsApiHandler> list = new ArrayList<>();
        list.add(new ReplacePageServiceImpl());
        list.add(new ShakeServiceImpl());
        list.add(new VideoChooseServiceImpl());
        TitleBarJsApi titleBarJsApi = new TitleBarJsApi();
        list.add(titleBarJsApi);
        serviceMap.putAll(titleBarJsApi.getHandledActions());
        WindowJsApi windowJsApi = new WindowJsApi();
        list.add(windowJsApi);
        serviceMap.putAll(windowJsApi.getHandledActions());
        return list;
    }
}
