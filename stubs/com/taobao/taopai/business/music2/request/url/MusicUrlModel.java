/*
 * Stand-in for the video SDK's music address model (com.taobao.taopai, an SDK of the maker that no
 * registry serves): the URL a music track is downloaded from.
 */
package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

public class MusicUrlModel implements Serializable {

    public String url;
}
