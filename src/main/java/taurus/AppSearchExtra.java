/*
 * The extra (custom) tab of the global search page: its type code, title and the URL of the page
 * that searches apps; the tab's CustomSearchView shows that page.
 */
package taurus;

import java.io.Serializable;

public class AppSearchExtra implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    public String url;
}
