/*
 * Entry point of the classroom (online class) scene. The conference, web and home screens ask it
 * whether a classroom is going on; a classroom is the conference session whose biz scene is
 * "classroom" (ClassroomExtensionUtils), so one is ongoing while it is the engine's current
 * session. Only the members whose callers compile are here; the create/join/open entries that
 * TeleVideoConfActivity, VideoConfNavigator, ClassroomEntry, OnlineClassMode and
 * HomeBizLiveBottomSheetFragment call come with those callers.
 */
package taurus;

public class ClassroomManager {

    private static final ClassroomManager INSTANCE = new ClassroomManager();

    public static ClassroomManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while the engine's current conference session is a classroom.
     */
    public boolean isClassroomOngoing() {
        return ClassroomExtensionUtils.INSTANCE.isClassroomSession(ConfEngine.getInstance().getCurrentSession());
    }
}
