/*
 * An extension point filled by business fields (the entries of FieldExtensionPointContainer): its
 * id, "container$slot".
 */
package taurus;

public interface FieldExtensionPoint {

    String getExtensionPointId();
}
