/*
 * The IM module's message feature service, which ImMessageFeatureProvider asks on every query.
 * The app carries no end-to-end encryption module, so the one instance answers as
 * DefaultMessageFeature does: every message, space and conversation is a plain one.
 */
package taurus;

public final class MessageFeatureService {

    private static final MessageFeatureBase INSTANCE = new DefaultMessageFeature();

    private MessageFeatureService() {
    }

    public static MessageFeatureBase getInstance() {
        return INSTANCE;
    }
}
