/*
 * A mutable pair of an int, default 0, and a String, default null, with plain getters and setters.
 */
package taurus;

public class NumberTextPair {

    private int number = 0;
    private String text = null;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
