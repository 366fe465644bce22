/*
 * The common part of an image request's option set: typed option values (putOption, readOptions),
 * a pixel override of the load size (override) and the two states of a shared set. A locked set
 * (lock) refuses changes; an auto-copy set (autoCopy, which also locks) makes every setter of the
 * subclass work on a copy (needsCopy), so a shared default is never changed in place. copyBase
 * makes that copy: its own option values, unlocked and not auto-copying.
 */
package taurus;

public abstract class BaseOptions implements Cloneable {

    private Options options = new Options();
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private boolean locked;
    private boolean autoCopy;

    protected Options readOptions() {
        return options;
    }

    protected <Y> BaseOptions putOption(OptionKey<Y> key, Y value) {
        checkNotLocked();
        options.put(key, value);
        return this;
    }

    /** Loads the image at size x size pixels; -1 leaves the size to the other options. */
    public BaseOptions override(int size) {
        checkNotLocked();
        this.overrideWidth = size;
        this.overrideHeight = size;
        return this;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public BaseOptions lock() {
        this.locked = true;
        return this;
    }

    public BaseOptions autoCopy() {
        this.autoCopy = true;
        return lock();
    }

    public boolean isLocked() {
        return locked;
    }

    protected boolean needsCopy() {
        return autoCopy;
    }

    public BaseOptions copyBase() {
        try {
            BaseOptions copy = (BaseOptions) super.clone();
            copy.options = new Options();
            copy.options.putAll(options);
            copy.locked = false;
            copy.autoCopy = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyBase();
    }

    private void checkNotLocked() {
        if (locked) {
            throw new IllegalStateException("You cannot modify locked options, consider clone()");
        }
    }
}
