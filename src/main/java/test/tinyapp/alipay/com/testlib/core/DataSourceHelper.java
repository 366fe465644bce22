/*
 * Holds one process-wide data-source provider and reads from it, falling back to
 * DataSourceProvider.DEFAULT while none is set.
 */
package test.tinyapp.alipay.com.testlib.core;

public class DataSourceHelper {
    private volatile static DataSourceProvider sDataSourceProvider;

    public synchronized static String getDataSource() {
        if (sDataSourceProvider == null) {
            return DataSourceProvider.DEFAULT.getDataSource();
        }
        return sDataSourceProvider.getDataSource();
    }

    public synchronized static <T extends DataSourceProvider> void addDataSourceProvider(T dataSourceProvider) {
        // A later call replaces the earlier provider, and passing null brings back the default.
        DataSourceHelper.sDataSourceProvider = dataSourceProvider;
    }
}
