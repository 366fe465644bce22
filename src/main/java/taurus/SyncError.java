/*
 * Describes a sync failure by domain, numeric code, reason and developer message. The fields are
 * public and default to CLIENT, 0 and null.
 */
package taurus;

import com.alibaba.android.sync.SyncErrDomain;

public final class SyncError {
    public SyncErrDomain domain = SyncErrDomain.CLIENT;
    public int code = 0;
    public String reason = null;
    public String developerMessage = null;

    public SyncError() {
        // just a simple constructor do nothing;
    }

    public SyncError(SyncErrDomain domain, int code, String reason, String developerMessage) {
        // A null domain keeps the CLIENT default instead of being stored, so this constructor
        // never leaves domain null; reason and developerMessage may still be null.
        if (domain != null) {
            this.domain = domain;
        }

        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
    }

    public SyncErrDomain getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    @Override
    public String toString() {
        return "SyncError{" +
                "domain=" + domain +
                ",code=" + code +
                ",reason=" + reason +
                ",developerMessage=" + developerMessage +
                "}";
    }
}
