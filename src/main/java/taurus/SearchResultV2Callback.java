/*
 * Receives either a CommandSearchResultV2 with nested lists or a NestError.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

/**
 * Command SearchResultV2Callback
 */
public interface SearchResultV2Callback {

    void onError(NestError error);

    void onSuccess(CommandSearchResultV2 result);

}
