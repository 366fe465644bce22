/*
 * Joins outer and inner names with '$', so "A" and "B" give "A$B". As a field extension point (an
 * entry of FieldExtensionPointContainer) that joined name is its id.
 */
package taurus;

public abstract class NestedClassName implements FieldExtensionPoint {
    public final String getQualifiedName() {
        return getOuterName() + '$' + getInnerName();
    }

    @Override
    public String getExtensionPointId() {
        return getQualifiedName();
    }

    public abstract String getOuterName();

    public abstract String getInnerName();
}
