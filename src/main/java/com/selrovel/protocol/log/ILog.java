/*
 * Something that logs under its own tag, such as a connection ("[IPC-C]").
 */
package com.selrovel.protocol.log;

public interface ILog {

    LogTag getLogTag();

    /**
     * The tag put in front of each log line of one connection or component.
     */
    class LogTag {
        private final String conTag;

        public LogTag(String conTag) {
            this.conTag = conTag;
        }

        public String getConTag() {
            return conTag;
        }

        @Override
        public String toString() {
            return conTag;
        }
    }
}
