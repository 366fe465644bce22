/*
 * Holds three boolean share flags. All are false until set, either through the setters or through
 * the nested builder.
 */
package taurus;

public class ShareOptions {
    private boolean enabled;
    private boolean visible;
    private boolean anonymous;

    public ShareOptions() {
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getAnonymous() {
        return this.anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Creates a single ShareOptions when it is constructed and writes the private fields directly,
     * which a nested class may do.
     */
    public static class ShareOptionsBuilder {
        private ShareOptions options = new ShareOptions();

        public ShareOptionsBuilder() {
        }

        public ShareOptionsBuilder withEnabled(boolean enabled) {
            this.options.enabled = enabled;
            return this;
        }

        public ShareOptionsBuilder withVisible(boolean visible) {
            this.options.visible = visible;
            return this;
        }

        public ShareOptionsBuilder withAnonymous(boolean anonymous) {
            this.options.anonymous = anonymous;
            return this;
        }

        /**
         * Returns the held instance itself, not a copy. Calling build twice gives the same object,
         * and any with* call after build still changes the object already returned.
         */
        public ShareOptions build() {
            return this.options;
        }
    }
}
