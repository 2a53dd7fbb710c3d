/*
 * Lets the user pick one approval line from the list passed in the SignOffLineList extra and
 * return it to the caller. Tapping a line copies that line's answers into the preview list, moves
 * the done flag to it and records selectedIndex. LineAdapter paints the done line red, and
 * PreviewAdapter hides the ll_next layout for done answers. The select button returns the chosen
 * line's note as SignOffLineSelectedKey and its title as SignOffLineSelectedName with RESULT_OK,
 * and both buttons close the screen.
 */
package com.valmeto.echeckform.activity;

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
import app.model.Answer;
import app.model.TaskGroup;
import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

public class SignOffLine extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public final String tag  = this.getClass().getSimpleName();

    public ArrayList<TaskGroup> lines;
    public ArrayList<Answer> previewItems;
    /**
     * -1 means nothing has been chosen yet; the select button refuses to return until onItemClick
     * sets a real position.
     */
    public int selectedIndex = -1;
    public PreviewAdapter previewAdapter;
    public LineAdapter lineAdapter;

    public ListView lineList, previewList;
    public Button selectButton, closeButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_off_line);

        lines = new ArrayList<>();
        previewItems = new ArrayList<>();

        selectButton = (Button)findViewById(R.id.btn_select);
        closeButton = (Button)findViewById(R.id.btn_close);

        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Replaces the empty list created above. The adapter is built on this instance, so done
        // changes made in onItemClick show in the list.
        lines = (ArrayList<TaskGroup>) intent.getSerializableExtra("SignOffLineList");

        lineList = (ListView)findViewById(R.id.lv_sign_off_line_item);
        lineAdapter = new LineAdapter(this, lines);
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(this);

        lineAdapter.notifyDataSetChanged();

        previewList = (ListView)findViewById(R.id.lv_sign_off_line_preview);
        // The adapter keeps the same previewItems instance, which onItemClick refills in place.
        previewAdapter = new PreviewAdapter(this, previewItems);
        previewList.setAdapter(previewAdapter);

    }

    @Override
    public void onClick(View view) {
        String strKey, strName;

        switch (view.getId()) {
            case R.id.btn_select:
                // Without a tapped line there is nothing to return, so a toast is shown and the
                // screen stays open.
                if (selectedIndex < 0) {
                    BrieFormUtil.showToast(this, "입력", true);
                    return;
                } else {
                    // The key comes from the TaskGroup note and the label from its title.
                    strKey = lines.get(selectedIndex).note;
                    strName = lines.get(selectedIndex).title;
                }
                StringUtils.logKeyValue("SELECTED strKey : ", strKey, tag);
                Logger.debug(tag, "SELECTED strName : "+strName);

                Intent intent = new Intent();
                intent.putExtra("SignOffLineSelect", true);
                intent.putExtra("SignOffLineSelectedName", strName);
                intent.putExtra("SignOffLineSelectedKey", strKey);

                // No break follows: control falls into the close case, so finish() delivers this
                // result to SignOff's onActivityResult.
                setResult(RESULT_OK, intent);

            // Closing without selecting sets no result, so the caller receives RESULT_CANCELED and
            // ignores it.
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing and refilling the shared list, rather than replacing it, keeps PreviewAdapter
        // pointing at the same data.
        previewItems.clear();
        previewItems.addAll(lines.get(position).answers);
        previewAdapter.notifyDataSetChanged();

        // Only one line is marked done at a time, because the previous selection is cleared before
        // the new one is set. Tapping the same line again leaves it marked.
        if (selectedIndex != position) {
            // 이미 선택되어 있는 라인 없애주기.
            if (selectedIndex >= 0) {
                lines.get(selectedIndex).done = false;
            }
        }

        lines.get(position).done = true;
        selectedIndex = position;

        // Redraws so the old line returns to black and the new one turns red.
        lineAdapter.notifyDataSetChanged();
    }

    public class LineHolder{
        public TextView lineNameView;
    }

    public class LineAdapter extends BaseAdapter{
        public Context context;
        /**
         * Same list instance as the activity's lines, so done flags set there appear here.
         */
        public ArrayList<TaskGroup> lines;

        public LineAdapter(Context context, ArrayList<TaskGroup> lines) {
            this.lines = lines;
            this.context = context;
        }

        // 생성자를 통해서 리스트에 표시될 아이템들을 받아온다

        // 해당 리스트 아이템의 전체 개수를 반환
        @Override
        public int getCount() {
            return lines.size();
        }

        // position에 해당하는 리스트 아이템을 반환
        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        // 해당 리스트 아이템의 id를 반환
        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick carries nothing; selection
            // goes by position.
            return 0;
        }

        // 해당 리스트 아이템이 그려지는 방법을 정의 한다
        // position번째 배열 요소를 리스트 아이템으로 만들어서 반환
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated with a LineHolder stored in its tag, and a
            // reused row fetches that holder instead of looking up its views again.
            View itemView = convertView;
            LineHolder lineHolder = null;
            if (itemView == null) {
                // 적용할 리스크 아이템을 XML로 부터 객체화
                itemView = LayoutInflater.from(context).inflate(R.layout.sign_off_line_item, null);
                lineHolder = new LineHolder();
                lineHolder.lineNameView = (TextView) itemView.findViewById(R.id.tv_sign_off_item_name);
                itemView.setBackgroundResource(R.drawable.bg_list_item);
                itemView.setTag(lineHolder);
            } else {
                lineHolder = (LineHolder)itemView.getTag();
            }

            lineHolder.lineNameView.setText(lines.get(position).title);

            // Both branches set a colour because a recycled row keeps the colour of whatever line
            // it showed before.
            if (lines.get(position).done) {
                lineHolder.lineNameView.setTextColor(getColor(R.color.color_red));
            } else {
                lineHolder.lineNameView.setTextColor(getColor(R.color.color_black));
            }

            return itemView;
        }

    }

    public class PreviewHolder{
        public TextView nameView, teamView, idView;
        public LinearLayout nextLayout;
    }

    public class PreviewAdapter extends BaseAdapter{
        public Context context;
        /**
         * Same list instance as the activity's previewItems.
         */
        public ArrayList<Answer> items;

        public PreviewAdapter(Context context, ArrayList<Answer> previewItems) {
            this.items = previewItems;
            this.context = context;
        }

        // 생성자를 통해서 리스트에 표시될 아이템들을 받아온다

        // 해당 리스트 아이템의 전체 개수를 반환
        @Override
        public int getCount() {
            return items.size();
        }

        // position에 해당하는 리스트 아이템을 반환
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        // 해당 리스트 아이템의 id를 반환
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 해당 리스트 아이템이 그려지는 방법을 정의 한다
        // position번째 배열 요소를 리스트 아이템으로 만들어서 반환
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            PreviewHolder previewHolder = null;
            if (itemView == null) {
                // 적용할 리스크 아이템을 XML로 부터 객체화
                itemView = LayoutInflater.from(context).inflate(R.layout.sign_off_line_item_preview, null);
                previewHolder = new PreviewHolder();
                previewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_sign_off_preview_name);
                previewHolder.teamView = (TextView) itemView.findViewById(R.id.tv_sign_off_preview_team);
                previewHolder.idView = (TextView) itemView.findViewById(R.id.tv_sign_off_preview_id);
                previewHolder.nextLayout = (LinearLayout) itemView.findViewById(R.id.ll_next);

                itemView.setBackgroundResource(R.drawable.bg_list_item);
                itemView.setTag(previewHolder);
            } else {
                previewHolder = (PreviewHolder)itemView.getTag();
            }

            // Visibility is set either way for the same recycling reason; a done answer hides the
            // ll_next layout.
            if (items.get(position).done) {
                previewHolder.nextLayout.setVisibility(View.GONE);
            } else {
                previewHolder.nextLayout.setVisibility(View.VISIBLE);
            }

            // The answer's value, text and comment fill the name, team and id views in that order.
            previewHolder.nameView.setText(items.get(position).value);
            previewHolder.teamView.setText(items.get(position).text);
            previewHolder.idView.setText(items.get(position).comment);

            return itemView;
        }

    }

}
