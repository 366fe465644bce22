/*
 * The composition client that Sessions hands out. The video SDK's composition engine is not rebuilt
 * in this build: the client holds its context and composes nothing.
 */
package taurus;

public class DefaultCompositionClient implements CompositionClient {

    private final CompositionContext context;

    public DefaultCompositionClient(CompositionContext context) {
        this.context = context;
    }
}
