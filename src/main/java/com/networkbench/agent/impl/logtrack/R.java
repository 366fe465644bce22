package com.networkbench.agent.impl.logtrack;

public final class R {
    public static final class string {
        public static final int app_name = 2131821444;

        private string() { }
    }

    private R() { }
}
