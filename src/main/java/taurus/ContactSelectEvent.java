/*
 * An event passed between the contact-select and ding components and their hosts: its name (given
 * at creation; type, name and eventName all hold it), its data, and extras for the receiver.
 */
package taurus;

import android.os.Bundle;

public class ContactSelectEvent<T> {
    public String type;
    public String name;
    public String eventName;
    public T data;
    public Object content;
    public Object extra;
    public Bundle extras;

    public ContactSelectEvent(String eventName) {
        this.type = eventName;
        this.name = eventName;
        this.eventName = eventName;
    }
}
