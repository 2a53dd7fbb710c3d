/*
 * Form item for choosing report receivers: a button opens a ReceiverSelectPopup built from the
 * current receivers, and the button's text then lists the checked ones. The receivers list is
 * created once and only its contents change, so getReceiver returns that same live list. Cancel in
 * the popup unchecks every receiver and clears the text, while confirm replaces the list with the
 * popup's allReceivers and rebuilds the text.
 */
package app.form.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.popup.ReceiverSelectPopup;
import app.response.ReceiverList;

import java.util.ArrayList;

/**
 * 수신자 지정 아이템 뷰
 */
public class ReceiverItemView extends FormItemView implements View.OnClickListener {
	public Context                          context         = null;
	public TextView                         titleView       = null;
	public Button                           selectButton    = null;
	public ArrayList<ReceiverList.Receiver> receivers;

	public ReceiverItemView(Context context) {
		super(context);
		this.context = context;

		receivers = new ArrayList<>();

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.template_receiver, this, true);

		titleView = (TextView)findViewById(R.id.tv_text);
		selectButton = (Button)findViewById(R.id.btn_select);

		selectButton.setOnClickListener(this);
	}

	public void refreshReceiverText() {
		String text = "";

		// Only checked receivers are joined, as name(id) separated by commas; checked entries A
		// with id 1 and B with id 2 give "A(1), B(2)", and none checked gives an empty string.
		for (int i = 0; i < receivers.size(); i++) {
			if (receivers.get(i).checked) {
				if (text.length() > 0) {
					text += ", ";
				}
				text += String.format("%s(%s)", receivers.get(i).getReceiverName(), receivers.get(i).getReceiverId());
			}
		}

		selectButton.setText(text);
	}

	/**
	 * Checked entries are counted with the same test refreshReceiverText uses to filter, so the
	 * count matches the names shown on the button.
	 */
	public int getSelectedReceiverCount() {
		int selectedCount = 0;
		for (int i = 0; i < receivers.size(); i++) {
			if(receivers.get(i).checked)
				selectedCount++;
		}
		return selectedCount;
	}

	/* OnCLick */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_select:

			final ReceiverSelectPopup popup = new ReceiverSelectPopup(context, receivers);
			popup.title = context.getString(R.string.select_receiver);

			popup.setNegativeButton(null, 0, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popup.dismiss();

					//전체 선택 해제
					for (int i = 0; i < receivers.size(); i++) {
						receivers.get(i).checked = false;
					}

					selectButton.setText("");
				}
			});

			popup.setPositiveButton(null, 0, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popup.dismiss();

					// Clearing before addAll makes the popup's allReceivers, checked or not, the
					// whole new list; refreshReceiverText then shows only the checked ones.
					receivers.clear();

					for (int i = 0; i < popup.allReceivers.size(); i++) {
					}

					receivers.addAll(popup.allReceivers);

					refreshReceiverText();
				}
			});
			popup.show();

			break;
		default:
			break;
		}
	}

	public ArrayList<ReceiverList.Receiver> getReceiver() {
		return receivers;
	}

	public TextView getTextView() {
		return titleView;
	}

	public String getTitleText() {
		return titleView.getText().toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the select button is enabled or disabled; super is not called, so this view's own
		// enabled state stays as it was.
		selectButton.setEnabled(enabled);
	}

	public void setReceiver(ArrayList<ReceiverList.Receiver> receivers) {
		// The entries are copied into the existing list instead of replacing it, so lists already
		// obtained from getReceiver stay current.
		this.receivers.clear();
		this.receivers.addAll(receivers);

		refreshReceiverText();
	}

	public void setTitleText(String title) {
		this.setTitle(title);
		this.titleView.setText(title);
	}
}
