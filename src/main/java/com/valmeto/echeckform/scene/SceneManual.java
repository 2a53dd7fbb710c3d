/*
 * Shows a browsable list of manual items: folder entries of type "01" open their children in
 * place, and PDF entries of type "02" open SceneManualDetail. Every list request goes through
 * requester; handleApiResult then refills the one manuals list that the adapter also holds, and
 * stores the parent id in pendingUrl. While pendingUrl is not empty, both back paths ask for that
 * parent list instead of leaving the screen, so folder navigation is undone one level at a time.
 * The title bar actions 16 and 32 reload the root list and open the search popup.
 */
package com.valmeto.echeckform.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.form.listener.BaseActivity;
import app.form.listener.ManualCloseClickListener;
import app.form.listener.ManualSearchClickListener;
import app.network.callback.ConfigService;
import app.network.callback.ItemService;
import app.popup.ManualSearchPopUp;
import app.request.ManualParams;
import app.response.FacilityInfoResponse;
import app.response.ManualList;

import java.util.ArrayList;
import util.log.Logger;
import common.text.StringUtils;

public class SceneManual extends BaseActivity {
    public final String tag = getClass().getSimpleName();
    public RecyclerView manualList;
    public RecyclerView.LayoutManager layoutManager;
    public ManualAdapter adapter;
    /**
     * This is the same list instance that initContent hands to the adapter, so responses change it
     * in place and then notify the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    public ArrayList<ManualList.ManualItem> manuals;
    public ItemService requester;
    /**
     * Parent id from the last successful list response, used as a manual id by searchManual; an
     * empty string means the top level, so back leaves the screen.
     */
    public String pendingUrl = "";
    public ConfigService scanState;

    @Override
    public void onAction(int code, String msg) {
        // The base title bar handling runs for every code first, then the switch covers only the
        // two actions registered in initContent.
        onTitleButton(code);

        switch (code) {
            // Refresh always reloads the root list through requestManualList, not the folder
            // currently shown.
            case 16:
                requestManualList();
                break;
            case 32:
                ManualSearchPopUp searchPop = new ManualSearchPopUp(this);

                searchPop.titleText = getString(R.string.manual_popup_search_title);
                searchPop.setCancelable(true);
                // Both buttons get the activity and the popup, so their listeners can act on this
                // screen and close the dialog.
                searchPop.setPositiveButton(
                        null, 0,
                        new ManualSearchClickListener(this, searchPop)
                );
                searchPop.setNegativeButton(
                        null, 0,
                        new ManualCloseClickListener(this, searchPop)
                );

                searchPop.show();
                break;
        }
    }

    @Override
    public void initContent() {
        // init title bar
        setTitleText(R.string.manual);
        showTitleBarButtons(1, R.drawable.btn_menu);
        setTitleBarBackground(16, R.string.manual_refresh);
        setTitleBarBackground(32, R.string.search);

        // init recycler view
        manualList = (RecyclerView) findViewById(R.id.rv_manual);
        manualList.setHasFixedSize(true);  // set false if height is variable
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manualList.setLayoutManager(layoutManager);
        manuals = new ArrayList<ManualList.ManualItem>();
        // requester and scanState are both built with the inherited handler, through which API
        // results come back to handleApiResult.
        requester = new ItemService(this, handler);
        // The adapter keeps a reference to manuals rather than its own list, which is why
        // handleApiResult can refill it in place.
        adapter = new ManualAdapter(manuals);
        manualList.setAdapter(adapter);
        scanState = new ConfigService(this, handler);
    }

