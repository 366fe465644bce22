/*
 * ServiceProvider that supplies no JS API handlers; getServices returns null, not an empty list.
 */
package taurus;

import java.util.List;

public class FlavorServiceBasket implements ServiceProvider {

    public static final String SERVICE_BASKET_TAG = "FlavorJsServiceBasket";

    @Override
    public List<JsApiHandler> getServices() {
        return null;
    }

}
