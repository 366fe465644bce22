/*
 * Embedded map component of a mini-app page (tag "map", feature hybrid_e_app_new_component_map).
 * Registered by MiniappRuntime.initComponent as an H5EmbedViewConfig by class name; the container creates it.
 * The map engine is outside the tree and nothing tells how the component renders, so it keeps the base embed
 * view's behaviour (no view): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.component.map;

import dingtalk.alipay.mobile.nebula.view.H5BaseEmbedView;

public class MiniEmbedMapView extends H5BaseEmbedView {
}
