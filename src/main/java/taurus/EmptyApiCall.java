/*
 * ApiCall with no behaviour: isAvailable and invokeBoolean always return false and ignore
 * defaultValue. invoke, getResult, getName and invokeForStatus always return null, so callers must
 * check results before reading fields.
 */
package taurus;

public class EmptyApiCall implements ApiCall {
    @Override
    public Boolean isAvailable() {
        return false;
    }

    @Override
    public Boolean invokeBoolean(Object[] defaultValue) {
        return false;
    }

    @Override
    public <T> T invoke(Class<T> returnType) {
        return null;
    }

    @Override
    public <T> T invoke(Class<T> returnType, Object[] defaultValue) {
        return null;
    }

    @Override
    public StatusResult getResult() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public StatusResult invokeForStatus(Object[] defaultValue) {
        return null;
    }
}
