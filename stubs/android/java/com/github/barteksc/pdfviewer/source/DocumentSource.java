package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;

/**
 * Stand-in for com.github.barteksc.pdfviewer.source.DocumentSource (AndroidPdfViewer). The real
 * one opens a Pdfium document; this one opens the PDF as a PDFBox document for the PDFView
 * stand-in to render.
 */
public interface DocumentSource {
    PDDocument createDocument(Context context) throws IOException;
}
