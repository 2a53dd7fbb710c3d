/*
 * Normalizes the start of a number field while the user types. For text of two or more characters,
 * a leading zero before a non-dot character is removed and a leading dot gets a zero put in front,
 * so "05" becomes "5" and ".5" becomes "0.5". The rewritten text goes back through the
 * NumberFormItem's EditText, and the cursor then moves to the end.
 */
package app.form.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalTextWatcher implements TextWatcher
{
    public final NumberFormItem numberItem;

    public DecimalTextWatcher(NumberFormItem numberItem)
    {
        this.numberItem = numberItem;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // A lone "0" or "." is left as typed, and "0." returns untouched so that a decimal part
        // can follow.
        if(s.length() > 1)
        {
            // drop a leading zero, or add one before a leading dot
            if(s.toString().substring(0, 1).equals("0"))
            {
                if(s.toString().substring(1, 2).equals("."))
                    return;
                // setText runs this watcher again on the new text, so "005" becomes "05" and then
                // "5".
                numberItem.getEditText().setText(s.toString().substring(1));
            }
            else if(s.toString().substring(0, 1).equals("."))
            {
                numberItem.getEditText().setText("0"+s.toString());
            }
            else {
                return;
            }
            EditText editText = numberItem.getEditText();
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s){ }
}
