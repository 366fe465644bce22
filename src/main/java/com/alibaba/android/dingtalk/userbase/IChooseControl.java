/*
 * Contract for a serializable selection model over items of type T. It tracks chosen items plus
 * separate disabled and required lists, and supports single choice, bulk add and remove, Predicate
 * filters, and splitting the result into items with and without ids. Because it extends
 * Serializable, implementations and the lists they hold must be serializable too.
 */
package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.Predicate;

/**
 * 选人接口
 */
public interface IChooseControl<T> extends Serializable{
    //单选
    public boolean onSingleChoose(T obj);
    //是否包含某一项
    public boolean containsKeyByObject(T obj);
    //获取被置灰的列表
    public List<T> getDisableSelectResult();
    //设置被置灰的列表
    public void setDisChooseList(ArrayList<T> disableSelectList);
    //获取必选的列表
    public List<T> getRequestSelectResult();
    //设置必选的列表
    public void setRequestSelectList(List<T> requestSelectList);
    //增加新的值
    public boolean addChooseObject(T obj);
    /**
     * Bulk add takes any List, while bulk remove below requires an ArrayList.
     */
    public boolean addChooseObject(List<T> list);
    //移除某个值
    public boolean removeChooseObject(T obj);
    public boolean removeChooseObject(ArrayList<T> list);
    //设置被选中的列表
    public void setChoosedList(ArrayList<T> list);
    //获取选人列表
    public ArrayList<T> getChooseResult();
    //获取有id的选人列表
    public ArrayList<T> getChooseResultHaveId();
    //获取无id的选人列表
    public ArrayList<T> getChooseResultNoId();
    //获取id数组
    public long[] getChooseResultIds();
    /**
     * 添加选人过滤器
     */
    public void addChooseFilter(Predicate<T> filter);
    //清除当前所有已选选择
    public void clear();

    /**
     * 判断有没有选过
     * @param switchBean switchBean
     */
    public boolean isHasSelected(T switchBean);

    /**
     * 判断是不是必选的人员
     * @param switchBean switchBean
     */
    public boolean isRequestSelect(T switchBean);

    /**
     * 判断是不是被置灰的人员
     * @param switchBean switchBean
     */
    public boolean isDisable(T switchBean);
}
