/*
 * The subtitle (live translation) service of a meeting, as the meeting server describes it in
 * JSON: whether it is open and available, the page to open for it, and the languages one can
 * speak and read subtitles in.
 */
package com.alibaba.android.mozisdk.conf.subtitle;

import java.io.Serializable;
import java.util.List;

public class SubtitleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A language: its code (type) and the name shown for it (displayName). */
    public static class Language implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String displayName;
    }

    public boolean isServiceOpen;
    public boolean isServiceAvailable;
    public String redirectURL;
    public List<Language> speakLanguage;
    public List<Language> subtitleLanguage;
}
