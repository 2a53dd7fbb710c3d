/*
 * Shows a titled entry for an email address, configured from a ReportSub by setViewItem and
 * checked by isValid before the form is accepted.
 */
package app.form.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.response.ReportForm;

/**
 * This class contains the display for fields of type "L".
 */
public class EmailItemView extends FormItemView{

    public TextView  titleView = null;
    public EditText  editText = null;

    public EmailItemView(Context context) {
        super(context);
        super.setType("L");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_email, this, true);

        titleView = (TextView) findViewById(R.id.tv_text);
        editText = (EditText) findViewById(R.id.ed_edit);
    }

    @Override
    public boolean isValid() {
        // An empty field passes unless required is Y; any non-empty text must match the platform
        // EMAIL_ADDRESS pattern, whether or not the field is required.
        if(editText == null || editText.getText().toString().length() == 0)
            return !"Y".equals(getRequired());
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
    }

    public EditText getEditText(){
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public TextView getTextView(){
        return titleView;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setMaxLength(int max){
        // Zero or a negative limit leaves the existing filters in place; a positive limit replaces
        // the whole filter array with one length filter.
        if( max > 0 ){
            InputFilter[] fa = new InputFilter[1];
            fa[0] = new InputFilter.LengthFilter(max);
            editText.setFilters(fa);
        }
    }

    public void setText(String value){
        // The default text goes into the hint, not the content, so getText returns only what the
        // user typed.
        editText.setHint(value);
    }

    public void setTitleText(String value){
        super.setTitle(value);
        titleView.setText(value);
    }

    public void setViewItem(ReportForm.ReportSub item) {
        this.setSubSeq(item.getReportSubSeq());
        this.setTitleText(item.getReportSubTitle());
        // The max size string is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException, and 0 means no limit is applied.
        this.setMaxLength(Integer.parseInt(item.getReportSubTextMaxSize()));
        this.setRequired(item.getReportSubRequiredYn());
        this.setText(item.getReportSubDefaultText());
        this.setStrSortNum(item.getReportSubSortNum());
    }
}
