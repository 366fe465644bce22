/*
 * Stand-in for the video SDK's material record (com.taobao.taopai, an SDK of the maker that no
 * registry serves): where a material's archive is downloaded from, and the goods item it links to.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class MaterialContent implements Serializable {

    public String downloadUrl;
    public String itemId;
    public String itemName;
    public String itemMainUrl;
}
