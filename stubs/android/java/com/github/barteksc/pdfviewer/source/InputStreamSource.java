package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for com.github.barteksc.pdfviewer.source.InputStreamSource (AndroidPdfViewer): the PDF
 * read to its end from a stream (which is closed then) and opened with PDFBox.
 */
public class InputStreamSource implements DocumentSource {
    private final InputStream inputStream;

    public InputStreamSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public PDDocument createDocument(Context context) throws IOException {
        try (InputStream in = inputStream) {
            return Loader.loadPDF(in.readAllBytes());
        }
    }
}
