/*
 * The runtime plugin registered under the JS API namespace "biz.ding". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "biz.ding.<action> is invalid" through PluginManager. It also describes the link attachment
 * (title, text, image media id, url) that JS API arguments of ding-like calls carry.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.Plugin;

public class Ding extends Plugin {

    public static class JsArgsAttachment {
        public String title;
        public String text;
        public String image;
        public String url;
    }
}
