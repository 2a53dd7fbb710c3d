/*
 * Builds a multi-line text row from the template_edit_area layout and fills it from a
 * ReportForm.ReportSub through setViewItem. The EditText is the only place the memo is kept.
 * getItemInfo wraps the current text in a new MemoInfo on each call, so each result is a snapshot
 * that later typing does not change.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.response.ReportForm;

import androidx.fragment.app.FragmentActivity;

/**
 * Memo row of a report form (type "Z"): a title and a multi-line text the user writes.
 */
public class MemoItemView extends FormItemView {
    public final String logTag = getClass().getSimpleName();

    public FragmentActivity activity;
    public TextView titleView;
    public EditText memoText;

    public MemoItemView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // setViewItem does not change the type, so the row stays "Z" whatever type the template
        // item carries.
        setType("Z");

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_edit_area, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        memoText = (EditText) findViewById(R.id.ed_edit);
    }

    /** The memo as written. */
    public MemoInfo getItemInfo() {
        // An untouched field gives a MemoInfo whose text is "".
        return new MemoInfo(memoText.getText().toString());
    }

    /** The memo's text, as the report reads it. */
    public static class MemoInfo {
        public final String text;

        public MemoInfo(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    @Override
    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setTitleText(String text) {
        setTitle(text);
        titleView.setText(text);
    }

    public void setViewItem(ReportForm.ReportSub reportSub) {
        setSubSeq(reportSub.getReportSubSeq());
        // Uses setTitleText rather than setTitle, so the title is both shown and stored.
        setTitleText(reportSub.getReportSubTitle());
        setRequired(reportSub.getReportSubRequiredYn());
        setStrSortNum(reportSub.getReportSubSortNum());
        // A null default text leaves the field's current text as it is. An empty string clears the
        // field.
        if (reportSub.getReportSubDefaultText() != null) {
            memoText.setText(reportSub.getReportSubDefaultText());
        }
    }
}
