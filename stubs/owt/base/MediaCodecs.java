/*
 * Stand-in for the conference media engine's (OWT) codec names, which no registry serves: each
 * codec (or H.264 profile) with the name signalling uses; get finds one by that name, any case
 * (null when there is none).
 */
package owt.base;

public final class MediaCodecs {
    private MediaCodecs() {
    }

    public enum VideoCodec {
        VP8("VP8"), VP9("VP9"), H264("H264"), H265("H265");

        public final String name;

        VideoCodec(String name) {
            this.name = name;
        }

        public static VideoCodec get(String name) {
            for (VideoCodec codec : values()) {
                if (codec.name.equalsIgnoreCase(name)) {
                    return codec;
                }
            }
            return null;
        }
    }

    public enum AudioCodec {
        OPUS("opus"), ISAC("ISAC"), G722("G722"), PCMU("PCMU"), PCMA("PCMA"), AAC("AAC"), AC3("AC3"), ILBC("ILBC"),
        ASAO("ASAO");

        public final String name;

        AudioCodec(String name) {
            this.name = name;
        }

        public static AudioCodec get(String name) {
            for (AudioCodec codec : values()) {
                if (codec.name.equalsIgnoreCase(name)) {
                    return codec;
                }
            }
            return null;
        }
    }

    public enum H264Profile {
        CONSTRAINED_BASELINE("CB"), BASELINE("B"), MAIN("M"), HIGH("H");

        public final String profile;

        H264Profile(String profile) {
            this.profile = profile;
        }

        public String getProfile() {
            return profile;
        }

        public static H264Profile get(String profile) {
            for (H264Profile value : values()) {
                if (value.profile.equalsIgnoreCase(profile)) {
                    return value;
                }
            }
            return null;
        }
    }
}
