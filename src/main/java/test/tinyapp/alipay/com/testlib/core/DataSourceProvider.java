/*
 * Supplies a data-source string; the default returns the product id from the logging framework's
 * log context.
 */
package test.tinyapp.alipay.com.testlib.core;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public interface DataSourceProvider {
    DataSourceProvider DEFAULT = new DataSourceProvider() {
        @Override
        public String getDataSource() {
            return LoggerFactory.getLogContext().getProductId();
        }
    };

    String getDataSource();
}
