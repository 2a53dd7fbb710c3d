/*
 * Lists the member's registered devices and the account security key fetched from the server, and
 * lets the user make a non-main device the main one or delete it. loadDeviceList sends a request
 * tagged 71010 through the DeviceRequestHolder. handleApiResult then refills deviceItems, the same
 * list object the adapter holds, and notifies the adapter. Row buttons open confirmation dialogs
 * whose listener objects carry the row's device UUID and seq. handleApiResult reloads the list on
 * a successful 71012, and on a successful 71011 it clears stored login data and restarts at the
 * login screen. The refresh title button, action 8, also reloads the list.
 */
package com.valmeto.echeckform.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.echeckform.mfmc.R;

import app.core.BrieFormUtil;
import app.network.callback.DeviceRequestHolder;
import app.network.callback.DeviceServiceDetailCallback;
import app.popup.MessageDialog;
import app.form.listener.BaseActivity;
import app.form.listener.DeviceServiceConfirmListener;
import app.form.listener.DeviceServiceCancelListener;
import app.form.listener.DeviceServiceRequestListener;
import app.form.listener.DeviceServiceDismissListener;
import app.request.DeviceRegisterParams;
import app.response.DeviceList;

import java.util.ArrayList;

public class SceneSettingDeviceService extends BaseActivity {

    private final String logTag = getClass().getSimpleName();
    /**
     * Each dialog is kept in a field so that a tap while it is still showing dismisses it instead
     * of stacking a second one.
     */
    public MessageDialog deleteDialog;
    public MessageDialog updateDialog;
    public TextView securityCodeView;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Created once in initContent and shared by reference with the adapter. Refreshes change its
     * contents and never replace the list object.
     */
    public ArrayList<DeviceList.DeviceItem> deviceItems;
    public DeviceAdapter adapter;
    public DeviceRequestHolder presenter;

    /**
     * Binds each device to a row with a name, an insert date, an update/use button and a delete
     * button. Both buttons are handled by the holder's onClick.
     */
    public class DeviceAdapter extends RecyclerView.Adapter {

        public ArrayList<DeviceList.DeviceItem> items;

        public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView nameView;
            public TextView dateView;
            public Button updateButton;
            public Button deleteButton;

            public DeviceViewHolder(View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tv_device_name);
                dateView = itemView.findViewById(R.id.tv_device_insert_date);
                updateButton = itemView.findViewById(R.id.btn_device_update);
                deleteButton = itemView.findViewById(R.id.btn_device_delete);

