/*
 * Numeric form item (type "J"): a title and an EditText whose leading characters are normalized by
 * DecimalTextWatcher. setViewItem applies the report definition. isValid rejects an empty required
 * field and writes "0" into an empty optional one, so validation can change the shown text.
 */
package app.form.widget;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import app.response.ReportForm;

import com.valmeto.echeckform.mfmc.R;
import common.text.StringUtils;

public class NumberFormItem extends FormItemView
{
private final String            tag                 = getClass().getSimpleName();
public TextView                 titleView           = null;
public EditText                 editText            = null;

    public NumberFormItem(Context context)
    {
        super(context);
        setType("J");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_number, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);
        editText.addTextChangedListener(new DecimalTextWatcher(this));
    }

    public boolean isValid()
    {
        // Reports the item as invalid when the edit field or its text is missing.
        if( editText == null || editText.getText() == null)
            return false;

        if("Y".equals(getRequired()) && StringUtils.length(editText) <= 0)
        {
            return false;
        }

        // an empty optional number becomes 0
        if(!"Y".equals(getRequired()) && editText.getText().toString().toString().length() == 0)
        {
            // Side effect: an optional field left empty is submitted as "0".
            editText.setText("0");
        }

        return true;
    }

    public EditText getEditText() { return editText; }
    public String getText(){ return editText.getText().toString(); }
    public TextView getTextView() {return titleView;}
    public String getTitleText() { return titleView.getText().toString(); }
    public void setMaxLength(int maxLength)
    {
        // A zero or negative limit leaves the current filters in place. A positive one replaces
        // every existing filter with a single length filter.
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
        // The max size must be an integer string, since Integer.parseInt throws otherwise. The
        // limit is set before the default text, so that text passes through the length filter and
        // then through DecimalTextWatcher, which turns "05" into "5".
        int maxLength = Integer.parseInt(reportSub.getReportSubTextMaxSize());
        setMaxLength(maxLength);
        setRequired(reportSub.getReportSubRequiredYn());
        setText(reportSub.getReportSubDefaultText());
        setStrSortNum(reportSub.getReportSubSortNum());
    }
}
