/*
 * Callback for a command search that returns either a flat CommandModel list or a NestError.
 */
package taurus;

import com.dingtalk.nest.core.NestError;

import java.util.ArrayList;

public interface SearchCallback {

    void onError(NestError error);

    void onSuccess(ArrayList<CommandModel> commands);
}
