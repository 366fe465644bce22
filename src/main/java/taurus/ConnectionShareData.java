/*
 * What a page shares to the user's connection circle through ContactInterface.share2ConnectionCircle.
 */
package taurus;

import java.io.Serializable;

public class ConnectionShareData implements Serializable {
    private static final long serialVersionUID = 1L;
}
