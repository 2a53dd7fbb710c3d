/*
 * Shows the user's notices as an expandable RecyclerView that loads more items as the user
 * scrolls. onCreate asks the SessionManager presenter for the first page of 20. Replies come back
 * through handleApiResult: one reply id replaces the notices list, another appends to it, and a
 * third answers the per-item select request. The adapter shares the same notices list object, so
 * each reply changes that list in place and then notifies the adapter. isLoadingMore links the
 * scroll listener to those replies and to showNoticeDialog, so at most one paging request is in
 * flight.
 */
package com.valmeto.echeckform.scene;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeto.echeckform.mfmc.R;

import app.network.callback.SessionManager;
import app.request.NoticeListParams;
import app.response.NoticeList;
import app.response.Notice2;
import app.response.PushData;
import app.form.listener.BaseActivity;
import app.form.listener.NoticeVisibilityAnimatorListener;

import java.util.ArrayList;
import util.log.Logger;

public class SceneNotice extends BaseActivity {

    public final String tag = this.getClass().getSimpleName();

    public RecyclerView noticeRecycler;
    public RecyclerView.LayoutManager layoutManager;
    public NoticeAdapter adapter;
    public SessionManager presenter;

    public ArrayList<NoticeList.NoticeItem> notices;

    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_notice);
        setTitleBarOptions(true, true);
        // This request relies on presenter already having been created by initContent. The empty
        // third argument with page size 20 asks for the first page; later pages pass a position
        // there instead.
        NoticeListParams params = new NoticeListParams(this.prefs.getUserId(),this.prefs.getCustomerCode(),"",20);
        presenter.requestNoticeList(params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replacing the stored intent lets the next list reply read a PushMessage extra from
            // the newest launch rather than from the first one.
            setIntent(intent);
        }
    }

    @Override
    public void initContent() {
        setTitleText(R.string.notice_list);
        setTitleButton(1);
        noticeRecycler = (RecyclerView)findViewById(R.id.rv_notice);

        noticeRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(SceneNotice.this, RecyclerView.VERTICAL, false);
        noticeRecycler.setLayoutManager(layoutManager);

        // This is the only list behind the adapter, and the reply handlers clear and add to it in
        // place, so the adapter keeps seeing the same object.
        notices = new ArrayList<NoticeList.NoticeItem>();

        presenter = new SessionManager(SceneNotice.this, handler);

        adapter = new NoticeAdapter(notices);
        noticeRecycler.setAdapter(adapter);

        initScrollListener();
    }

    private void initScrollListener() {
        noticeRecycler.addOnScrollListener(scrollListener);
    }

    // Loads the next page once the last item becomes visible
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Only one "more" request is outstanding at a time; the flag clears when its
                // response arrives.
                if (!isLoadingMore && lastVisibleItem >= totalItemCount - 1) {
                    isLoadingMore = true;
                    // Asks for the page after the last visible row. With 20 rows loaded and index
                    // 19 visible, the third argument is "20" and the page size stays 20.
                    NoticeListParams params = new NoticeListParams(prefs.getUserId(),prefs.getCustomerCode(),String.valueOf(lastVisibleItem + 1),20);
                    presenter.requestNoticeMore(params);
                }
            }
        }
    };

    public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        public ArrayList<NoticeList.NoticeItem> items;

        public NoticeAdapter(ArrayList<NoticeList.NoticeItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is kept on the adapter because onBindViewHolder needs it to read the
            // screen density.
            context = parent.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.scene_notice_item, parent, false);

            return new NoticeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NoticeViewHolder itemHolder = (NoticeViewHolder)holder;
            String title = items.get(position).getNoticeTitle();
            String date = items.get(position).getNoticeInsertDate();
            int month = 0,day = 0;
            String strDate;

            // Two date shapes are read. Dashed text uses its second and third parts; otherwise
            // characters 4–5 are the month and 6–7 the day. For example, parts "3" and "9" become
            // "03/09" through the format below. A shorter or non-numeric string throws here.
            if (date.indexOf("-") != -1) {
                String[] parts = date.split("-");
                month = Integer.parseInt(parts[1]);
                day = Integer.parseInt(parts[2]);
            } else {
                month = Integer.parseInt(date.substring(4, 6));
                day = Integer.parseInt(date.substring(6, 8));
            }

            strDate = String.format("%02d/%02d",month,day);

            itemHolder.titleText.setText(title);
            itemHolder.titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            itemHolder.dateText.setText(strDate);

            itemHolder.contentsText.setText(items.get(position).getNoticeContents());

            // Only a readYn of exactly "Y" hides the new badge; any other value, including
            // lowercase, shows it. A null value throws.
            if (items.get(position).getReadYn().compareTo("Y") == 0)
                itemHolder.newIcon.setVisibility(View.GONE);
            else
                itemHolder.newIcon.setVisibility(View.VISIBLE);

            // Expansion state comes from selectedPositions, where a missing key reads as false, so
            // rows that were never tapped animate closed.
            boolean isExpanded = selectedPositions.get(position);
            int mDuration = 100;
            // The animated extent is 70dp in pixels. At density 2.0 that is 140, so an expanded
            // row animates 0→140 and a collapsed one 140→0 over 100 ms. Because this runs on every
            // bind, a plain redraw replays the animation too.
            int value = (int) (70 * context.getResources().getDisplayMetrics().density);
            ValueAnimator mAnimator;

            if (isExpanded)
                mAnimator = ValueAnimator.ofInt(0, value);
            else
                mAnimator = ValueAnimator.ofInt(value, 0);

            mAnimator.setDuration(mDuration);
            mAnimator.addUpdateListener(new NoticeVisibilityAnimatorListener(itemHolder, isExpanded));
            mAnimator.start();

            // The clicked flag drives the title colour and arrow apart from the expansion state;
            // onClick keeps the two in step.
            if (items.get(position).isClicked()) {
                itemHolder.titleText.setTextColor(Color.RED);
                itemHolder.arrowIcon.setImageResource(R.drawable.notice_item_up);
            } else {
                itemHolder.titleText.setTextColor(Color.BLACK);
                itemHolder.arrowIcon.setImageResource(R.drawable.notice_item_down);
            }
        }

        /**
         * Keys are the adapter positions of expanded rows. onClick keeps at most one key by
         * removing selectedPosition before it adds a new one.
         */
        public SparseBooleanArray selectedPositions = new SparseBooleanArray();
        /**
         * Position of the last tapped row, NO_POSITION until the first tap. onClick uses it to
         * reset and redraw the previous row.
         */
        public int selectedPosition = RecyclerView.NO_POSITION;
        public Context context;

        public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout itemLayout;
            public ImageView arrowIcon;
            public TextView titleText;
            public TextView dateText;
            public TextView contentsText;
            public LinearLayout contentsLayout;
            public ImageView newIcon;

            public NoticeViewHolder(View v) {
                super(v);
                itemLayout = (LinearLayout)v.findViewById(R.id.ll_notice_item);
                arrowIcon = (ImageView)v.findViewById(R.id.iv_arrow);
                titleText = (TextView) v.findViewById(R.id.tv_title);
                dateText = (TextView) v.findViewById(R.id.tv_date);
                contentsText = (TextView) v.findViewById(R.id.tv_notice_contents);
                contentsLayout = (LinearLayout)v.findViewById(R.id.ll_notice_contents);
                newIcon = (ImageView) v.findViewById(R.id.iv_new);

                itemLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The read flag is set locally right away, so the new badge disappears on the
                // redraw below. The select request sends the notice's sequence value with "A".
                items.get(getAdapterPosition()).setReadYn("Y");

                String selectSqnc = adapter.items.get(getAdapterPosition()).getNoticeSqnc();
                presenter.requestNoticeSelect(new NoticeListParams(prefs.getUserId(),prefs.getCustomerCode(),selectSqnc,"A"));
                int position = getAdapterPosition();

                // Tapping an expanded row collapses it. Tapping another row removes the previous
                // key (nothing is removed on the first tap, while selectedPosition is
                // NO_POSITION), then clears this row's clicked flag so the toggle below turns it
                // on.
                if (selectedPositions.get(position)){
                    selectedPositions.delete(position);
                }else {
                    adapter.selectedPositions.delete(adapter.selectedPosition);
                    selectedPositions.put(position, true);
                    items.get(position).setClicked(false);
                }

                // Trace with row 0 open and row 2 tapped: key 0 is removed and key 2 added, row
                // 0's clicked becomes false and row 0 is redrawn, then row 2's clicked toggles
                // from false to true. Tapping row 2 again removes key 2, skips the reset because
                // the positions match, and toggles clicked back to false.
                if (adapter.selectedPosition != RecyclerView.NO_POSITION) {

                    if (adapter.selectedPosition != position)
                        adapter.items.get(adapter.selectedPosition).setClicked(false);

                    adapter.notifyItemChanged(adapter.selectedPosition);
                }

                if (adapter.items.get(position).isClicked()){
                    adapter.items.get(position).setClicked(false);
                } else {
                    adapter.items.get(position).setClicked(true);
                }

                adapter.notifyItemChanged(position);

                adapter.selectedPosition = position;
            }
        }
    }

    @Override
    public void showNoticeDialog(String msg, int resultOrder) {
        // A failed reply reaches only this dialog, not handleApiResult, so the page flag clears
        // here too.
        isLoadingMore = false;
        super.showNoticeDialog(msg, resultOrder);
    }

    @Override
    public void handleApiResult(int requestId, String code, Object objResult, String message, int resultOrder) {
        Intent intent = null;
        switch (requestId) {
            case 70900:
                if (code.compareTo("1") == 0) {
                    NoticeList noticeList = (NoticeList) objResult;
                    notices.clear();
                    notices.addAll(noticeList.getNotices());
                    adapter.notifyDataSetChanged();

                    // Runs only after a successful first-page reply. The push payload is parsed
                    // and logged, then removed from the intent, so a later list reply on the same
                    // intent does not handle it again.
                    intent = getIntent();
                    if (intent.hasExtra("PushMessage")) {
                        String jsonPushData = intent.getStringExtra("PushMessage");
                        Logger.debug(tag, "processPushMessage : " + jsonPushData);
                        PushData mPushResult = (new Gson()).fromJson(jsonPushData, PushData.class);
                        Logger.debug(tag, "mPushResult.getReportSqnc() : " + mPushResult.getReportSqnc());
                        intent.removeExtra("PushMessage");
                    }

                } else {
                    // Any code other than "1" empties the list rather than keeping old rows.
                    notices.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 70901:
                // The flag is cleared whatever the code, so a failed page still lets the scroll
                // listener ask again. An empty successful page adds nothing.
                isLoadingMore = false;
                if (code.compareTo("1") == 0) {
                    NoticeList noticeList = (NoticeList) objResult;

                    notices.addAll(noticeList.getNotices());
                    adapter.notifyDataSetChanged();

                }
                break;
            case 70902:
                if (code.compareTo("1") == 0) {
                    Notice2 result = (Notice2) objResult;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onAction(int id, String value) {
        // Every title bar action is passed to the base class's title button handling, and value is
        // not used.
        onTitleButton(id);
    }
}
