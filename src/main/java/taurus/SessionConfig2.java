/*
 * Configuration of an APM procedure (session): whether it is uploaded, whether it stands alone or
 * belongs to a parent procedure, and whether the parent counts it in its statistics. Built with
 * SessionConfig2.Builder (ApmLaunchAdapter) and handed to ProcedureFactory / SessionFactory.
 */
package taurus;

public class SessionConfig2 {

    private final boolean upload;
    private final boolean independent;
    private final boolean parentNeedStats;
    private final Procedure parent;

    private SessionConfig2(Builder builder) {
        this.upload = builder.upload;
        this.independent = builder.independent;
        this.parentNeedStats = builder.parentNeedStats;
        this.parent = builder.parent;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isIndependent() {
        return independent;
    }

    public boolean isParentNeedStats() {
        return parentNeedStats;
    }

    public Procedure getParent() {
        return parent;
    }

    public static class Builder {
        private boolean upload = true;
        private boolean independent = true;
        private boolean parentNeedStats = true;
        private Procedure parent;

        public Builder setUpload(boolean upload) {
            this.upload = upload;
            return this;
        }

        public Builder setIndependent(boolean independent) {
            this.independent = independent;
            return this;
        }

        public Builder setParentNeedStats(boolean parentNeedStats) {
            this.parentNeedStats = parentNeedStats;
            return this;
        }

        public Builder setParent(Procedure parent) {
            this.parent = parent;
            return this;
        }

        public SessionConfig2 build() {
            return new SessionConfig2(this);
        }
    }
}
