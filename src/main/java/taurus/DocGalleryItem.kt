/*
 * Gallery tile for a shared document. After inflation it looks up the collaborative view from the
 * root, and bindNode resizes the tile before binding.
 */
package taurus

import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.CollaborativeItemView

class DocGalleryItem : SpeakerGalleryContainer() {

    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.layout_speaker_mode_gallery_doc_item
    }

    private var collaborativeView: CollaborativeItemView? = null

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        collaborativeView = rootView.findViewById(AppResources.ViewIds.content_view)
    }

    fun bindNode(docNode: SubscribedStream) {
        updateLayoutSize()
        // Only collaborative sessions reach the view; any other node type only resizes the tile.
        if (docNode is CollaborativeSessionInfo) {
            collaborativeView?.apply {
                setCollaborativeNode(docNode)
            }
        }
    }
}
