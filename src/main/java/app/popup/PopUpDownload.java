/*
 * Dialog for picking a download format, PDF or Excel, through two radio buttons whose text labels
 * can also be tapped. A label tap checks its button. onCheckedChanged then records the choice in
 * selection and unchecks the other button, so only one stays checked. Callers read selection after
 * the user has picked.
 */
package app.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

public class PopUpDownload extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    public RadioButton rbPdf, rbExcel;
    public TextView tvPdf, tvExcel;
    /**
     * 0 until a format is picked, then 1 for PDF or 2 for Excel.
     */
    public int selection = 0;

    public PopUpDownload(Context context)
    {
        super(context, R.layout.popup_download);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        rbPdf = (RadioButton) findViewById(R.id.rb_pdf);
        rbExcel = (RadioButton) findViewById(R.id.rb_xls);
        tvPdf = (TextView) findViewById(R.id.tv_pdf);
        tvExcel = (TextView) findViewById(R.id.tv_xls);
        rbPdf.setOnCheckedChangeListener(this);
        rbExcel.setOnCheckedChangeListener(this);
        tvPdf.setOnClickListener(this);
        tvExcel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Label taps only check the matching button; onCheckedChanged records the choice.
            case R.id.tv_pdf:
                rbPdf.setChecked(true);
                break;

            case R.id.tv_xls:
                rbExcel.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        // Unchecks are ignored, so the setChecked(false) below re-enters this method and returns
        // without touching selection. Example: with PDF checked, checking Excel sets selection to
        // 2 and unchecks PDF, and that nested call with isChecked false does nothing.
        if (isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.rb_pdf:
                    selection = 1;
                    break;

                case R.id.rb_xls:
                    selection = 2;
                    break;
            }

            // keep the two options mutually exclusive
            switch (selection)
            {
                case 1:
                    rbExcel.setChecked(false);
                    break;

                case 2:
                    rbPdf.setChecked(false);
                    break;
            }
        }
    }
}
