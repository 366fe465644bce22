/*
 * Raw-typed implementation of IChooseControl whose every method is a neutral default, so an
 * abstract subclass can override only the selection operations it needs. Queries answer false,
 * list getters return null, the id getter returns an empty array, and setters and filters are
 * ignored; no selection state is kept.
 */
package com.alibaba.android.dingtalk.userbase;

import java.util.ArrayList;
import java.util.List;

import taurus.Predicate;

public abstract class ChooseControlAdapter implements IChooseControl {
    /**
     * Fixed serialVersionUID because IChooseControl extends Serializable; changing it breaks
     * reading instances serialized with the old value.
     */
    private static final long serialVersionUID = 5601544940931696738L;

    @Override
    public boolean onSingleChoose(Object obj) {
        return false;
    }

    @Override
    public boolean containsKeyByObject(Object obj) {
        return false;
    }

    @Override
    public List getDisableSelectResult() {
        return null;
    }

    @Override
    public void setDisChooseList(ArrayList disableSelectList) {

    }

    @Override
    public List getRequestSelectResult() {
        return null;
    }

    @Override
    public void setRequestSelectList(List requestSelectList) {

    }

    @Override
    public boolean addChooseObject(Object obj) {
        return false;
    }

    @Override
    public boolean addChooseObject(List list) {
        return false;
    }

    @Override
    public boolean removeChooseObject(Object obj) {
        return false;
    }

    @Override
    public boolean removeChooseObject(ArrayList list) {
        return false;
    }

    @Override
    public void setChoosedList(ArrayList list) {

    }

    @Override
    public ArrayList getChooseResult() {
        return null;
    }

    @Override
    public ArrayList getChooseResultHaveId() {
        return null;
    }

    @Override
    public ArrayList getChooseResultNoId() {
        return null;
    }

    @Override
    public long[] getChooseResultIds() {
        // Returns an empty array rather than null, so callers can loop over it without a null
        // check, unlike the list getters.
        return new long[0];
    }

    @Override
    public void addChooseFilter(Predicate filter) {

    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isHasSelected(Object switchBean) {
        return false;
    }

    @Override
    public boolean isRequestSelect(Object switchBean) {
        return false;
    }

    @Override
    public boolean isDisable(Object switchBean) {
        return false;
    }
}
