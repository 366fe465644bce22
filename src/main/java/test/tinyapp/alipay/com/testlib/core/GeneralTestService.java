/*
 * Contract for services that take a Request and produce a Response.
 */
package test.tinyapp.alipay.com.testlib.core;

public interface GeneralTestService extends TestService {

    Response handleRequest(Request request);

}
