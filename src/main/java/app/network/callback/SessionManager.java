/*
 * Issues the notice requests and owns the ApiClient, ResponseHandler and Handler that its notice
 * callbacks read back. Each public method enqueues one call with a fixed request code, so the
 * receiving Handler can tell the replies apart.
 */
package app.network.callback;

import android.content.Context;
import android.os.Handler;

import app.api2.ApiClient;
import app.api2.ResponseHandler;
import app.request.NoticeListParams;

public class SessionManager {

	public Context context;
	public ApiClient requester;
	public ResponseHandler helper;
	public Handler handler;
	public SessionManager(Context context, Handler handler) {
		this.context = context;
		this.requester = new ApiClient(this.context, handler);
		this.helper = new ResponseHandler(this.context);
		this.handler = handler;
	}

	/** First page of the notice list (70900). */
	public void requestNoticeList(NoticeListParams params) {
		// The first-page and more-pages requests send the same getNoticeList call and share one
		// callback class. Only the code, 70900 or 70901, differs.
		requester.service.getNoticeList(params).enqueue(new NoticeListCallback(this, 70900));
	}

	/** Next page of the notice list (70901). */
	public void requestNoticeMore(NoticeListParams params) {
		requester.service.getNoticeList(params).enqueue(new NoticeListCallback(this, 70901));
	}

	/** One notice, which the server then marks read (70902). */
	public void requestNoticeSelect(NoticeListParams params) {
		requester.service.getNoticeDetail(params).enqueue(new NoticeDetailCallback(this, 70902));
	}
}
