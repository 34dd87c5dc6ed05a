/*
 * Stand-in for AndroidPdfViewer's page-change listener (com.github.barteksc:android-pdf-viewer,
 * which no package registry serves). Written from this app's callers only.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is zero-based; pageCount is the document's number of pages. */
    void onPageChanged(int page, int pageCount);
}
