/*
 * Holds the request builders in a fixed order and returns the first one whose matches accepts the
 * method and parameter type, or null when none does.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.ArrayList;

public class RequestBuilderRegistry {

    private ArrayList<RequestBuilder> builders = new ArrayList<>();

    public static RequestBuilderRegistry getInstance() {
        return Holder.instance;
    }

    /**
     * Order matters where the tests overlap: GetRequestBuilder accepts every parameter type for
     * GET, while each POST builder needs one exact type.
     */
    public RequestBuilderRegistry() {
        builders.add(new GetRequestBuilder());
        builders.add(new FilePostRequestBuilder());
        builders.add(new FormPostRequestBuilder());
        builders.add(new JsonPostRequestBuilder());
    }

    public RequestBuilder findBuilder(RequestMethod method, ParamType protocolParamType) {

        for (RequestBuilder builder : builders) {
            if (builder.matches(method, protocolParamType)) {
                return builder;
            }
        }
        return null;
    }

    //实现单例
    static class Holder {
        /**
         * The holder class is initialized on the first getInstance call, so the shared registry is
         * created lazily and only once.
         */
        private static RequestBuilderRegistry instance = new RequestBuilderRegistry();

        private Holder() {
        }
    }
}
