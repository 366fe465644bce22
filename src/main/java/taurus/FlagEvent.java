/*
 * A message that carries one boolean, fixed when it is created, and reports thread mode 2.
 */
package taurus;

public class FlagEvent implements Message2 {

    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
