/*
 * Collects a title and body for a new board entry and confirms saving or leaving through
 * `MessageDialog` pop-ups. `initViews` creates the client, binds the two edit fields and shows
 * today's date. `onButtonClick` runs all checks: id 32 validates before save, and id 2 guards
 * against leaving with unsaved text. The dialog buttons are handled by listener classes that
 * receive this activity and the dialog.
 */
package com.valmeto.echeckform.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.api.SimpleNetworkClient;
import app.popup.MessageDialog;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.BoardSaveListener;
import app.ui.listeners.BoardWriteCancelListener;
import app.ui.listeners.BoardWriteDialogDismissListener;
import app.ui.listeners.BoardWriteDismissListener;
import app.ui.listeners.BoardWriteFinishListener;
import app.ui.listeners.BoardWriteSaveDismissListener;

import java.text.SimpleDateFormat;
import java.util.Date;

// 고객센터 문의 작성 클래스
// 제목, 본문 작성
// 작성 날짜 표시

public class BoardWrite extends BaseActivity {

    public SimpleNetworkClient boardManager;

    // views
    public TextView dateText;
    public EditText titleEdit;
    public EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boardwrite);
        // Configures the title bar before BaseActivity's view setup runs.
        configureTitleBar(true, false);
    }

    @Override
    public void onButtonClick(int btnID, String value) {

        String title    = "";
        String content = "";

        MessageDialog dlg;
        switch (btnID){
            // Id 32 is the save icon registered in initViews. Title is checked before content, so
            // with both empty only the title error appears.
            case 32:

                title   = titleEdit.getText().toString();
                content = contentEdit.getText().toString();

                if(title.length() <= 0){
                    dlg = new MessageDialog(this);
                    dlg.title = getString(R.string.error);
                    dlg.message = getString(R.string.board_write_title);
                    dlg.setNegativeButton(getString(R.string.confirm), 0,
                            new BoardWriteDialogDismissListener(this, dlg));
                } else if(content.length() <= 0){
                    dlg = new MessageDialog(this);
                    dlg.title = getString(R.string.error);
                    dlg.message = getString(R.string.board_write_content);
                    dlg.setNegativeButton(getString(R.string.confirm), 0,
                            new BoardWriteCancelListener(this, dlg));
                } else {
                    // Only this branch adds a positive button, and BoardSaveListener handles it;
                    // Cancel is handled by BoardWriteSaveDismissListener.
                    dlg = new MessageDialog(this);
                    dlg.title = getString(R.string.notice);
                    dlg.message = getString(R.string.board_save);
                    dlg.setNegativeButton(getString(R.string.cancel), 0,
                            new BoardWriteSaveDismissListener(this, dlg));

                    dlg.setPositiveButton(getString(R.string.confirm), 0,
                            new BoardSaveListener(this, dlg));
                }

                // Each of the three branches assigns dlg, so it is never null here.
                dlg.show();
                break;

            // Asks for confirmation only when either field holds text; with both empty the screen
            // closes at once.
            case 2:
                title   = titleEdit.getText().toString();
                content = contentEdit.getText().toString();

                if(title.length() > 0 || content.length() > 0)
                {
                    dlg = new MessageDialog(this);
                    dlg.title = getString(R.string.notice);
                    dlg.message = getString(R.string.board_write_exit);
                    dlg.setNegativeButton(getString(R.string.cancel), 0,
                            new BoardWriteDismissListener(this, dlg));

                    dlg.setPositiveButton(getString(R.string.confirm), 0,
                            new BoardWriteFinishListener(this, dlg));

                    dlg.show();
                } else {
                    finish();
                }
                break;


        }
    }

    @Override
    public void initViews() {
        apiClient = boardManager = new SimpleNetworkClient(getApplicationContext());

        setTitleText(R.string.board_write);
        setTitleButton(2);
        // Registers icon id 32, which onButtonClick treats as save.
        setTitleBarIcons(32, R.string.board_write_save);

        titleEdit = (EditText)findViewById(R.id.et_board_title);
        contentEdit = (EditText)findViewById(R.id.et_board_content);
        dateText    = (TextView)findViewById(R.id.tv_nowdate);

        // Formats the current time with the default locale and time zone as year.month.day, for
        // example "1234.05.06".
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy.MM.dd");
        String nowDate = sdFormat.format(date);

                dateText.setText(nowDate);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestResult(int type, int value1, int value2) {
        switch (type){
            case 1:
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();

                break;
        }
    }

    @Override
    public void handleResult(Message msg) {

    }
}
