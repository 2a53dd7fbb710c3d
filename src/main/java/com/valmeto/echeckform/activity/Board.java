/*
 * Shows an expandable list of board entries, each with a single body row, and lets the user open
 * the write screen. `initViews` builds the views and the adapter, and `initData` attaches the
 * group click listener. `onResume` collapses every group and starts request 1; `handleResult` then
 * copies `fetchedItems` into `boardItems` and shows the list, or shows the empty layout when
 * nothing was fetched. Expanding a group starts request 2 with the group index, and `handleResult`
 * case 2 refreshes the adapter.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.SimpleNetworkClient;
import util.log.Logger;
import app.model.EmptyModel;
import app.ui.listeners.BaseActivity;

import java.util.ArrayList;
import java.util.Objects;

public class Board extends BaseActivity implements ExpandableListView.OnGroupClickListener{

    public final String simpleName = getClass().getSimpleName();
    public SimpleNetworkClient boardManager;
    public LinearLayout emptyLayout;

    public ExpandableListView boardList;
    /**
     * The adapter renders this exact list instance, so its contents are replaced in place and the
     * list itself is never reassigned.
     */
    public ArrayList<EmptyModel> boardItems;
    /**
     * This list is only read, at handleResult case 1, as the source copied into boardItems.
     */
    public ArrayList<EmptyModel> fetchedItems;

    public BoardListAdapter adapter;

    public ImageButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.warn(simpleName, "onResume");

        // Collapses every group so each resume starts with all groups closed; a later expand
        // therefore fires onGroupExpand and request 2 again.
        int size = adapter.getGroupCount();
        for(int i=0; i<size; i++){
            boardList.collapseGroup(i);
        }

        // The result arrives in handleResult under case 1.
        startRequest(1);
    }

    @Override
    public void initViews() {
        // The same client goes into the inherited apiClient field and into boardManager.
        apiClient = boardManager = new SimpleNetworkClient(getApplicationContext());

        setTitleText(R.string.board_list);
        setTitleButton(1);
        // Registers title-bar icon id 32, which onButtonClick matches to open BoardWrite.
        setTitleBarIcons(32, R.string.board_write);

        boardItems = new ArrayList<>();
        fetchedItems = new ArrayList<>();

        new ArrayList<>();

        // The adapter keeps a reference to boardItems, not a copy, so it sees changes to that list
        // after notifyDataSetChanged.
        adapter = new BoardListAdapter(this, boardItems);

        emptyLayout      = (LinearLayout) findViewById(R.id.ll_board_add);
        addButton          = (ImageButton) findViewById(R.id.ib_board_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Board.this, BoardWrite.class);
                startActivity(it);
            }
        });

        boardList   = (ExpandableListView)findViewById(R.id.lv_board);
        // Hides the built-in expand indicator, because getGroupView draws its own arrow image.
        boardList.setGroupIndicator(null);
        boardList.setAdapter(adapter);
        boardList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                Logger.debug("", "onGroupExpandListener : " + i);
                Objects.requireNonNull(adapter.groups.get(i));
                // Passes the expanded group's index as the request argument; the response is
                // handled in handleResult case 2.
                startRequestWithArgs(2, i);
            }
        });


    }

    @Override
    public void initData() {
        // boardList is assigned in initViews, so initViews must run before this or the call fails
        // on a null list.
        boardList.setOnGroupClickListener(this);
    }


    @Override
    public void onRequestResult(int apiType, int value1, int value2) {
    }

    @Override
    public void handleResult(Message msg) {

        switch (msg.what){
            case 1:
                // A null or empty fetchedItems falls to the else branch and shows the empty layout
                // instead of the list.
                if(fetchedItems != null && fetchedItems.size() > 0){
                    // update view
                    boardList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // Clears and refills the list the adapter already holds; assigning a new list
                    // to boardItems would leave the adapter rendering the old one.
                    boardItems.clear();
                    boardItems.addAll(fetchedItems);
                    adapter.notifyDataSetChanged();
                    boardList.invalidate();
                    // Returns to the first row so a refreshed list is shown from the top.
                    boardList.smoothScrollToPosition(0);

                } else {
                    // show empty view
                    boardList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                Logger.info("onProcResponse", "BOARD_CHILD_ITEM");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class GroupViewHolder {
        public  ImageView arrowImage;
        public  ImageView pointImage;
        public  ImageView answerWaitImage;
        public  ImageView answerOkImage;
        public  TextView titleText;
        public  TextView dateText;
    }

    public class ChildViewHolder {

        public  TextView  bodyText;
        public  LinearLayout replyLayout;

    }

    public class BoardListAdapter extends BaseExpandableListAdapter {

        public ArrayList<EmptyModel> groups;
        public Context context;

        public BoardListAdapter(Context c, ArrayList<EmptyModel> g) {
            this.groups = g;
            this.context = c;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Every group has exactly one child, so expanding any group shows one body row.
            return 1; // fixed
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            Objects.requireNonNull(groups.get(i));
            return "";
        }

        @Override
        public long getGroupId(int i) {
            // Ids are the positions themselves, so group 3 has id 3.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;

            Logger.info("Board", "getGroupView");
            // Inflates and builds a holder only when no recycled row is passed in; otherwise the
            // holder comes back from the row's tag.
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(context);
                convertView = inf.inflate(R.layout.board_item, null);

                groupViewHolder = new GroupViewHolder();
                groupViewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_arrow);
                groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                groupViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                groupViewHolder.pointImage  = (ImageView) convertView.findViewById(R.id.iv_list_point);
                groupViewHolder.answerWaitImage  = (ImageView) convertView.findViewById(R.id.iv_list_answer_wait);
                groupViewHolder.answerOkImage  = (ImageView) convertView.findViewById(R.id.iv_list_answer_ok);


                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // Both branches set the image, because a recycled row still carries the arrow from its
            // previous position.
            if (isExpanded) {
                groupViewHolder.arrowImage.setImageResource(R.drawable.list_arrow_down);
            } else {
                groupViewHolder.arrowImage.setImageResource(R.drawable.list_arrow_right);
            }

            groupViewHolder.titleText.setVisibility(View.VISIBLE);
            groupViewHolder.arrowImage.setVisibility(View.VISIBLE);

            // the item carries no date or title, so empty strings stand in for them
            Objects.requireNonNull(groups.get(groupPosition));
            Objects.requireNonNull(groups.get(groupPosition));
            String createDate = "";
            String str = createDate;
            // Reads the first 12 characters as 4-2-2-2-2 digit fields, so "123405061718" becomes
            // "1234-05-06 17:18". A shorter string is shown unchanged, and any non-digit in those
            // 12 characters makes parseInt throw.
            if (createDate.length() >= 12) {
                str = String.format("%04d-%02d-%02d %02d:%02d",
                        Integer.parseInt(createDate.substring(0, 4)),       // year
                        Integer.parseInt(createDate.substring(4, 6)),       // month
                        Integer.parseInt(createDate.substring(6, 8)),       // day
                        Integer.parseInt(createDate.substring(8, 10)),      // hour
                        Integer.parseInt(createDate.substring(10, 12))     // min
                );
            }
            groupViewHolder.titleText.setText("");
            groupViewHolder.dateText.setText(str);

            Objects.requireNonNull(boardItems.get(groupPosition));

            return convertView;


        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;

            Logger.info("Board", "getChildView");

            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(context);
                convertView = inf.inflate(R.layout.board_sub_item, null);

                childViewHolder = new ChildViewHolder();

                childViewHolder.bodyText = (TextView)convertView.findViewById(R.id.tv_board_body);
                childViewHolder.replyLayout = (LinearLayout)convertView.findViewById(R.id.ll_reply);

                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            Objects.requireNonNull(groups.get(groupPosition));
            String str = "Q. ";
            childViewHolder.bodyText.setText(Html.fromHtml(str));

            Objects.requireNonNull(groups.get(groupPosition));
            // Clears views a recycled row may still hold from another group before the row is
            // returned.
            childViewHolder.replyLayout.removeAllViews();


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows cannot be selected, so tapping a body row has no effect.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to the launching screen, whatever happened on
        // this screen.
        Intent it = new Intent();
        setResult(RESULT_OK, it);
        finish();
    }


    @Override
    public void onButtonClick(int btnID, String value) {
        // The slide menu gets every id first; id 32, the icon set in initViews, then also opens
        // BoardWrite.
        onSlideMenuAction(btnID);
        if (btnID == 32) {
            Intent it = new Intent(Board.this, BoardWrite.class);
            startActivity(it);
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPos, long l) {
        Logger.warn(simpleName, "position: " + groupPos);

        // Returning false leaves the click unconsumed, so the list still expands or collapses the
        // group and onGroupExpand fires.
        return false;
    }
}
