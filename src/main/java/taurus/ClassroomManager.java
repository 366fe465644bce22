/*
 * Entry point of the classroom (online class) scene. The conference, web and home screens ask it
 * whether a classroom is going on; a classroom is the conference session whose biz scene is
 * "classroom" (ClassroomExtensionUtils), so one is ongoing while it is the engine's current
 * session. Only the members whose callers compile are here; the create/join/open entries that
 * TeleVideoConfActivity, VideoConfNavigator, ClassroomEntry, OnlineClassMode and
 * HomeBizLiveBottomSheetFragment call come with those callers.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

public class ClassroomManager {

    /**
     * The classroom module (the online-class screens, outside this app's meeting code) registers
     * itself here. Without one, every classroom entry falls back to the meeting screens.
     */
    public interface Module {
        Intent buildIntent(Context context);

        void openCurrent(Context context);

        void createClassroom(Context context, CreateConfParams params);

        void joinClassroom(Context context, ClassroomJoinParams params);
    }

    private Module module;

    public void setModule(Module module) {
        this.module = module;
    }

    /** True while a classroom module is registered. */
    public boolean isEnabled() {
        return module != null;
    }

    public boolean isAvailable() {
        return isEnabled();
    }

    public boolean isActive() {
        return isEnabled();
    }

    /** The classroom screen of the module, or null without one. */
    public Intent buildIntent(Context context) {
        return module == null ? null : module.buildIntent(context);
    }

    public void openCurrent(Context context) {
        if (module != null) {
            module.openCurrent(context);
        }
    }

    public void createClassroom(Context context, CreateConfParams params) {
        if (module != null) {
            module.createClassroom(context, params);
        }
    }

    public void joinClassroom(Context context, ClassroomJoinParams params) {
        if (module != null) {
            module.joinClassroom(context, params);
        }
    }

    /** Joins the given classroom, or creates a new one when no join parameters are given. */
    public void startClassroom(Context context, ClassroomJoinParams params) {
        if (params == null) {
            createClassroom(context, null);
        } else {
            joinClassroom(context, params);
        }
    }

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
