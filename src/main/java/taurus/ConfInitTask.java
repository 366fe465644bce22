/*
 * Extends SaasInitTask's setup: after the parent's work it builds a push handler for the
 * conference path and one sync handler for each ConfSdk code.
 */
package taurus;

public class ConfInitTask extends SaasInitTask {
    private static final String BIZ_CONFERENCE_PATH = "biz/conference";

    @Override
    public void run() {
        // super.run comes first, so the CODE_73000 handler is built before the rest.
        super.run();
        new ConfPushPostHandler(BIZ_CONFERENCE_PATH);

        // Several handler classes appear twice with different codes, such as
        // ConfChangedSyncHandler for CODE_2000 and CODE_2005, and each code gets its own instance.
        new ConfChangedSyncHandler(ConfSdk.CODE_2000);
        new MemberChangedSyncHandler(ConfSdk.CODE_2001);
        new StatusChangedSyncHandler(ConfSdk.CODE_2002);
        new ConfErrorPushSyncHandler(ConfSdk.CODE_2003);
        new QuotaSyncHandler(ConfSdk.CODE_3000);
        new TeleChatStatusChangedSyncHandler(ConfSdk.CODE_2004);
        new CallInfoSyncHandler(ConfSdk.CODE_2011);
        new ConfChangedSyncHandler(ConfSdk.CODE_2005);
        new MemberChangedSyncHandler(ConfSdk.CODE_2007);
        new StatusChangedSyncHandler(ConfSdk.CODE_2008);
        new ConfErrorPushSyncHandler(ConfSdk.CODE_2009);
        new ApmtChangedSyncHandler(ConfSdk.CODE_2010);
        new BizCallNumSyncHandler(ConfSdk.CODE_2020);
        new BigShowSyncHandler(ConfSdk.CODE_2012);

        new VideoConferenceInfoSyncHandler(ConfSdk.CODE_2430);
        new VideoConferenceStatusSyncHandler(ConfSdk.CODE_2431);
        new VideoConfFocusPushSyncHandler(ConfSdk.CODE_2433);
    }
}
