/*
 * The app-wide switch of IM message notifications, as last learnt from the server (at IM start)
 * or set on the message notification page. On until told otherwise.
 */
package taurus;

public final class MessageNotifySwitch {

    private static final MessageNotifySwitch INSTANCE = new MessageNotifySwitch();

    private volatile boolean open = true;

    private MessageNotifySwitch() {
    }

    public static MessageNotifySwitch getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setEnabled(boolean enabled) {
        setOpen(enabled);
    }
}
