/*
 * An interactive card as the card widgets and the widget JS engine read it: its id and version,
 * the mini-app widget that renders it (which can differ per platform), its public, private and
 * local data, the formatted data and its status, and the extension and @-mention mapping.
 * Interactive card objects and aggregation cards are CardInfos.
 */
package taurus;

public interface CardInfo extends InteractiveCardData {
    long getCardId();

    long getCardVersion();

    long getCreateTime();

    String getAppId(String platform);

    String getWidgetName(String platform);

    String getData();

    String getPrivateData();

    String getLocalData();

    String getFormatData();

    int getFormatStatus();

    String getExtension();

    String getAtIdMapping();
}
