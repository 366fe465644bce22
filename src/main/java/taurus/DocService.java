/*
 * Service of the documents module (registered with ServiceLocator2 by that module): tells whether
 * documents are enabled, which decides if the documents tab ("e-gdt-dingdoc") is offered.
 */
package taurus;

public interface DocService {
    boolean isEnabled();
}
