/*
 * The app's entry to its feature modules' services; the category service is the efficient-mode
 * category loader that CategoryManager keeps.
 */
package taurus;

public class ModuleCenter {
    private static final ModuleCenter INSTANCE = new ModuleCenter();

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public CategoryManager.CategoryLoader getCategoryService() {
        return CategoryManager.getInstance().getCategoryLoader();
    }
}