    @Override
    public void handleApiResult(int apiId, String resultCode, Object responseObj, String resultMessage, int resultOrder) {

        FacilityInfoResponse response;

        switch (apiId) {
            // 72000 is sent by requestManualList and 72001 by searchManual; 72002 is treated the
            // same way but is not requested from this screen.
            case 72000:
            case 72001:
            case 72002:
                // compareTo equal to 0 means resultCode is exactly "1"; any other code counts as
                // failure.
                if (resultCode.compareTo("1")==0) {
                    ManualList parsedData = (ManualList)responseObj;
                    manuals.clear();
                    manuals.addAll(parsedData.getManualList());
                    adapter.notifyDataSetChanged();
                    // For example, opening a folder whose response names the root as its back
                    // parent stores that id here, so the next back press reloads the root list.
                    pendingUrl = parsedData.getBackManualParent();
                }
                else {
                    // On failure the list is emptied and pendingUrl reset, so a later back press
                    // leaves the screen instead of retrying the parent.
                    manuals.clear();
                    adapter.notifyDataSetChanged();
                    pendingUrl = "";
                    showNoticeDialog(resultMessage, resultOrder);
                }
                break;
            case 70220:
                if (resultCode.compareTo("1")==0) {
                    response = (FacilityInfoResponse) responseObj;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored, so scannedCode keeps its previous value.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // If the intent or its extras are null, the call throws, the catch only logs it and
            // scannedCode is left unchanged.
            case 10002:
                try {
                    Bundle extra = intent.getExtras();
                    scanState.scannedCode = extra.getString("nfc");
                    BrieFormUtil.showToast(this, getResources().getString(R.string.nfc_error), true);
                } catch (Exception ex) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", ex, tag);
                }
                break;

            case 10001:
                try {
                    Bundle extra = intent.getExtras();
                    scanState.scannedCode = extra.getString("barcode");
                    BrieFormUtil.showToast(this, getResources().getString(R.string.qr_error), true);
                } catch (Exception ex) {
                    StringUtils.appendExceptionAndLog(new StringBuilder(), "Exception : ", ex, tag);
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_manual);
        setTitleBarOptions(true, true);
        // requestManualList uses requester, which is created in initContent, so that setup must
        // already have happened by this point.
        requestManualList();
    }

    public class ManualAdapter extends RecyclerView.Adapter
    {
        public ArrayList<ManualList.ManualItem> manuals;

        public class ManualViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameText;
            public ImageView folderIcon;
            public ImageView pdfIcon;
            public RelativeLayout arrowLayout;

            @Override
            public void onClick(View v) {
                Logger.debug(tag, "list click");
                // The position is read at click time, so it reflects the list contents after any
                // refill.
                int prePosition = this.getAdapterPosition();
                // "01" is a folder, "02" is a PDF document
                if (manuals.get(prePosition).getManualType().compareTo("01") == 0) {
                    // Opening a folder requests its children; the response replaces the list and
                    // sets pendingUrl to that folder's parent.
                    searchManual(manuals.get(prePosition).getManualId());
                } else if (manuals.get(prePosition).getManualType().compareTo("02") == 0) {
                    // Title, URL and id are passed as extras whose keys
                    // SceneManualDetail.initContent reads back.
                    startManualDetail(manuals.get(prePosition).getManualTitle(), manuals.get(prePosition).getManualUrl(),manuals.get(prePosition).getManualId());
                } else {
                    Logger.debug(tag, "UNDEFINED MANUAL CODE");
                }
            }

            public ManualViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                nameText = (TextView) v.findViewById(R.id.tv_manual_name);
                folderIcon = (ImageView) v.findViewById(R.id.iv_manual_folder);
                pdfIcon = (ImageView) v.findViewById(R.id.iv_manual_pdf);
                arrowLayout = (RelativeLayout)v.findViewById(R.id.rl_manual_arrow);
            }
        }

        public ManualAdapter(ArrayList<ManualList.ManualItem> manuals) {
            this.manuals = manuals;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = StringUtils.inflate(viewGroup, R.layout.scene_manual_item, viewGroup, false);
            ManualViewHolder viewHolder = new ManualViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ManualViewHolder manualViewHolder = (ManualViewHolder) holder;
            manualViewHolder.nameText.setText(manuals.get(position).getManualTitle());
            // Visibility is set both ways because holders are recycled; an item with an unknown
            // type keeps whatever icons its holder showed before.
            if (manuals.get(position).getManualType().compareTo("01")==0) {
                manualViewHolder.folderIcon.setVisibility(View.VISIBLE);
                manualViewHolder.pdfIcon.setVisibility(View.GONE);
                manualViewHolder.arrowLayout.setVisibility(View.VISIBLE);
            }
            else if (manuals.get(position).getManualType().compareTo("02")==0) {
                manualViewHolder.folderIcon.setVisibility(View.GONE);
                manualViewHolder.pdfIcon.setVisibility(View.VISIBLE);
                manualViewHolder.arrowLayout.setVisibility(View.GONE);
            }
            else {
                Logger.debug(tag, "UNDEFINED MANUAL CODE");
            }
        }

        @Override
        public int getItemCount() {
            return manuals.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as onKeyDown: leave only at the top level, otherwise go up one folder.
        if (pendingUrl.length() == 0) {
            super.onBackPressed();
        } else {
            searchManual(pendingUrl);
        }
    }

    public final void requestManualList() {
        // The fixed id is sent as the root folder, under request id 72000.
        requester.loadManualList(72000, new ManualParams(prefs.getUserId(), prefs.getCustomerCode(), "MA0000000"));
    }
    private void startManualDetail(String ManualTitle, String ManualPdfUrl,String ManualId) {
        Intent intent = new Intent(this, SceneManualDetail.class);
        intent.putExtra("ManualPdfTitle", ManualTitle);
        intent.putExtra("ManualPdfURl", ManualPdfUrl);
        intent.putExtra("ManualId", ManualId);
        startActivity(intent);
    }
    public final void searchManual(String manual_id) {
        // Uses request id 72001; the result arrives in handleApiResult like the root list.
        requester.loadManualList(72001, new ManualParams(prefs.getUserId(), prefs.getCustomerCode(), manual_id));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key once the parent list is requested; otherwise the
                // default handling runs.
                if (pendingUrl.length() == 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    searchManual(pendingUrl);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
