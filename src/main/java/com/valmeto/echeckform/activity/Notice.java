/*
 * Shows a paged, expandable list of notices: each group is a title with a date, and its single
 * child is the notice body, fetched on demand. Three request codes drive the work. onRequestResult
 * fetches a page of the list or one notice's detail through NoticeApi, and handleResult applies a
 * fetched page to the notices list, which the adapter holds by reference. A trailing placeholder
 * item marks that more pages exist, and tapping it loads the next page. onResume reloads the first
 * page each time and expands a notice named by a push-message extra.
 */
package com.valmeto.echeckform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.NoticeApi;
import app.core.BrieFormUtil;
import app.model.Evidence;
import app.model.Notice2;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.NoticeRefreshRunnable;

import util.log.Logger;
import common.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends BaseActivity
        implements ExpandableListView.OnGroupClickListener {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * The same codes select the branches in both onRequestResult and handleResult.
     */
    static final int REQ_NOTICE_LIST_REFRESH = 1;
    static final int REQ_NOTICE_LIST_ADD = 2;
    static final int REQ_CHILD_ITEM = 3;

    public NoticeApi presenter = null;

    /**
     * Holds the last page returned by NoticeApi and is replaced on each list request; handleResult
     * copies it into notices.
     */
    public ArrayList<Notice2> fetchedNotices;
    /**
     * This is the same list object the adapter holds as items, so changes here appear after
     * notifyDataSetChanged.
     */
    public ArrayList<Notice2> notices;

    public Evidence noticeDetail;

    public NoticeAdapter adapter;

    public ExpandableListView listView;

    /**
     * View holders are kept in each row's tag so that recycled rows skip findViewById.
     */
    public class GroupHolder {
        public ImageView arrowView;
        public TextView titleView;
        public ImageView footerView;
    }

    public class ChildHolder {
        public TextView bodyView;
    }

    /**
     * Each notice is one group with exactly one child, its content text. A notice with loading set
     * is the paging placeholder, drawn as a footer image.
     */
    public class NoticeAdapter extends BaseExpandableListAdapter {
        public ArrayList<Notice2> items;
        public Context context;

        // Set context and notice items
        public NoticeAdapter(Context context, ArrayList<Notice2> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return this.items.size();
        }

        @Override
        public int getChildrenCount(int gposition) {
            return 1;
        }

        @Override
        public Object getGroup(int gposition) {
            return this.items.get(gposition);
        }

        @Override
        public Object getChild(int gposition, int cposition) {
            // The child data is the notice's content field, which the detail request overwrites.
            return this.items.get(gposition).content;
        }

        @Override
        public long getGroupId(int gposition) {
            return gposition;
        }

        @Override
        public long getChildId(int gposition, int cposition) {
            return cposition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int gposition, int cposition) {
            // Child rows take no clicks; only group rows react.
            return false;
        }

        @Override
        public View getGroupView(int gposition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if(convertView == null) {
                holder = new GroupHolder();

                LayoutInflater inflator = LayoutInflater.from(this.context);
                convertView = inflator.inflate(R.layout.notice_item, null);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.footerView = (ImageView) convertView.findViewById(R.id.iv_footer);
                convertView.setTag(holder);
            }else {
                holder = (GroupHolder) convertView.getTag();
            }
            if (!isExpanded) {
                holder.arrowView.setImageResource(R.drawable.list_arrow_right);
            }else {
                holder.arrowView.setImageResource(R.drawable.list_arrow_down);
            }

            // A placeholder row shows only the footer image, with the title and arrow hidden.
            if (items.get(gposition).loading) {
                holder.titleView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                holder.footerView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.footerView.setVisibility(View.GONE);

                int month = 0, day = 0;
                String date = items.get(gposition).noticeDate;
                // A noticeDate containing dashes is split, and fields 1 and 2 are used as month
                // and day. Otherwise it is read in yyyyMMdd order, taking characters 4–5 and 6–7.
                if (date.indexOf("-") != -1) {
                    String[] array = date.split("-");
                    month = Integer.parseInt(array[1]);
                    day = Integer.parseInt(array[2]);
                }else {
                    month = Integer.parseInt(date.substring(4, 6));
                    day = Integer.parseInt(date.substring(6, 8));
                }
                // The text is the title, a space, MM/dd and two spaces. For title "A" that is "A
                // MM/dd  " with length 9: indices length-7 to length-2 (2 to 7) cover the five
                // date characters, and the last space at index 8 is the slot for the new icon.
                String str = String.format("%s %s  ", items.get(gposition).title, String.format("%02d/%02d", month, day));
                SpannableStringBuilder span = new SpannableStringBuilder(str);
                span.setSpan(new ForegroundColorSpan(0xFF85A9BE), str.length()-7, str.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(12, true), str.length()-7, str.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // readFlag "N" means unread; the detail request sets it to "Y", which drops the
                // icon on the next redraw.
                if ("N".equals(items.get(gposition).readFlag)) {
                    ImageSpan imageSpan = new ImageSpan(Notice.this, R.drawable.ic_list_new);
                    span.setSpan(imageSpan, str.length()-1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.titleView.setText(span);
                // Middle ellipsizing keeps the end of the text, the date and icon, visible when
                // the title is long.
                holder.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }

            return convertView;
        }

        @Override
        public View getChildView(int gposition, int cposition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            Logger.warn("Notice", "getChildView");
            if(convertView == null) {
                holder = new ChildHolder();

                LayoutInflater inflator = LayoutInflater.from(this.context);
                convertView = inflator.inflate(R.layout.notice_sub_item, null);
                holder.bodyView = (TextView) convertView.findViewById(R.id.tv_notice_body);
                convertView.setTag(holder);
            }else {
                holder = (ChildHolder) convertView.getTag();
            }

            holder.bodyView.setText(items.get(gposition).content);

            return convertView;
        }

        /**
         * The items list must be non-empty, because the placeholder copies the last item's userId.
         * That userId is the cursor REQ_NOTICE_LIST_ADD sends for the next page. Removing existing
         * placeholders first keeps at most one.
         */
        public void addLoadingItem() {
            removeLoadingItems();

            Notice2 noticeItem = new Notice2();
            noticeItem.userId = items.get(items.size() - 1).userId;
            noticeItem.loading = true;
            items.add(noticeItem);
            notifyDataSetChanged();
        }

        public void removeLoadingItems() {
            // Walking backward means a removal does not shift the indices still to be checked.
            for (int i = items.size() - 1;i >= 0;i--) {
                if (items.get(i).loading) {
                    items.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        // The same NoticeApi instance is stored both as the base class's apiClient and as
        // presenter.
        apiClient = presenter = new NoticeApi(getApplicationContext());

        setTitleText(R.string.notice_list);
        setTitleButton(1);

        notices = new ArrayList<Notice2>();
        fetchedNotices = new ArrayList<Notice2>();

        adapter = new NoticeAdapter(this, notices);

        listView = (ExpandableListView) findViewById(R.id.lv_notice);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);

        // Listview Group expanded listener
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                Logger.debug("", "onGroupExpandListener : " + groupPosition);
                Notice2 item = adapter.items.get(groupPosition);
                // The detail is fetched only until it has arrived once, since checked is set then.
                // The detail branch of onRequestResult reads this group position back as arg1.
                if (!item.checked) {
                    startRequestWithArgs(REQ_CHILD_ITEM, groupPosition);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Group clicks go to onGroupClick, which intercepts the placeholder row.
        listView.setOnGroupClickListener(this);
    }

    @Override
    public void onRequestResult(int what, int arg1, int arg2) {
        switch(what) {
            case REQ_NOTICE_LIST_REFRESH:
                Logger.warn("onProcRequest", "REQ_NOTICE_LIST_REFRESH");
                // An empty cursor asks for the first page of 20.
                fetchedNotices = presenter.getNoticeList(preferences.getMemberId(), "", 20);
                break;
            case REQ_NOTICE_LIST_ADD:
                Logger.warn("onProcRequest", "REQ_NOTICE_LIST_ADD");
                // The last entry is the placeholder, whose userId was copied from the real last
                // notice, so it serves as the cursor for the next 20.
                fetchedNotices = presenter.getNoticeList(preferences.getMemberId(), notices.get(notices.size() - 1).userId, 20);
                break;
            case REQ_CHILD_ITEM: {
                Logger.warn("onProcRequest", "REQ_CHILD_ITEM");
                String memberId = preferences.getMemberId();
                // The item is the same object the adapter shows, so updating it below changes its
                // row.
                Notice2 item = notices.get(arg1);
                String noticeNumber = item.noticeNumber;
                JSONObject request = new JSONObject();
                Evidence detail = null;
                // Any break out of this labeled block leaves detail null. That happens when
                // building the request fails, when postJson returns null, or when parsing fails.
                requestDetail:
                {
                    try {
                        request.put("CUSTOMER_NUMBER", presenter.sessionStore.getCustomerNumber());
                        request.put("MEMBER_ID", memberId);
                        request.put("NOTICE_SQNC", noticeNumber);
                    } catch (JSONException e) {
                        StringUtils.logException("JSONException : ", e, presenter.tag);
                        break requestDetail;
                    }
                    String result = presenter.postJson(presenter.serverConfig.getServerUrl() + "mobile/notice.detail", request);
                    if (result != null) {
                        Logger.error("IFNoticeList", "getNoticeDetail strResult : " + result);
                        Evidence parsed = new Evidence();
                        String message;
                        try {
                            JSONObject response = new JSONObject(result);
                            // A missing key leaves the matching Evidence field at its default.
                            if (response.has("NOTICE_SQNC")) {
                                parsed.noticeNumber = response.getString("NOTICE_SQNC");
                            }
                            if (response.has("NOTICE_TITLE")) {
                                parsed.title = response.getString("NOTICE_TITLE");
                            }
                            if (response.has("NOTICE_CONTENTS")) {
                                parsed.content = response.getString("NOTICE_CONTENTS");
                            }
                            detail = parsed;
                            // Only a successful parse leaves the block with detail set. Parse
                            // errors fall through and record code "-1", the message and the
                            // current time on presenter.
                            break requestDetail;
                        } catch (JSONException e) {
                            message = e.getMessage();
                        } catch (Exception e) {
                            message = e.getMessage();
                        }
                        presenter.setResult("-1", message, BrieFormUtil.getCurrentTime());
                    }
                }
                noticeDetail = detail;
                if (noticeDetail != null) {
                    Logger.warn("onProcRequest", "noticeDetail.getContent() = " + noticeDetail.content);
                    Logger.warn("", "setContentsUpdate ------------------------------");
                    Logger.warn("", "setContentsUpdate : " + noticeDetail.noticeNumber);
                    Logger.warn("", "setContentsUpdate : " + noticeDetail.title);
                    Logger.warn("", "setContentsUpdate : " + noticeDetail.content);
                    Logger.warn("", "setContentsUpdate ------------------------------");

                    // This changes the requested notice from the worker thread; the refresh runnable
                    // then updates the view on the UI thread.
                    item.content = noticeDetail.content;
                    // checked stops later expansions from fetching again, and readFlag "Y" removes
                    // the unread icon.
                    item.checked = true;
                    item.readFlag = "Y";
                    runOnUiThread(new NoticeRefreshRunnable(this));
                }else {
                    Logger.error(TAG, "noticeDetail is null");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleResult(Message msg) {
        switch(msg.what) {
            case REQ_NOTICE_LIST_REFRESH:
                // A null page leaves the list unchanged.
                if (fetchedNotices != null) {
                    // A refresh replaces everything, including any old placeholder, with the first
                    // page.
                    notices.clear();
                    notices.addAll(fetchedNotices);
                    if (notices.size() > 0) {
                        // An empty or null userId on the last notice is treated as no further
                        // page; otherwise a placeholder is appended for loading more.
                        String userId = notices.get(notices.size() - 1).userId;
                        if (userId == null || userId.length() == 0) {
                            adapter.removeLoadingItems();
                        }else {
                            adapter.addLoadingItem();
                        }
                    }else {
                        adapter.removeLoadingItems();
                    }
                    adapter.notifyDataSetChanged();
                    listView.invalidate();
                    listView.smoothScrollToPosition(0);
                }
                break;
            case REQ_NOTICE_LIST_ADD:
                if (fetchedNotices != null) {
                    // The new page is appended after the current placeholder. addLoadingItem then
                    // removes every placeholder and appends one at the end; when the last userId
                    // is empty, removeLoadingItems only removes them.
                    notices.addAll(fetchedNotices);
                    if (notices.size() > 0) {
                        String userId = notices.get(notices.size() - 1).userId;
                        if (userId == null || userId.length() == 0) {
                            adapter.removeLoadingItems();
                        }else {
                            adapter.addLoadingItem();
                        }
                    }else {
                        adapter.removeLoadingItems();
                    }
                    adapter.notifyDataSetChanged();
                    listView.invalidate();
                }
                break;
            case REQ_CHILD_ITEM:
                Logger.warn("onProcResponse", "REQ_CHILD_ITEM");
                Logger.warn("NoticeAdapter", "notifyDataSetChanged()");
                // This redraws the rows so the fetched content and the cleared unread icon appear.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int what, String error) {
        onSlideMenuAction(what);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
        Logger.info(TAG, "position: "+position);
        // Returning true consumes the click so the placeholder never expands. A real notice
        // returns false, letting the list expand or collapse it, which triggers onGroupExpand.
        if (notices.get(position).loading) {
            startRequest(REQ_NOTICE_LIST_ADD);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice);

        configureTitleBar(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");

        // Every resume reloads the first page.
        startRequest(REQ_NOTICE_LIST_REFRESH);

        Intent intent = getIntent();
        // The notice named by REPORT_SQNC is looked up in notices as they stand when onResume
        // runs, and the first match is expanded. A malformed payload or a missing key is ignored.
        if (intent.hasExtra("PushMessage")) {
            String jsonString = intent.getStringExtra("PushMessage");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String noticeNumber = jsonObject.getString("REPORT_SQNC");
                for (int i = 0;i < notices.size();i++) {
                    if (noticeNumber.equals(notices.get(i).noticeNumber)) {
                        listView.expandGroup(i, true);
                        break;
                    }
                }
            } catch (JSONException e) {
            }
            // Removing the extra stops the same push message from expanding the notice again on a
            // later resume.
            intent.removeExtra("PushMessage");
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back always returns RESULT_OK with an empty intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Storing the new intent lets the following onResume see a push extra carried by it.
            setIntent(intent);
        }
    }
}
