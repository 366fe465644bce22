package taurus;

/**
 * Interface for holding a numeric value with a flag.
 */
public interface ValueHolder {
    double getValue();
    void setValue(double value);
    void setFlag(boolean flag);
}
