package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (AndroidPdfViewer).
 * The method has an empty default body because the app's listeners override nothing.
 */
public interface OnPageChangeListener {
    default void onPageChanged(int page, int pageCount) {}
}
