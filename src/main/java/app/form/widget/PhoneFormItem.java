/*
 * Phone number form item (type "K"): a title and an EditText formatted by the framework's
 * PhoneNumberFormattingTextWatcher as the user types. setViewItem fills title, length limit,
 * required flag, default text and sort order from a report definition. isValid checks only that a
 * required field isn't empty; unlike NumberFormItem, an empty optional field is left as it is.
 */
package app.form.widget;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import app.response.ReportForm;

import com.valmeto.echeckform.mfmc.R;
import common.text.StringUtils;

public class PhoneFormItem extends FormItemView
{
private final String            tag                 = getClass().getSimpleName();
public TextView                 titleView           = null;
public EditText                 editText            = null;

    public PhoneFormItem(Context context)
    {
        super(context);
        setType("K");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_phone, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);
        // 전화번호 포맷 설정
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

    }

    public boolean isValid()
    {
        // The required check applies only when the required flag is "Y". An empty optional field
        // always passes.
        if("Y".equals(getRequired()) && (editText.getText() == null || StringUtils.length(editText) <= 0))
                return false;

        return true;
    }

    public EditText getEditText() { return editText; }
    public String getText(){ return editText.getText().toString(); }
    public TextView getTextView() {return titleView;}
    public String getTitleText() { return titleView.getText().toString(); }
    public void setMaxLength(int maxLength)
    {
        // A zero or negative limit keeps the current filters. A positive one replaces them with a
        // single length filter.
        if(maxLength > 0)
        {
            InputFilter[] fArray   = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(fArray);
        }
    }
    public void setText(String strText) { editText.setText(strText); }
    public void setTitleText(String strTitle){ setTitle(strTitle); titleView.setText(strTitle); }

    public void setViewItem(ReportForm.ReportSub reportSub) {
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        // The max size must parse as an integer, or Integer.parseInt throws before the remaining
        // fields are set.
        int maxLength = Integer.parseInt(reportSub.getReportSubTextMaxSize());
        setMaxLength(maxLength);
        setRequired(reportSub.getReportSubRequiredYn());
        setText(reportSub.getReportSubDefaultText());
        setStrSortNum(reportSub.getReportSubSortNum());
    }
}
