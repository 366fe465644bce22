/*
 * The stateful reader of the long-link wire form (see MessageEncoder): one state a part of a
 * message (start line, headers, payload of "len" bytes). parse takes what the buffer holds of its
 * part and answers the state that reads the next; when the buffer runs out it throws
 * IncompleteMessageException, and the same state goes on with the next chunk. A start line that is
 * a number starts a response (its status code), any other a request (its url).
 */
package com.selrovel.protocol.core;

import java.util.List;
import java.util.regex.Pattern;

public abstract class MessageDecoder {

    /** A start line of this form is a response's status code. */
    private static final Pattern STATUS_CODE = Pattern.compile("-?\\d+");

    /**
     * The buffer ends before the part being read does.
     */
    public static class IncompleteMessageException extends Exception {
        public IncompleteMessageException() {
            super("incomplete message");
        }
    }

    public static MessageDecoder newParser() {
        return new StartLine();
    }

    public abstract MessageDecoder parse(ByteBufferReader reader, List<Message2> messages)
            throws IncompleteMessageException;

    static final class StartLine extends MessageDecoder {
        @Override
        public MessageDecoder parse(ByteBufferReader reader, List<Message2> messages)
                throws IncompleteMessageException {
            String line = reader.readLine();
            if (line.isEmpty()) {
                // stray line break between messages
                return this;
            }
            Message2 message;
            if (STATUS_CODE.matcher(line).matches()) {
                message = new Response(Integer.parseInt(line));
            } else {
                message = new Request(line);
            }
            return new Headers(message);
        }
    }

    static final class Headers extends MessageDecoder {
        private final Message2 message;

        Headers(Message2 message) {
            this.message = message;
        }

        @Override
        public MessageDecoder parse(ByteBufferReader reader, List<Message2> messages)
                throws IncompleteMessageException {
            for (;;) {
                String line = reader.readLine();
                if (line.isEmpty()) {
                    int length = 0;
                    String len = message.header("len");
                    if (len != null) {
                        try {
                            length = Integer.parseInt(len.trim());
                        } catch (NumberFormatException e) {
                            length = 0;
                        }
                    }
                    if (length > 0) {
                        return new Payload(message, length);
                    }
                    messages.add(message);
                    return new StartLine();
                }
                int colon = line.indexOf(':');
                if (colon > 0) {
                    message.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1));
                }
            }
        }
    }

    static final class Payload extends MessageDecoder {
        private final Message2 message;
        private final int length;

        Payload(Message2 message, int length) {
            this.message = message;
            this.length = length;
        }

        @Override
        public MessageDecoder parse(ByteBufferReader reader, List<Message2> messages)
                throws IncompleteMessageException {
            message.payload(reader.read(length));
            messages.add(message);
            return new StartLine();
        }
    }
}
