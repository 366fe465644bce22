/*
 * Part of the stand-in for the IM engine (AIM): a user of the IM service, its uid within a domain.
 */
package com.alibaba.android.ark;

import java.util.Objects;

public class AIMUserId {

    public String uid;
    public String domain;

    public AIMUserId() {
    }

    public AIMUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AIMUserId)) {
            return false;
        }
        AIMUserId other = (AIMUserId) o;
        return Objects.equals(uid, other.uid) && Objects.equals(domain, other.domain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, domain);
    }

    @Override
    public String toString() {
        return uid + "@" + domain;
    }
}
