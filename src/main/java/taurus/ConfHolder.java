/*
 * Holds a single private integer state field, created through an empty constructor.
 */
package taurus;

public class ConfHolder {

    public ConfHolder(){

    }

    private int state;
}
