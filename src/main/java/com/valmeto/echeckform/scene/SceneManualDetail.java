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

import e.c.a.a.j.d_2;
import e.c.a.a.j.f_2;
import e.c.a.a.j.g_2;
import e.c.a.a.m.a;

import java.io.InputStream;

public class SceneManualDetail extends BaseActivity {

    public final String tag = getClass().getSimpleName();
    public int currentPage = 0;
    public PDFView pdfView;
    public String manualTitle = "";
    public String pdfUrl = "";
    public ItemService presenter;
    public String manualId = "";
    public InputStream pdfStream = null;

    public ItemService.ItemListener eventListener = new ItemService.ItemListener() {

    };

    public g_2 errorListener = new g_2() {
    };

    /**
     * Reads the manual extras, sets up the title bar, the PDF view and the download presenter.
     */
    @Override
    public void initContent() {
        Intent intent = getIntent();
        manualTitle = intent.getStringExtra("ManualPdfTitle");
        pdfUrl = intent.getStringExtra("ManualPdfURl");
        manualId = intent.getStringExtra("ManualId");
        setTitleText(manualTitle);
        setTitleButton(2);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.LTGRAY);
        presenter = new ItemService(this, handler, "TypeReportDown");
        presenter.listener = eventListener;
    }

    public d_2 loadCompleteListener = new d_2() {
    };

    public f_2 pageListener = new f_2() {
    };

    /**
     * Shows the downloaded PDF stream in the viewer.
     * @param pdfStream the downloaded PDF data
     */
    public static void loadPdf(SceneManualDetail detail, InputStream pdfStream) {
        // keep the stream referenced by the screen
        detail.pdfStream = pdfStream;

        PDFView.b configurator = detail.pdfView.new b(
                new a(pdfStream),
                null
        );

        configurator.f = 0;
        configurator.c = detail.pageListener;
        configurator.g = true;
        configurator.b = detail.loadCompleteListener;
        configurator.h = new e.c.a.a.l.a(detail);
        configurator.j = 10;
        configurator.d = detail.errorListener;

        // start loading and rendering
        configurator.a();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scene_manual_detail);
        setTitleBarOptions(true, false);
        if (pdfUrl != null && pdfUrl.length()>0) {
            ManualParams params = new ManualParams(prefs.getUserId(), prefs.getCompanyId(), manualId);
            presenter.apiClient.service.downloadManual(params, pdfUrl).C(new PdfStreamCallback(presenter, 72101));
        } else {
            e.d.b.b.a.Z(tag, "mPdfUrl is not valid");
        }
    }

    @Override
    public void onAction(int code, String debugMessage) {
        onTitleButton(code);
    }

    @Override
    public void handleApiResult(int apiId, String result, Object callPayload, String param, int param4) {

    }
}
