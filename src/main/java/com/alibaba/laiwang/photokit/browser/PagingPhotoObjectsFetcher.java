/*
 * A PhotoObjectsFetcher that loads the browser's photos page by page.
 */
package com.alibaba.laiwang.photokit.browser;

public interface PagingPhotoObjectsFetcher extends PhotoObjectsFetcher {
}
