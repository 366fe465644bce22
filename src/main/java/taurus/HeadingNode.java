/*
 * A markdown heading (# to ######): its level, 1 for # up to 6.
 */
package taurus;

public class HeadingNode extends MdNode {

    private final int level;

    public HeadingNode(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
