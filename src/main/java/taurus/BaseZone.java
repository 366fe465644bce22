/*
 * Gives zones a name and ties start and stop to the exposer's lifecycle: start calls initialize
 * and stop calls release on the exposer that subclasses return from getExposer.
 */
package taurus;

/**
 * base implementation of the ExposeZone
 */
public abstract class BaseZone<ExposeKey, ExposeData> implements ExposeZone<ExposeKey, ExposeData> {


    /**
     * default name of the expose zone
     */
    public static String DEFAULT_NAME = "default_exposure";
    private final String name;

    /**
     * creates a zone with the default name
     */
    public BaseZone() {
        // Null goes to the one-argument constructor, which substitutes DEFAULT_NAME.
        this(null);
    }

    /**
     * Creates a zone with a given name.
     *
     * @param name the name; {@link #DEFAULT_NAME} when null.
     */
    public BaseZone(String name) {
        if (name == null) {
            this.name = DEFAULT_NAME;
        } else {
            this.name = name;
        }
    }

    /**
     * @return the name of the zone
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void start() {
        // getExposer is called on every start and stop, so initialize and release pair up only if
        // it returns the same instance each time.
        this.getExposer().initialize();
    }

    @Override
    public void stop() {
        this.getExposer().release();
    }
}
