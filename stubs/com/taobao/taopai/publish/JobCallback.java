/*
 * Stand-in for a piece of the maker's video SDK publishing: what a publication job tells as its
 * uploads progress (onJobUpdate) and once they have all ended (onJobFinish).
 */
package com.taobao.taopai.publish;

interface JobCallback {

    void onJobUpdate(UploaderPublicationJob job);

    void onJobFinish(UploaderPublicationJob job);
}
