/*
 * Options of the app's date/time picker: how its wheel columns are laid out side by side.
 */
package com.alibaba.taurus.uikit.widget.picker.timepicker;

public class PickerOptions {

    /** PACKED keeps the shown columns together in the middle of the picker. */
    public enum ChainStyle {
        PACKED
    }
}
