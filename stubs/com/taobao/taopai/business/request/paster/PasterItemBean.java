/*
 * Stand-in for the video SDK's sticker model (com.taobao.taopai, an SDK of the maker that no
 * registry serves): one sticker of a category with its material id and name, the archive's URL and,
 * once downloaded, the folder it is unpacked to, and the goods item the material links to.
 */
package com.taobao.taopai.business.request.paster;

import java.io.File;
import java.io.Serializable;

public class PasterItemBean implements Serializable {

    public String tid;
    public String name;
    public String url;
    public String zipUrl;
    public File zipPath;
    public String itemId;
    public String itemName;
    public String itemMainUrl;
}
