/*
 * An interactive card as the card JS APIs hand it to pages (InteractiveCardInfo.toInteractiveCardInfo):
 * its id and version, mini-app and widget, its data (public, private, local), the dynamic-data pull
 * config, the unique-key metadata and its context. Every CardInfo is one.
 */
package taurus;

public interface InteractiveCardData {
    long getCardId();

    long getCardVersion();

    String getAppId();

    String getWidgetName();

    String getData();

    String getPrivateData();

    String getLocalData();

    Object getPullConfigModel();

    Object getUniqueKeyMetaList();

    Object getContext();
}
