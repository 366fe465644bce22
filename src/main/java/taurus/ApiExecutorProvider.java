package taurus;

/**
 * Interface for providing an ApiExecutor instance.
 */
public interface ApiExecutorProvider {
    ApiExecutor getExecutor();
}
