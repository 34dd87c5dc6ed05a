/*
 * Stand-in for AndroidPdfViewer's load listener (com.github.barteksc:android-pdf-viewer, which no
 * package registry serves). Written from this app's callers only.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is open, with its number of pages. */
    void loadComplete(int nbPages);
}
