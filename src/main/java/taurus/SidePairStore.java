/*
 * Plain mutable holder for three string values with getters and setters, plus two constants naming
 * the left and right sides. The setters store values as given, without any checks.
 */
package taurus;

public class SidePairStore {
    private String first;
    private String second;
    private String third;

    public static final String LEFT = "left";

    public static final String RIGHT = "right";

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
