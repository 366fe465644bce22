/*
 * ANR monitor configuration: a class and one of its native methods; a thread waiting in such a method
 * is not counted as lost.
 */
package taurus;

public class ThreadMethodPair {
    public final String className;
    public final String methodName;

    public ThreadMethodPair(String className, String methodName) {
        this.className = className;
        this.methodName = methodName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThreadMethodPair)) {
            return false;
        }
        ThreadMethodPair other = (ThreadMethodPair) o;
        return className.equals(other.className) && methodName.equals(other.methodName);
    }

    @Override
    public int hashCode() {
        return className.hashCode() * 31 + methodName.hashCode();
    }
}
