package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (AndroidPdfViewer).
 * The method has an empty default body because the app's listeners override nothing.
 */
public interface OnLoadCompleteListener {
    default void loadComplete(int nbPages) {}
}
