package com.github.barteksc.pdfviewer.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Stand-in for com.github.barteksc.pdfviewer.source.DocumentSource (AndroidPdfViewer). The real
 * one opens a Pdfium document; this one hands a seekable file descriptor of the PDF to the
 * platform renderer that the PDFView stand-in uses.
 */
public interface DocumentSource {
    ParcelFileDescriptor createDocument(Context context) throws IOException;
}
