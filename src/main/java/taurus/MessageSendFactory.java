/*
 * A dispatcher that turns each NetworkContext into a MessageSendTask, using the RpcClient found
 * through ServiceLocator2, and performs a request by asking the task for its response.
 */
package taurus;

public class MessageSendFactory extends RequestDispatcher {
    public MessageSendFactory() {
        super(null);
    }

    @Override
    public NetworkTask3 createRequest(NetworkContext networkContext) {
        RpcClient rpcClient = ServiceLocator2.getService(RpcClient.class);
        // RequestBundle is given null for its other two arguments. The task reads only its
        // NetworkContext.
        return new MessageSendTask(new RequestBundle(networkContext, null, null), rpcClient);
    }

    @Override
    public NetworkResponse performRequest(NetworkTask3 networkTask3) throws Exception {

        return networkTask3.execute();
    }
}
