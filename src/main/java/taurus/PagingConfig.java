/*
 * How a PagedRpcClient pages a request: the client that sends each page, the rows per page, and
 * the names of the page number and page size parameters.
 */
package taurus;

public class PagingConfig {

    final NetworkClient client;
    final int pageSize;
    final String pageNoKey;
    final String pageSizeKey;

    private PagingConfig(Builder builder) {
        client = builder.client;
        pageSize = builder.pageSize;
        pageNoKey = builder.pageNoKey;
        pageSizeKey = builder.pageSizeKey;
    }

    public static class Builder {

        private NetworkClient client;
        private int pageSize = 100;
        private String pageNoKey = "pageNo";
        private String pageSizeKey = "pageSize";

        public Builder setClient(NetworkClient client) {
            this.client = client;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setPageNoKey(String pageNoKey) {
            this.pageNoKey = pageNoKey;
            return this;
        }

        public Builder setPageSizeKey(String pageSizeKey) {
            this.pageSizeKey = pageSizeKey;
            return this;
        }

        public PagingConfig build() {
            return new PagingConfig(this);
        }
    }
}
