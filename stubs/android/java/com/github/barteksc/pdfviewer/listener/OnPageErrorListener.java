package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (AndroidPdfViewer).
 * The method has an empty default body because the app's listeners override nothing.
 */
public interface OnPageErrorListener {
    default void onPageError(int page, Throwable t) {}
}
