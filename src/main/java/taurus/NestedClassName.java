/*
 * Joins outer and inner names with '$', so "A" and "B" give "A$B".
 */
package taurus;

public abstract class NestedClassName {
    public final String getQualifiedName() {
        return getOuterName() + '$' + getInnerName();
    }

    public abstract String getOuterName();

    public abstract String getInnerName();
}
