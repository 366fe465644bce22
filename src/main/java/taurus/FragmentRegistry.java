/*
 * Process-wide table of fragment layouts by fragment name, with a policy number for each: the
 * home screen registers its message fragment here once, before any fragment is inflated.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FragmentRegistry {

    private static final FragmentRegistry INSTANCE = new FragmentRegistry();

    private final Map<String, Integer> layouts = new ConcurrentHashMap<>();
    private final Map<String, Integer> policies = new ConcurrentHashMap<>();

    private FragmentRegistry() {
    }

    public static FragmentRegistry instance() {
        return INSTANCE;
    }

    public void addLayout(String name, int layoutId) {
        layouts.put(name, layoutId);
    }

    public void addPolicy(String name, int policy) {
        policies.put(name, policy);
    }
}
