/*
 * Lets the user pick one sign-off line from the list passed in the SignOffLineList extra and
 * returns it to the caller. Tapping a row marks it selected, clears the mark on the previous row
 * and fills the preview list with that line's members. The select button returns the line's key
 * and title in a RESULT_OK intent and then closes the screen; the close button closes without
 * setting a result. Both handlers read selectedPosition, and the two adapters draw directly from
 * the lines and previewItems lists.
 */
package com.valmeto.echeckform.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.response.ApprovalLineResponse;

import util.log.Logger;

import java.util.ArrayList;

public class SceneSignOffLine extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final String TAG = getClass().getSimpleName();
    public ListView lineList;
    public ListView previewList;
    public Button selectButton;
    public Button closeButton;
    public ArrayList<ApprovalLineResponse.SignOffLine> lines;
    public LineAdapter lineAdapter;
    public PreviewAdapter previewAdapter;
    public ArrayList<ApprovalLineResponse.SignOffLine.SignOffLineItem> previewItems;
    /**
     * Index in lines of the selected row, or -1 until the first tap; the select button refuses to
     * return while it is -1.
     */
    public int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_off_line);
        new ArrayList<>();
        lines = new ArrayList<>();
        previewItems = new ArrayList<>();
        selectButton = (Button) findViewById(R.id.btn_select);
        closeButton = (Button) findViewById(R.id.btn_close);
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        Intent intent = getIntent();
        // The list built above is replaced by the one passed in. SceneSignOff launches this screen
        // only with a non-empty list.
        lines = (ArrayList<ApprovalLineResponse.SignOffLine>) intent.getSerializableExtra("SignOffLineList");
        lineList = (ListView) findViewById(R.id.lv_sign_off_line_item);
        lineAdapter = new LineAdapter(this, lines);
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(this);
        lineAdapter.notifyDataSetChanged();
        previewList = (ListView) findViewById(R.id.lv_sign_off_line_preview);
        // The preview adapter keeps a reference to previewItems, so onItemClick refills that same
        // list instead of assigning a new one.
        previewAdapter = new PreviewAdapter(this, previewItems);
        previewList.setAdapter(previewAdapter);
    }
    @Override
    public void onItemClick(AdapterView<?> aAdapterView, View aView, int aIndex, long aID) {
        // The preview is rebuilt from the tapped line's members on every tap, including a repeat
        // tap on the same row.
        previewItems.clear();
        previewItems.addAll(lines.get(aIndex).getSignOffLineItems());
        previewAdapter.notifyDataSetChanged();

        // The old row is unmarked before the new one is marked, so at most one line shows as
        // selected. For example, tapping row 2 and then row 0 clears row 2's flag, sets row 0's
        // flag and stores 0.
        if (selectedPosition != aIndex) {
            if (selectedPosition >= 0) {
                lines.get(selectedPosition).selected = false;
            }
        }
        lines.get(aIndex).selected = true;
        selectedPosition = aIndex;
        lineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int nButtonId = view.getId();

        switch (nButtonId) {
            case R.id.btn_select:
                // After the result is set, control falls through into the close case so the screen
                // finishes. With nothing selected, the toast is shown and the break keeps the
                // screen open.
                if (selectedPosition >= 0) {
                    String strKey = lines.get(selectedPosition).getApprovalKey();
                    String strName = lines.get(selectedPosition).getTitle();
                    Logger.log(TAG, "SELECTED strKey : " + strKey);
                    Logger.log(TAG, "SELECTED strName : " + strName);
                    Intent intent = new Intent();
                    intent.putExtra("SignOffLineSelect", true);
                    intent.putExtra("SignOffLineSelectedName", strName);
                    intent.putExtra("SignOffLineSelectedKey", strKey);
                    setResult(RESULT_OK, intent);
                } else {
                    BrieFormUtil.showToast(SceneSignOffLine.this, "입력", true);
                    break;
                }
            case R.id.btn_close:
                finish();
                break;
        }
    }//end onClick

    public class LineAdapter extends BaseAdapter {

        public ArrayList<ApprovalLineResponse.SignOffLine> items;
        public Context context;

        public LineAdapter(Context aContext, ArrayList<ApprovalLineResponse.SignOffLine> aData) {
            this.items = aData;
            this.context = aContext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int aPosition) {
            return items.get(aPosition);
        }

        @Override
        public long getItemId(int aPosition) {
            return 0;
        }

        /**
         * A recycled row keeps its holder in the view tag, so text and colour are set on every
         * bind. Setting only the red case would leave a reused row red; red marks the selected
         * line.
         */
        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup aViewGroup) {
            LineHolder holder = null;
            if (aConvertView == null) {
                aConvertView = LayoutInflater.from(context).inflate(R.layout.sign_off_line_item, null);
                holder = new LineHolder();
                holder.nameView = (TextView) aConvertView.findViewById(R.id.tv_sign_off_item_name);
                aConvertView.setBackgroundResource(R.drawable.bg_list_item);
                aConvertView.setTag(holder);
            } else {
                holder = (LineHolder) aConvertView.getTag();
            }

            holder.nameView.setText(items.get(aPosition).getTitle());
            if (items.get(aPosition).selected) {
                holder.nameView.setTextColor(getColor(R.color.color_red));
            } else {
                holder.nameView.setTextColor(getColor(R.color.color_black));
            }
            return aConvertView;
        }
    }

    public class PreviewAdapter extends BaseAdapter {

        public ArrayList<ApprovalLineResponse.SignOffLine.SignOffLineItem> items;
        public Context context;

        public PreviewAdapter(Context aContext, ArrayList<ApprovalLineResponse.SignOffLine.SignOffLineItem> aData) {
            this.items = aData;
            this.context = aContext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int aPosition) {
            return items.get(aPosition);
        }

        @Override
        public long getItemId(int aPosition) {
            return 0;
        }

        /**
         * The last row hides nextLayout and every other row shows it. For example, with three
         * members nMax is 2: rows 0 and 1 show it and row 2 hides it. Visibility is set both ways
         * because rows are recycled.
         */
        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup aViewGroup) {
            PreviewHolder holder = null;
            int nMax = (getCount() - 1);
            if (aConvertView == null) {
                aConvertView = LayoutInflater.from(context).inflate(R.layout.sign_off_line_item_preview, null);
                holder = new PreviewHolder();
                holder.nameView = (TextView) aConvertView.findViewById(R.id.tv_sign_off_preview_name);
                holder.teamView = (TextView) aConvertView.findViewById(R.id.tv_sign_off_preview_team);
                holder.idView = (TextView) aConvertView.findViewById(R.id.tv_sign_off_preview_id);
                holder.nextLayout = (LinearLayout) aConvertView.findViewById(R.id.ll_next);
                aConvertView.setBackgroundResource(R.drawable.bg_list_item);
                aConvertView.setTag(holder);
            } else {
                holder = (PreviewHolder) aConvertView.getTag();
            }
            if (nMax == aPosition) {
                holder.nextLayout.setVisibility(View.GONE);
            } else {
                holder.nextLayout.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(items.get(aPosition).getLineMember());
            holder.teamView.setText(items.get(aPosition).getCodeDetName());
            holder.idView.setText(items.get(aPosition).getLineId());
            return aConvertView;
        }

    }//end Adapter

    public class LineHolder {

        public TextView nameView;

    }//end Holder

    public class PreviewHolder {

        public TextView nameView;
        public TextView teamView;
        public TextView idView;
        public LinearLayout nextLayout;

    }//end Holder

}
