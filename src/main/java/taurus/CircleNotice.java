/*
 * A circle red-dot notice delivered to CircleInterface's notice listeners.
 */
package taurus;

import java.io.Serializable;

public class CircleNotice implements Serializable {
}
