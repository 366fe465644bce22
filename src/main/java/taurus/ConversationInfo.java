/*
 * A conversation record built only through ConversationInfoBuilder. The builder collects flat
 * values, and the constructor regroups timing and location into a new Schedule and tags and
 * attributes into a new Extras. There are getters but no setters. However, Schedule and Extras
 * have public fields, and the getters return the held objects, so callers can still change them.
 */
package taurus;

import java.util.List;
import java.util.Map;

public class ConversationInfo {
    private String id;
    private String title;
    private String summary;
    private ConversationInfo.Schedule schedule;
    private ConversationInfo.Extras extras;

    /**
     * Each call creates a fresh Schedule and Extras, so two builds from one builder never share
     * those objects. The tags list and attributes map, however, are assigned by reference, so they
     * stay shared with the builder and with each other.
     */
    public ConversationInfo(ConversationInfo.ConversationInfoBuilder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.summary = builder.summary;
        this.schedule = new ConversationInfo.Schedule();
        this.schedule.startTime = builder.startTime;
        this.schedule.endTime = builder.endTime;
        this.schedule.repeatCount = builder.repeatCount;
        this.schedule.location = builder.location;
        this.extras = new ConversationInfo.Extras();
        this.extras.tags = builder.tags;
        this.extras.attributes = builder.attributes;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSummary() {
        return this.summary;
    }

    public ConversationInfo.Schedule getSchedule() {
        return this.schedule;
    }

    public ConversationInfo.Extras getExtras() {
        return this.extras;
    }

    /**
     * Collects values for build. Unset strings and collections stay null, and the unset times and
     * repeat count stay 0. For example, withTitle("A").build() gives getSchedule().startTime equal
     * to 0 and getExtras().tags equal to null.
     */
    public static class ConversationInfoBuilder {
        private String id;
        private String title;
        private String summary;
        private long startTime;
        private long endTime;
        private int repeatCount;
        private String location;
        private List<String> tags;
        private Map<String, String> attributes;

        public ConversationInfoBuilder() {
        }

        public ConversationInfo.ConversationInfoBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withLocation(String location) {
            this.location = location;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public ConversationInfo.ConversationInfoBuilder withAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        /**
         * The builder stays usable after build. Later with* calls do not change objects already
         * built, except through the shared tags list and attributes map.
         */
        public ConversationInfo build() {
            return new ConversationInfo(this);
        }
    }

    public static class Extras {
        public List<String> tags;
        public Map<String, String> attributes;
        /** Invite types (ConfInviteType.typeValue()) the share dialog must not offer for this request. */
        public List<String> excludedTypes;

        public Extras() {
        }
    }

    /**
     * Plain holder that the ConversationInfo constructor fills. Nothing checks that endTime is not
     * before startTime.
     */
    public static class Schedule {
        public long startTime;
        public long endTime;
        public int repeatCount;
        public String location;
        public int meetingType;
        public String dialInfo;

        public Schedule() {
        }
    }
}