                updateButton.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The current adapter position selects which device the tapped button belongs to.
                int adapterPos = getAdapterPosition();
                String deviceCode;
                String seq;
                switch (v.getId()) {
                    case R.id.btn_device_update:
                        deviceCode = items.get(adapterPos).getDeviceUuid();
                        // deviceItems is the same list object the adapter was built with, so the
                        // UUID and the seq come from the same row.
                        seq = deviceItems.get(adapterPos).getSeq();
                        // A fresh dialog is built unless one is already showing; a new dialog is
                        // never showing, so the check below shows it. Example: the first tap shows
                        // the dialog, and a tap while it is still open dismisses it.
                        if (updateDialog == null || !updateDialog.isShowing()) {
                            updateDialog = new MessageDialog(SceneSettingDeviceService.this);
                            updateDialog.title = getString(R.string.notice);
                            updateDialog.message = getString(R.string.device_service_popup_update);
                            // Confirming hands deviceCode and seq to DeviceServiceConfirmListener;
                            // the negative button uses a listener that only receives the activity.
                            updateDialog.setNegativeButton(null, 0, new DeviceServiceDismissListener(SceneSettingDeviceService.this));
                            updateDialog.setPositiveButton(null, 0, new DeviceServiceConfirmListener(SceneSettingDeviceService.this, deviceCode, seq));
                        }
                        if (updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        } else {
                            updateDialog.show();
                        }
                        break;
                    case R.id.btn_device_delete:
                        deviceCode = items.get(adapterPos).getDeviceUuid();
                        seq = deviceItems.get(adapterPos).getSeq();
                        // Same toggle as the update case, but confirming goes to
                        // DeviceServiceRequestListener with this row's UUID and seq.
                        if (deleteDialog == null || !deleteDialog.isShowing()) {
                            deleteDialog = new MessageDialog(SceneSettingDeviceService.this);
                            deleteDialog.title = getString(R.string.notice);
                            deleteDialog.message = getString(R.string.device_service_popup_delete);
                            deleteDialog.setNegativeButton(null, 0, new DeviceServiceCancelListener(SceneSettingDeviceService.this));
                            deleteDialog.setPositiveButton(null, 0, new DeviceServiceRequestListener(SceneSettingDeviceService.this, deviceCode, seq));
                        }
                        if (deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        } else {
                            deleteDialog.show();
                        }
                        break;
                }
            }
        }

        public DeviceAdapter(ArrayList<DeviceList.DeviceItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_setting_device_service_item, parent, false);
            RecyclerView.ViewHolder vh = new DeviceViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            DeviceViewHolder vh = (DeviceViewHolder) holder;
            // The stored insert date is reformatted through BrieFormUtil.formatShortDate before
            // display.
            String insertDate = BrieFormUtil.formatShortDate(items.get(position).getInsertDate(), true);
            vh.nameView.setText(items.get(position).getDeviceName());
            vh.dateView.setText(insertDate);
            // A device whose main flag is exactly "Y" is the one in use. Its button shows the
            // "use" text, is disabled, and its delete button is hidden with INVISIBLE, which keeps
            // its space.
            if (items.get(position).getDeviceMainYn().compareTo("Y") == 0) {
                vh.updateButton.setVisibility(View.VISIBLE);

                vh.updateButton.setText(getString(R.string.device_service_use));
                vh.updateButton.setEnabled(false);
                vh.updateButton.setClickable(false);
                vh.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                // Both branches set every button property because recycled holders keep the state
                // of the row they last showed. Without this, a recycled main-device row would
                // leave this row disabled.
                vh.updateButton.setVisibility(View.VISIBLE);

                vh.updateButton.setText(getString(R.string.device_service_change));
                vh.updateButton.setEnabled(true);
                vh.updateButton.setClickable(true);
                vh.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onAction(int type, String data) {
        // Base title-bar handling runs first for every action; action 8 then also reloads the
        // list.
        onTitleButton(type);
        switch (type) {
            case 8:
                loadDeviceList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.scene_setting_device_service);

        this.setTitleBarOptions(true, false);

        // loadDeviceList reads presenter, which only initContent assigns, so initContent must have
        // run before this call.
        loadDeviceList();
    }

    @Override
    public void initContent() {
        setTitleText(R.string.setting_device_service);
        setTitleButton(2);
        // Shows the refresh icon as title action 8, which onAction maps to loadDeviceList.
        showTitleBarButtons(8, R.drawable.btn_refresh);

        securityCodeView = findViewById(R.id.tv_device_security_code);
        recyclerView = findViewById(R.id.rv_device_designated);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The presenter gets the activity's handler; handleApiResult switches on the request codes
        // the callbacks are given.
        presenter = new DeviceRequestHolder(this, handler);

        deviceItems = new ArrayList<>();
        // The adapter keeps this exact list, so changes made in handleApiResult are visible to it
        // after notifyDataSetChanged.
        adapter = new DeviceAdapter(deviceItems);
        recyclerView.setAdapter(adapter);
    }

    public final void loadDeviceList() {
        DeviceRequestHolder presenter = this.presenter;
        // The request is keyed by the stored member id and customer number.
        DeviceRegisterParams params = new DeviceRegisterParams(prefs.getMemberId(), prefs.getCustomerNumber());
        // 71010 is the request code that handleApiResult matches for this response.
        presenter.client.service.getMobileDeviceServiceDetail(params).enqueue(new DeviceServiceDetailCallback(presenter, 71010));
    }

    @Override
    public void handleApiResult(int requestCode, String resultCode, Object data, String resultMessage, int resultOrder) {
        switch (requestCode) {
            case 71010:
                // A result code of "1" means success; compareTo returning 0 is an exact string
                // match.
                if (resultCode.compareTo("1") == 0) {
                    DeviceList deviceList = (DeviceList) data;
                    securityCodeView.setText(deviceList.getSecurityKey());
                    // The list is cleared and refilled in place so the adapter's reference stays
                    // valid; replacing the list object would leave the adapter showing old data.
                    deviceItems.clear();
                    deviceItems.addAll(deviceList.getDevices());
                    adapter.notifyDataSetChanged();
                    return;
                }
                break;
            case 71012:
                if (resultCode.compareTo("1") == 0) {
                    // After a successful 71012, the whole list is fetched again so the rows show
                    // the server's new state.
                    loadDeviceList();
                    return;
                }
                break;
            case 71011:
                if (resultCode.compareTo("1") == 0) {
                    // The stored user id, password, name, customer name, customer code and session
                    // id are blanked, and LoggedIn is set to false.
                    prefs.putString("UserID", "");
                    prefs.putString("Password", "");
                    prefs.putString("UserName", "");
                    prefs.setCustomerName("");
                    prefs.putString("CustomerCode", "");
                    prefs.putString("SessionId", "");

                    prefs.putBoolean("LoggedIn", false);

                    Intent intent = new Intent(this, SceneLogin.class);
                    // NEW_TASK with CLEAR_TASK makes the login screen the only activity in the
                    // task, so Back cannot return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    finish();
                    return;
                }
                break;
            default:
                // Unknown request codes return here, so they never reach the failure dialog below.
                return;
        }

        // 요청 처리 실패
        showNoticeDialog(resultMessage, resultOrder);
    }

}
