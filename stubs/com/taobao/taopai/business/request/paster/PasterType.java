/*
 * Stand-in for the video SDK's sticker category model (com.taobao.taopai, an SDK of the maker that
 * no registry serves): one category of the material list, named as the style directory shows it.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class PasterType implements Serializable {

    public String name;
}
