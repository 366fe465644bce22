/*
 * Stand-in for the maker's APM SDK: the page it measures, with its callbacks (c), lifecycle
 * points (a_2), timings (d) and properties (b).
 */
package com.taobao.monitor.procedure;

import java.util.Map;

public interface IPage {

    c c();

    a_2 d();

    d e();

    b f();

    /** Lifecycle points. */
    interface a_2 {
        void h(long onCreate);

        void i(long onShow);
    }

    /** Properties. */
    interface b {
        void a(String key, long value);

        void a(String key, Object value);

        void b(String key, Object value);
    }

    /** Callbacks. */
    interface c {
        void a();

        void a(String url, String message, Map<String, Object> details);

        void b();

        void c();
    }

    /** Timings. */
    interface d {
        void a(int reason);

        void a(long startTimestamp);

        void b(long firstInteractive);

        void a(float screenSpeed, long firstContentFullDraw);

        void c(long startParseHtml);
    }
}
