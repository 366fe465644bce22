package com.alibaba.lightapp.runtime.pull;

import java.util.List;

import taurus.OnDataChangedListener;

/**
 * 小程序管理器
 */
public interface IMiniProgMgr {
    /**
     * set tag
     * @param param tag
     */
    void setTag(Object param);

    /**
     * get tag
     * @return tag
     */
    Object getTag();

    /**
     * add observer
     * @param listener event observer
     */
    void registerOnDataChangedListener(OnDataChangedListener<List<MiniProgramObject>> listener);

    /**
     * add home list observer
     * @param l home list observer
     */
    void registerOnHomeDataChangedListener(OnDataChangedListener<List<MiniProgramObject>> l);

    /**
     * remove observer
     * @param listener event observer
     */
    void unregisterOnDataChangedListener(OnDataChangedListener<List<MiniProgramObject>> listener);

    /**
     * remove observer in home list
     * @param listener home list observer
     */
    void unregisterOnHomeDataChangedListener(OnDataChangedListener<List<MiniProgramObject>> listener);

    /**
     * add data item
     * @param object item
     */
    void add(MiniProgramObject object);

    /**
     * remove data item
     * @param object item
     * @return the result of operation
     */
    boolean remove(MiniProgramObject object);

    /**
     * get mini-prog list
     * @param listener data callback
     */
    void getList(OnDataChangedListener<List<MiniProgramObject>> listener);

    /**
     * get mini-prog list on home
     * @param listener callback for the data in home list
     */
    void getHomeList(OnDataChangedListener<List<MiniProgramObject>> listener);
}
