/*
 * One result of the organisation contact search: a node of the contact tree (a person or a
 * department) as the result list shows it: its name, its depth in the tree (-1 for a node shown
 * outside the tree path), whether it was added to the path by the user and whether it is selected.
 */
package com.alibaba.taurus.user.kit.widget.search;

public class ContactNode {
    public String name;
    public int level;
    public boolean isAddition;
    public boolean isSelected;
}
