/*
 * ResultResolver whose every method returns null rather than a Boolean or StatusResult, so callers
 * must check for null before unboxing or reading success.
 */
package taurus;

import java.util.List;

public class NullResultResolver implements ResultResolver {
    @Override
    public Boolean resolveBoolean(List<ApiCall> calls) {
        return null;
    }

    @Override
    public Boolean resolveBoolean(List<ApiCall> calls, Object[] defaultValue) {
        return null;
    }

    @Override
    public StatusResult resolveStatus(List<ApiCall> calls) {
        return null;
    }

    @Override
    public StatusResult resolveStatus(List<ApiCall> calls, Object[] successDefaultValue) {
        return null;
    }
}
