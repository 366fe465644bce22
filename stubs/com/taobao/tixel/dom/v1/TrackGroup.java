/*
 * Stand-in for the maker's tixel document model (served by no registry here): a track that groups
 * other tracks, such as a document's root element.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class TrackGroup extends AbstractTrack {
}
