package app.ui.listeners;

import android.view.View;

import app.form.widget.DatePickerDialog;

import com.valmeto.echeckform.activity.SelectStatics;

public class StaticsDatePickListener implements View.OnClickListener {
    private final DatePickerDialog dateDialog;
    private final SelectStatics statics;

    public StaticsDatePickListener(final SelectStatics activity, final DatePickerDialog dateDialog) {
        this.statics = activity;
        this.dateDialog = dateDialog;
    }

    @Override
    public void onClick(View v) {
        this.dateDialog.dismiss();
        String date = this.dateDialog.getSelectedDate();
        // 항목 선택 적용
        if (statics.periodMode.equals("m")) {
            i.b.a.p.a parsedDate = i.b.a.b.b(date, i.b.a.s.a.a("yyyyMMdd"));
            statics.startDateBox.setText(parsedDate.a("yyyy-MM"));
        } else {
            i.b.a.p.a parsedDate = i.b.a.b.b(date, i.b.a.s.a.a("yyyyMMdd"));
            statics.startDateBox.setText(parsedDate.a("yyyy-MM-dd"));
        }
    }
}
