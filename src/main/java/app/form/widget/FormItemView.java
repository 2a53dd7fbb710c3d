/*
 * Holds the template values that every form row shares, each behind a plain getter and setter. It
 * also gives two hooks that subclasses replace: getTextView returns the title view, and
 * setTitleText shows the title. Subclasses inflate their own layouts into this vertical container.
 * The base never draws a title, so a row that does not override setTitleText only stores the text.
 */
package app.form.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the rows of a report form: a vertical LinearLayout that keeps the item's template data
 * (title, required flag, template sequence, sort number, type code).
 */
public class FormItemView extends LinearLayout {

    public String title = "";
    /**
     * Defaults to "N". setRequired stores whatever it is given, including null.
     */
    public String required = "N";
    public String subSeq = "";
    public String strSortNum = "";
    public String type = "";
    public String reportSubTheme = "";
    public String reportDefaultText = "";
    /**
     * With the defaults, 0 and Integer.MAX_VALUE, a row accepts any number of checks until a
     * setter narrows the range.
     */
    public int minCheck = 0;
    public int maxCheck = Integer.MAX_VALUE;

    public FormItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FormItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Subclasses override this so their title view shows the text as well; here only the stored
     * title changes.
     */
    public void setTitleText(String text) {
        setTitle(text);
    }

    /**
     * null here, so callers must check the result before using it on a row that does not override
     * this.
     */
    public TextView getTextView() {
        return null;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getSubSeq() {
        return subSeq;
    }

    public void setSubSeq(String subSeq) {
        this.subSeq = subSeq;
    }

    public String getStrSortNum() {
        return strSortNum;
    }

    public void setStrSortNum(String strSortNum) {
        this.strSortNum = strSortNum;
    }

    /**
     * Subclasses may override this. BarcodeEditView does so and prefers its template item's type,
     * so the returned value is not always the stored field.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReportSubTheme() {
        return reportSubTheme;
    }

    public void setReportSubTheme(String reportSubTheme) {
        this.reportSubTheme = reportSubTheme;
    }

    public String getReportDefaultText() {
        return reportDefaultText;
    }

    public void setReportDefaultText(String reportDefaultText) {
        this.reportDefaultText = reportDefaultText;
    }

    public int getMinCheck() {
        return minCheck;
    }

    public void setMinCheck(int minCheck) {
        this.minCheck = minCheck;
    }

    public int getMaxCheck() {
        return maxCheck;
    }

    public void setMaxCheck(int maxCheck) {
        this.maxCheck = maxCheck;
    }

    /** A row without its own check is always valid. */
    public boolean isValid() {
        return true;
    }
}
