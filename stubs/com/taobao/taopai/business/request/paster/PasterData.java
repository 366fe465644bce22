/*
 * Stand-in for the video SDK's sticker page model (com.taobao.taopai, an SDK of the maker that no
 * registry serves): the stickers of one page of a category's list.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;
import java.util.List;

public class PasterData implements Serializable {

    public List<PasterItemBean> items;
}
