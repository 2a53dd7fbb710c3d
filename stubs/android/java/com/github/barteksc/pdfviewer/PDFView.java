package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.source.InputStreamSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer), whose Pdfium renderer is
 * native. This one reads and renders the document with Apache PDFBox (pure Java; it draws with
 * java.awt, which works headless on the JVM that hosts the app here, where the platform's
 * PdfRenderer doesn't work): the pages are shown one below the other in a vertical scroll, each
 * rendered (in the background) to the width of the view when it comes near the screen and drawn
 * into its ImageView as an Android Bitmap. The document is read in the background, as the real
 * view does, and the listeners set on the Configurator are called as the real view calls them.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = "PDFView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScrollView scrollView;
    private final LinearLayout pages;
    private ExecutorService worker;
    private PDDocument document;
    private PDFRenderer renderer;
    private Configurator configuration;
    private int pageCount;
    private int currentPage = -1;
    private int[][] pageSizes = new int[0][];

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(android.view.View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrolled();
            }
        });
        pages.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onScrolled();
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(new InputStreamSource(stream));
    }

    public Configurator fromSource(DocumentSource docSource) {
        return new Configurator(docSource);
    }

    /** Frees the renderer and the page bitmaps; the view is empty afterwards. */
    public void recycle() {
        if (configuration != null && configuration.scrollHandle != null) {
            configuration.scrollHandle.destroyLayout();
        }
        configuration = null;
        pages.removeAllViews();
        pageCount = 0;
        currentPage = -1;
        final ExecutorService oldWorker = worker;
        final PDDocument oldDocument = document;
        worker = null;
        document = null;
        renderer = null;
        if (oldWorker != null) {
            if (oldDocument != null) {
                oldWorker.execute(closer(oldDocument));
            }
            oldWorker.shutdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void load(final Configurator config) {
        recycle();
        configuration = config;
        if (config.scrollHandle != null) {
            config.scrollHandle.setupLayout(this);
        }
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        worker = executor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PDDocument opened = config.documentSource.createDocument(getContext());
                    final PDFRenderer pdf = new PDFRenderer(opened);
                    pdf.setAnnotationsFilter(annotation -> config.annotationRendering);
                    final int[][] sizes = new int[opened.getNumberOfPages()][];
                    for (int i = 0; i < sizes.length; i++) {
                        // the size the renderer draws: the crop box, turned by the page's rotation
                        PDPage page = opened.getPage(i);
                        PDRectangle box = page.getCropBox();
                        boolean turned = page.getRotation() % 180 != 0;
                        sizes[i] = new int[]{Math.round(turned ? box.getHeight() : box.getWidth()), Math.round(turned ? box.getWidth() : box.getHeight())};
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (configuration != config) {
                                // another load replaced this one (and shut its worker down)
                                closer(opened).run();
                                return;
                            }
                            document = opened;
                            renderer = pdf;
                            loadComplete(sizes);
                        }
                    });
                } catch (final Throwable t) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure is only logged, with the message the real view logs when
                            // no error listener is set; this Configurator has no onError, so no
                            // listener hears of a failed load.
                            if (configuration == config) {
                                Log.e(TAG, "load pdf error", t);
                            }
                        }
                    });
                }
            }
        });
    }

    private static Runnable closer(final PDDocument document) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    document.close();
                } catch (IOException e) {
                    Log.w(TAG, "close pdf error", e);
                }
            }
        };
    }

    /** The number of pages of the loaded document (0 before it has loaded), as the real view has it. */
    public int getPageCount() {
        return pageCount;
    }

    private void loadComplete(int[][] sizes) {
        pageSizes = sizes;
        pageCount = sizes.length;
        if (getWidth() == 0) {
            // not laid out yet: wait for a width to size the pages
            post(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null && pages.getChildCount() == 0) {
                        loadComplete(pageSizes);
                    }
                }
            });
            return;
        }
        // Each page takes the view's width and keeps it, since nothing here scales the pages; the
        // real view also zooms them on pinch and double tap.
        int width = getWidth();
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, configuration.spacing, getResources().getDisplayMetrics());
        for (int i = 0; i < pageCount; i++) {
            ImageView page = new ImageView(getContext());
            page.setBackgroundColor(Color.WHITE);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Math.max(1, width * sizes[i][1] / Math.max(1, sizes[i][0])));
            if (i > 0) {
                params.topMargin = spacing;
            }
            pages.addView(page, params);
        }
        if (configuration.onLoadCompleteListener != null) {
            configuration.onLoadCompleteListener.loadComplete(pageCount);
        }
        final int defaultPage = Math.max(0, Math.min(configuration.defaultPage, pageCount - 1));
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (pageCount > 0) {
                    scrollView.scrollTo(0, pages.getChildAt(defaultPage).getTop());
                }
                onScrolled();
            }
        });
    }

    /** Renders the pages near the screen, drops the bitmaps of far ones, reports page changes. */
    private void onScrolled() {
        if (renderer == null || pages.getChildCount() != pageCount || pageCount == 0 || pages.getHeight() == 0) {
            return;
        }
        int top = scrollView.getScrollY();
        int bottom = top + scrollView.getHeight();
        int middle = (top + bottom) / 2;
        int first = -1, last = -1, shown = 0;
        for (int i = 0; i < pageCount; i++) {
            android.view.View page = pages.getChildAt(i);
            if (page.getBottom() >= top && page.getTop() <= bottom) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
            if (page.getTop() <= middle) {
                shown = i;
            }
        }
        if (first < 0) {
            first = last = shown;
        }
        for (int i = 0; i < pageCount; i++) {
            ImageView page = (ImageView) pages.getChildAt(i);
            boolean near = i >= first - 1 && i <= last + 1;
            if (near && page.getTag() == null) {
                renderPage(i, page);
            } else if (!near && page.getTag() != null) {
                page.setImageDrawable(null);
                page.setTag(null);
            }
        }
        if (shown != currentPage) {
            currentPage = shown;
            // Only the page number reaches the scroll handle; the real view also moves the handle
            // with the scroll position through setScroll, which is never called here.
            if (configuration.scrollHandle != null) {
                configuration.scrollHandle.setPageNum(shown + 1);
            }
            if (configuration.onPageChangeListener != null) {
                configuration.onPageChangeListener.onPageChanged(shown, pageCount);
            }
        }
    }

    private void renderPage(final int index, final ImageView view) {
        final Configurator config = configuration;
        final PDFRenderer pdf = renderer;
        final int width = view.getLayoutParams().width;
        final int pageWidth = pageSizes[index][0];
        view.setTag(Boolean.TRUE);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // scale 1 is 72 dpi, one pixel a point; the page is drawn to the view's width
                    BufferedImage image = pdf.renderImage(index, width / (float) Math.max(1, pageWidth));
                    int w = image.getWidth(), h = image.getHeight();
                    final Bitmap bitmap = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (configuration == config && view.getTag() != null) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (configuration != config) {
                                return;
                            }
                            if (config.onPageErrorListener != null) {
                                config.onPageErrorListener.onPageError(index, t);
                            } else {
                                Log.e(TAG, "Cannot open page " + index, t);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Settings of one load, made by fromStream/fromSource and started by load(). */
    public class Configurator {
        private final DocumentSource documentSource;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private int defaultPage = 0;
        private boolean annotationRendering = false;
        private ScrollHandle scrollHandle = null;
        private int spacing = 0;

        private Configurator(DocumentSource documentSource) {
            this.documentSource = documentSource;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        /** Whether the pages' annotations (form fields, notes) are drawn with them. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Starts the load; the view is set up on the main thread, wherever this is called from. */
        public void load() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PDFView.this.load(this);
                return;
            }
            // Retrofit calls back on OkHttp's thread on the JVM (on a device it calls back on the main thread)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PDFView.this.load(Configurator.this);
                }
            });
        }
    }
}
