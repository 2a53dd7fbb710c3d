/*
 * Downloads one manual PDF named by the intent extras and renders it in a PDFView. initContent
 * reads the title, URL and id and builds presenter; onCreate then posts the manual params to
 * pdfUrl and hands the reply to PdfStreamCallback with id 72101. loadPdf is a static entry point
 * that takes a downloaded stream, keeps it on the screen and configures the viewer for it.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.valmeto.echeckform.mfmc.R;

import app.form.listener.BaseActivity;
import app.network.callback.ItemService;
import app.network.callback.PdfStreamCallback;
import app.request.ManualParams;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.InputStream;
import util.log.Logger;

public class SceneManualDetail extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public int currentPage = 0;
    public PDFView pdfView;
    public String manualTitle = "";
    public String pdfUrl = "";
    public ItemService presenter;
    public String manualId = "";
    /**
     * Set by loadPdf so the stream being rendered stays referenced by the screen.
     */
    public InputStream pdfStream = null;

    public ItemService.ItemListener eventListener = new ItemService.ItemListener() {

    };

    public OnPageErrorListener errorListener = new OnPageErrorListener() {
        @Override
        public void onPageError(int page, Throwable t) {
        }
    };

    /**
     * Reads the manual extras, sets up the title bar, the PDF view and the download presenter.
     */
    @Override
    public void initContent() {
        Intent intent = getIntent();
        // The keys must match those written by SceneManual.startManualDetail, including the exact
        // spelling "ManualPdfURl".
        manualTitle = intent.getStringExtra("ManualPdfTitle");
        pdfUrl = intent.getStringExtra("ManualPdfURl");
        manualId = intent.getStringExtra("ManualId");
        setTitleText(manualTitle);
        setTitleButton(2);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.LTGRAY);
        presenter = new ItemService(this, handler, "TypeReportDown");
        // The presenter's listener is the empty eventListener above.
        presenter.listener = eventListener;
    }

    public OnLoadCompleteListener loadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
        }
    };

    public OnPageChangeListener pageListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
        }
    };

    /**
     * Shows the downloaded PDF stream in the viewer.
     * @param pdfStream the downloaded PDF data
     */
    public static void loadPdf(SceneManualDetail detail, InputStream pdfStream) {
        // keep the stream referenced by the screen
        detail.pdfStream = pdfStream;

        // fromStream only builds a configurator; nothing is rendered until load() is called at the
        // end.
        PDFView.Configurator configurator = detail.pdfView.fromStream(
                pdfStream
        );

        // Rendering starts at the first page, and spacing adds a gap of 10 between pages.
        configurator.defaultPage(0);
        configurator.onPageChange(detail.pageListener);
        configurator.enableAnnotationRendering(true);
        configurator.onLoad(detail.loadCompleteListener);
        configurator.scrollHandle(new DefaultScrollHandle(detail));
        configurator.spacing(10);
        configurator.onPageError(detail.errorListener);

        // start loading and rendering
        configurator.load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_manual_detail);
        setTitleBarOptions(true, false);
        // pdfUrl is filled by initContent; a null or empty URL only logs and the viewer stays
        // blank.
        if (pdfUrl != null && pdfUrl.length()>0) {
            ManualParams params = new ManualParams(prefs.getUserId(), prefs.getCustomerCode(), manualId);
            // The request runs asynchronously through enqueue; its reply is handled by
            // PdfStreamCallback under id 72101, not by handleApiResult here.
            presenter.requester.service.postDataToUrl(params, pdfUrl).enqueue(new PdfStreamCallback(presenter, 72101));
        } else {
            Logger.debug(tag, "mPdfUrl is not valid");
        }
    }

    @Override
    public void onAction(int code, String debugMessage) {
        onTitleButton(code);
    }

    @Override
    public void handleApiResult(int apiId, String result, Object callPayload, String param, int resultOrder) {

    }
}
