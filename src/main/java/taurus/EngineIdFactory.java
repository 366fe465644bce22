/*
 * Makes the engine ids that Flutter pages run under when several engines are allowed: a page that
 * wants an engine of its own gets a fresh id marked as unique (the marker, the page url and a
 * counter); other pages share the one default engine id. isUniqueEngineId tells the two apart.
 */
package taurus;

import java.util.concurrent.atomic.AtomicInteger;

public class EngineIdFactory {
    private static final String UNIQUE_PREFIX = "unique_engine#";
    private static final String SHARED_ENGINE_ID = "shared_engine";
    private static final EngineIdFactory INSTANCE = new EngineIdFactory();

    private final AtomicInteger counter = new AtomicInteger();

    public static EngineIdFactory getInstance() {
        return INSTANCE;
    }

    public String generateEngineId(boolean unique, String url) {
        if (!unique) {
            return SHARED_ENGINE_ID;
        }
        return UNIQUE_PREFIX + url + "#" + counter.incrementAndGet();
    }

    public boolean isUniqueEngineId(String engineId) {
        return engineId != null && engineId.startsWith(UNIQUE_PREFIX);
    }
}
