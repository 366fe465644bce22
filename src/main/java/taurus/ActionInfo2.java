/*
 * Plain holder of three public strings: action, url and title.
 */
package taurus;

public class ActionInfo2 {

    public String action;

    public String url;

    public String title;
}
