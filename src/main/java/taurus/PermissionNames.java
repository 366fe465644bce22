/*
 * Permission name strings, each built by appending a fixed suffix to BuildConfig3.APPLICATION_ID,
 * so all of them change together when that id changes.
 */
package taurus;

public final class PermissionNames {

    public final static class Permissions {
        /**
         * Both parts are constants, so each concatenation is itself a compile-time constant.
         */
        public final static String MIPUSH_RECEIVE_PERMISSION = BuildConfig3.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
        public final static String THUMBNAIL_PROVIDER_PERMISSION = BuildConfig3.APPLICATION_ID + ".taopai.THUMBNAIL_PROVIDER";
        public final static String PROCESS_PUSH_MSG_PERMISSION = BuildConfig3.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";

        public final static String PUSH_PROVIDER_PERMISSION = BuildConfig3.APPLICATION_ID + ".permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER_PERMISSION = BuildConfig3.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";

        public static final String IPC_PERMISSION = BuildConfig3.APPLICATION_ID + ".permission.IPC";


    }
}
