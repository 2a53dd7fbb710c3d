/*
 * Notifies the Notice screen's list adapter that its data changed; as with any Android adapter,
 * this should run on the UI thread.
 */
package app.ui.listeners;

import com.valmeto.echeckform.activity.Notice;

public class NoticeRefreshRunnable implements Runnable {
    private final Notice notice;

    public NoticeRefreshRunnable(Notice notice) {
        this.notice = notice;
    }

    @Override
    public void run() {
        this.notice.adapter.notifyDataSetChanged();
    }
}
