/*
 * Sign-off dialog that collects an approve or reject choice, a comment, and a hand-drawn signature
 * for approval. Each radio click unchecks the other button and shows or hides the signature area.
 * The getters return "Y", "N" or an empty string, the comment text, and the signature as a PNG
 * data URL.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.valmeto.echeckform.component.SignatureBoard;
import com.valmeto.echeckform.mfmc.R;

import util.log.Logger;

import java.io.ByteArrayOutputStream;

public class SignOffPopup extends BaseDialog implements View.OnClickListener {

	public final String TAG = SignOffPopup.class.getSimpleName();

	public RadioButton approvedRadio;
	public RadioButton rejectedRadio;
	public EditText commentInput;
	public ImageButton eraseButton;
	public LinearLayout signatureLayout;
	public SignatureBoard signatureBoard = null;

	public SignOffPopup(Context context) {
		super(context, R.layout.popup_sign_off);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		approvedRadio = (RadioButton) findViewById(R.id.rb_sign_off_approved);
		rejectedRadio = (RadioButton) findViewById(R.id.rb_sign_off_rejected);
		commentInput = (EditText) findViewById(R.id.ed_sign_off_comment);
		signatureBoard = (SignatureBoard) findViewById(R.id.sb_sign_off_sign);
		eraseButton = (ImageButton) findViewById(R.id.btn_sign_erase);
		signatureLayout = (LinearLayout) findViewById(R.id.ll_sign_off_signature);

		// Approved is checked at start, so getSignOffResult returns "Y" unless the user picks
		// reject.
		approvedRadio.setChecked(true);

		approvedRadio.setOnClickListener(this);
		rejectedRadio.setOnClickListener(this);
		eraseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch ( id ) {
			case R.id.btn_sign_erase:
				Logger.debug(TAG, "btn_sign_erase");
				signatureBoard.erase();
				break;
			case R.id.rb_sign_off_approved:
				// Clearing the other button keeps a single answer checked; getSignOffResult tests
				// approved first and would report "Y" if both were checked.
				rejectedRadio.setChecked(false);
				if (signatureLayout.getVisibility() != View.VISIBLE) {
					signatureLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rb_sign_off_rejected:
				approvedRadio.setChecked(false);
				if (signatureLayout.getVisibility() == View.VISIBLE) {
					signatureLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	public String getSignOffResult() {
		String result = "";

		if ( approvedRadio.isChecked() ) {
			result = "Y";
		}
		else if ( rejectedRadio.isChecked() ) {
			result = "N";
		}

		return result;
	}

	public String getComment() {
		return commentInput.getText().toString();
	}

	/**
	 * Compresses the board's bitmap to PNG, where the quality argument is ignored, then
	 * Base64-encodes it with flag 0 (Base64.DEFAULT). The result is "data:image/png;base64,"
	 * followed by the encoded bytes.
	 */
	public String getSignatureDataUrl() {
		Bitmap bitmap = signatureBoard.getBitmapImage();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,0, stream);
		byte[] bitmapData = stream.toByteArray();
		return "data:image/png;base64," + Base64.encodeToString(bitmapData, 0);
	}
}
