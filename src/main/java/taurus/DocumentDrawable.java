/*
 * A Drawable of the video SDK that shows a document (kept under its short name, which the SDK's
 * files import), taking the document from a DocumentProvider.
 */
package taurus;

import android.graphics.drawable.Drawable;

public abstract class DocumentDrawable extends Drawable {

    public abstract void setDocumentProvider(DocumentProvider provider);
}
