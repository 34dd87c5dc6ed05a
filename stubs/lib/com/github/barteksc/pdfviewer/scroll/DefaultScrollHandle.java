/*
 * Stand-in for AndroidPdfViewer's scroll handle (com.github.barteksc:android-pdf-viewer, which no
 * package registry serves). Written from this app's callers only. Pages are not drawn, so there is
 * nothing to drag: the handle is a label on the PDFView showing the current page number.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
