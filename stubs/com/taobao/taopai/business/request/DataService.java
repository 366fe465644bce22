/*
 * Stand-in for the video SDK's material data service (com.taobao.taopai, an SDK of the maker that
 * no registry serves): the lookups the downloadable-content catalog makes on the material server,
 * each answered as a single value or an error. The host that creates the catalog hands in the
 * implementation.
 */
package com.taobao.taopai.business.request;

import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;

import java.util.List;

import io.reactivex.Single;

public interface DataService {

    /** The material categories of a business type for a channel, in the given list version. */
    Single<List<PasterType>> getMaterialTypes(String bizType, int channelCode, int version);

    /** One page (1-based) of the stickers of a category. */
    Single<PasterData> getStickerList(int channelCode, int page, int pageSize, PasterType type);

    /** The record of one material, with the URL of its archive. */
    Single<MaterialContent> getVideoMaterialContentParsed(String tid);

    /** The download address of a music track for the given use. */
    Single<MusicUrlModel> getMusicUrl(String tid, int usage);
}
