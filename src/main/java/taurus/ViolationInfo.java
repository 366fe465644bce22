/*
 * Carries one reported violation as an immutable value: a type label, a policy number, message
 * text, a stack trace string, an exception message and an optional Throwable. ViolationInfoBuilder
 * collects the fields with chained setters, and build copies them, so later setter calls do not
 * change an instance that was already built. getSummary picks the most specific one-line
 * description that is available.
 */
package taurus;

public class ViolationInfo {
    private final String type;
    private final int policy;
    private final String message;
    private final String stackTrace;
    private final String exceptionMessage;
    private final Throwable throwable;

    private ViolationInfo(ViolationInfoBuilder builder) {
        type = builder.type;
        policy = builder.policy;
        message = builder.message;
        stackTrace = builder.stackTrace;
        exceptionMessage = builder.exceptionMessage;
        throwable = builder.throwable;
    }

    public String getType() {
        return type;
    }

    public int getPolicy() {
        return policy;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Precedence is the Throwable's simple class name plus its message, then the first line of
     * stackTrace, then message, then exceptionMessage, which may itself be null. For example, an
     * IllegalStateException with message "x" yields "IllegalStateException:x", and with no
     * throwable a stackTrace of "a\nb" yields "a". A stackTrace made only of line breaks splits
     * into no lines and falls through to message.
     */
    public String getSummary() {
        if (throwable != null) {
            final String klass = throwable.getClass().getSimpleName();
            final String message = throwable.getMessage();
            if (message != null) {
                return klass + ":" + message;
            } else {
                return klass;
            }
        } else if (stackTrace != null) {
            final String[] lines = stackTrace.split("\n");
            if (lines.length >= 1) {
                return lines[0];
            }
        }
        if (message != null) {
            return message;
        }
        return exceptionMessage;
    }

    /**
     * Leaves out type and embeds the Throwable through its own toString; PerformanceMode logs this
     * text.
     */
    @Override
    public String toString() {
        return "ViolationError{"
                + "mPolicy=" + policy
                + ", mMessage='" + message + '\''
                + ", mStackTrace='" + stackTrace + '\''
                + ", mExceptionMessage='" + exceptionMessage + '\''
                + ", mThrowable=" + throwable
                + '}';
    }

    public static class ViolationInfoBuilder {
        private final String type;
        private int policy;
        private String message;
        private String stackTrace;
        private String exceptionMessage;
        private Throwable throwable;

        /**
         * The type is fixed at construction, and every other field starts as null or zero.
         */
        public ViolationInfoBuilder(String type) {
            this.type = type;
        }

        public int getPolicy() {
            return policy;
        }

        public ViolationInfoBuilder setPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public ViolationInfoBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getStackTrace() {
            return stackTrace;
        }

        public ViolationInfoBuilder setStackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        public String getExceptionMessage() {
            return exceptionMessage;
        }

        public ViolationInfoBuilder setExceptionMessage(String exceptionMessage) {
            this.exceptionMessage = exceptionMessage;
            return this;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public ViolationInfoBuilder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public ViolationInfo build() {
            return new ViolationInfo(this);
        }
    }
}
