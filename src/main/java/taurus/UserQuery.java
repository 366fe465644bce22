/*
 * Condition of a user lookup (UserQueryApi / UserLookupService): the user (staff) ids or the
 * account ids to fetch, the account that asks, the id type and the most users to return. Built with
 * UserQuery.Builder.
 */
package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserQuery {
    private final List<String> userIds;
    private final List<String> accountIds;
    private final String accountId;
    private final int type;
    private final int limit;

    private UserQuery(Builder builder) {
        this.userIds = builder.userIds;
        this.accountIds = builder.accountIds;
        this.accountId = builder.accountId;
        this.type = builder.type;
        this.limit = builder.limit;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getType() {
        return type;
    }

    /** 0 when no limit was set. */
    public int getLimit() {
        return limit;
    }

    public static class Builder {
        private List<String> userIds = Collections.emptyList();
        private List<String> accountIds = Collections.emptyList();
        private String accountId;
        private int type;
        private int limit;

        public Builder userId(String userId) {
            this.userIds = Collections.singletonList(userId);
            return this;
        }

        public Builder setUserIds(List<String> userIds) {
            this.userIds = userIds == null ? Collections.<String>emptyList() : new ArrayList<>(userIds);
            return this;
        }

        public Builder setIds(List<String> ids) {
            return setUserIds(ids);
        }

        public Builder accountIds(List<String> accountIds) {
            this.accountIds = accountIds == null ? Collections.<String>emptyList() : new ArrayList<>(accountIds);
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public UserQuery build() {
            return new UserQuery(this);
        }
    }
}
