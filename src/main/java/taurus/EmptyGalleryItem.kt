/*
 * Placeholder tile that only supplies the empty-item layout.
 */
package taurus

class EmptyGalleryItem : SpeakerGalleryContainer() {

    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.layout_speaker_mode_gallery_empty_item
    }
    
}
