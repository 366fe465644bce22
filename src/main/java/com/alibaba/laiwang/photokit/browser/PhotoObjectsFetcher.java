/*
 * Source of the PhotoObjects that the photo browser pages through, handed to the list and preview
 * pages of PhotoUIInterface.
 */
package com.alibaba.laiwang.photokit.browser;

import java.io.Serializable;

public interface PhotoObjectsFetcher extends Serializable {
}
