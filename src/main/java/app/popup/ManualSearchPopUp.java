/*
 * Dialog with one search text field on the popup_manual_search layout; searchInput is set in
 * onCreate and stays null before it.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.valmeto.echeckform.mfmc.R;

public class ManualSearchPopUp extends BaseDialog implements View.OnClickListener {

    public Context context;
    public EditText searchInput;

    public ManualSearchPopUp(Context context) {
        super(context, R.layout.popup_manual_search);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens, which
        // keeps the focused search field in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchInput = (EditText) findViewById(R.id.ed_manual_search);
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }
}
