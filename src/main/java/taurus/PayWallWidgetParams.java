/*
 * Carries the inputs of one paywall display as a mutable bean with chainable setters: the channel,
 * location tag and corporation id, plus an optional popover model.
 */
package taurus;

import taurus.PayWallStatus.PopModel;

public class PayWallWidgetParams {
    public String channel;
    public String locationTag;
    public String corpId;
    /**
     * Stays null unless setPopModel is called; neither constructor sets it.
     */
    public PopModel popModel;

    public PayWallWidgetParams() {

    }

    public PayWallWidgetParams(String channel, String locationTag, String corpId) {
        this.channel = channel;
        this.locationTag = locationTag;
        this.corpId = corpId;
    }

    public PayWallWidgetParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public PayWallWidgetParams setLocationTag(String locationTag) {
        this.locationTag = locationTag;
        return this;
    }

    public PayWallWidgetParams setCorpId(String corpId) {
        this.corpId = corpId;
        return this;
    }

    public PayWallWidgetParams setPopModel(PopModel popModel) {
        this.popModel = popModel;
        return this;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack. The popover model prints through
        // its own toString, or as null.
        return "PayWallWidgetParams{" +
                "mChannel='" + channel + '\'' +
                ", mLocationTag='" + locationTag + '\'' +
                ", mCorpId='" + corpId + '\'' +
                ", mPopModel=" + popModel +
                '}';
    }
}
