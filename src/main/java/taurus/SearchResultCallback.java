/*
 * Receives either a CommandSearchResult or a NestError from a command search.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

/**
 * Command SearchResultCallback
 */
public interface SearchResultCallback {

    void onError(NestError error);

    void onSuccess(CommandSearchResult result);

}
