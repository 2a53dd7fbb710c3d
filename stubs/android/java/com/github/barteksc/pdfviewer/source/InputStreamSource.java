package com.github.barteksc.pdfviewer.source;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for com.github.barteksc.pdfviewer.source.InputStreamSource (AndroidPdfViewer): the PDF
 * read from a stream, copied to a file in the cache directory so that it can be opened seekable.
 */
public class InputStreamSource implements DocumentSource {
    private final InputStream inputStream;

    public InputStreamSource(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public ParcelFileDescriptor createDocument(Context context) throws IOException {
        File file = File.createTempFile("pdfview", ".pdf", context.getCacheDir());
        try {
            try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // the open descriptor keeps the data readable
            file.delete();
        }
    }
}
