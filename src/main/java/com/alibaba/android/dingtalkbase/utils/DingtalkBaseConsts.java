/*
 * Constants shared by the base modules: the trace name of the conference module, how a ding
 * reminds its receivers (in app, by SMS, by phone call), and the types that choose how a
 * person's name is shown (the scheme, its simplified form, and the place it is shown in).
 */
package com.alibaba.android.dingtalkbase.utils;

public final class DingtalkBaseConsts {

    public static final String TRACE_TELE_CONF = "trace_tele_conf";

    private DingtalkBaseConsts() {
    }

    /** How a ding reaches its receivers. */
    public enum DING_REMIND_TYPE_ENUM {
        APP(0),
        SMS(1),
        CALL(2);

        private final int value;

        DING_REMIND_TYPE_ENUM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a person's name is put together for display. */
    public enum NAME_SCHEME {
    }

    /** The simplified name schemes of the name service. */
    public enum NAME_SCHEME_SIMPLIFY {
    }

    /** Where a name is shown, which decides its scheme. */
    public enum NAME_SCHEME_CATEGORY {
        NOTIFICATION
    }
}
