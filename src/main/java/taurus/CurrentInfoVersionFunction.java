/*
 * The value mapper of the protector's map of current info versions: each InfoVersion maps to
 * itself (its id, from InfoVersionIdFunction, is the key).
 */
package taurus;

public final class CurrentInfoVersionFunction implements Function2 {
    private static final CurrentInfoVersionFunction INSTANCE = new CurrentInfoVersionFunction();

    private CurrentInfoVersionFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object infoVersion) {
        return infoVersion;
    }
}
