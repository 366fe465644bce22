/*
 * Carries picker options as package-private fields. ContactPickerPlugin overwrites departmentIds,
 * staffIds and orgIds with looked-up codes and sets pickerType, panelCodes and the display flags.
 */
package taurus;

import java.util.List;

public class ContactChooseParams {
    int pickerMode;
    String title;
    String confirmText;
    List<String> excludedIds;
    List<String> selectedIds;
    List<String> requiredIds;
    List<String> departmentIds;
    List<String> staffIds;
    List<String> orgIds;
    boolean multiChoice;
    boolean finishOnSelect;
    int pickerType;
    List<String> panelCodes;
    List<String> disabledIds;
    boolean singleChoice;
    boolean allowExternal;
    boolean forceReload;
    boolean showRecent;
    String source;
    String searchKeyword;
    boolean showSelectAll;
    boolean keepAlive;
    boolean showSearch;
    /**
     * A boxed Boolean, so it can be null, and the shown checks treat null as false.
     */
    Boolean enableDepartments;
}
