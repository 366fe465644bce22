/*
 * A page host that also accepts a WindmillPageListener.EventCallback to receive messages.
 */
package taurus;

public interface PageHostWithCallback extends PageHost {

    void setMessageReceiver(WindmillPageListener.EventCallback receiver);
}
