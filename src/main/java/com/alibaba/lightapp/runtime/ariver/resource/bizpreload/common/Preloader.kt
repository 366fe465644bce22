/*
 * Business preloading of a mini app's data. Config names what a preload is for: the organisation
 * (corpId), the mini app (appId) and the page it opens with its query; PreloadUtils fills these
 * into a preload request's placeholders.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.common

class Preloader {

    class Config {
        var corpId: String? = null
        var appId: String? = null
        var page: String? = null
        var query: String? = null
    }
}
