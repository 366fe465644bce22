/*
 * A test service bound to the "script" action domain, whose handleRequest answers every request
 * with null.
 */
package test.tinyapp.alipay.com.testlib.service.js;

import test.tinyapp.alipay.com.testlib.core.BaseGeneralTestService;
import test.tinyapp.alipay.com.testlib.core.Request;
import test.tinyapp.alipay.com.testlib.core.Response;

public class ScriptService extends BaseGeneralTestService {

    public static final String ACTION_DOMAIN = "script";

    @Override
    public Response handleRequest(Request request) {
        return null;
    }
}
