/*
 * Integer identifiers for the drawing-tool icons, held as static final constants in a nested
 * class. Both classes have private constructors, so they serve only as namespaces for these
 * values, and nothing holds state.
 */
package taurus;

// ============================================================
// 生成的资源类 
// ============================================================

public final class ToolIcons {
    private ToolIcons() {
    }

    public static final class ToolIconIds {
        public static final int cursor = 2131232148;
        public static final int eraser = 2131232610;
        public static final int laser = 2131233511;
        public static final int move = 2131233657;
        public static final int pencil = 2131233770;
        public static final int plus = 2131233795;
        public static final int select = 2131233995;
        public static final int text = 2131234560;

        private ToolIconIds() {
        }
    }
}
