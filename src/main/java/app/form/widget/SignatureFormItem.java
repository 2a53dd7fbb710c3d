/*
 * Signature form item (type "E") holding a signer name and a drawn signature. Tapping the image
 * opens a SignatureItemView dialog; confirming stores its bitmap in signImage and shows it, while
 * cancelling only closes the dialog. setViewItem applies the report definition and, for reporter
 * items, fills the name from saved preferences, locks it and forces the item to be required. A
 * fixed signature URL set through setFixedSignImage lets a required item pass isValid without a
 * name or a drawing.
 */
package app.form.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.response.ReportForm;

import com.valmeto.echeckform.mfmc.R;
import common.text.StringUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SignatureFormItem extends FormItemView implements View.OnClickListener
{
    public Context                 context                 = null;
    public final String            tag                     = getClass().getSimpleName();
    public TextView                titleView               = null;
    public EditText                nameEdit                = null;
    public ImageView               signImageView           = null;
    /**
     * Null until the dialog's confirm button is pressed. A required item without a fixed image
     * can't pass isValid before then.
     */
    public Bitmap                  signImage               = null;
    public String                  signImagePath           = "";
    public String                  uploadKey               = "";
    /**
     * When non-empty, isValid skips the name and signature check.
     */
    public String                  fixedSignImageUrl       = "";
    public String                  fixedFileIdx            = "";

    public SignatureFormItem(Context context)
    {
        super(context);
        this.context = context;
        setType("E");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_signature, this, true);
        titleView = (TextView) findViewById(R.id.tv_text);
        nameEdit = (EditText) findViewById(R.id.ed_name);
        signImageView = (ImageView) findViewById(R.id.iv_sign);

        signImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is checked because this item is registered only as the signature image's click
        // listener.
        if (v.getId() == R.id.iv_sign)
        {
            final SignatureItemView signatureItemView = new SignatureItemView(context);
            signatureItemView.title = context.getString(R.string.sign);
            signatureItemView.setCancelButton(null, 0, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    signatureItemView.dismiss();
                }
            });
            signatureItemView.setConfirmButton(null, 0, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    signatureItemView.dismiss();
                    // The bitmap is read from the dialog after it is dismissed and becomes the
                    // value that getSignImage and isValid see.
                    signImage = signatureItemView.getBitmap();
                    // the encoded string is not kept
                    Base64.encodeToString(signatureItemView.signatureBoard.getBitmapByteArray(), Base64.DEFAULT);
                    signImageView.setImageBitmap(signImage);
                }
            });
            signatureItemView.show();
        }
    }

    // 고정파일 서명 이미지 로딩
    public void setFixedSignImage(String imageURL) {
        // Remembered so that isValid treats the item as signed.
        fixedSignImageUrl = imageURL;

        RequestCreator ir = Picasso.get().load(imageURL);
        ir.placeholder(R.drawable.img_default);
        ir.error(R.drawable.img_error);
        // Caching is turned off for both reading and storing, so each call fetches the image
        // again.
        ir.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        ir.into(signImageView, null);
    }

    public void setViewItem(ReportForm.ReportSub reportSub) {
        setSubSeq(reportSub.getReportSubSeq());
        setTitleText(reportSub.getReportSubTitle());
        setRequired(reportSub.getReportSubRequiredYn());
        setStrSortNum(reportSub.getReportSubSortNum());

        if ("Y".equals(reportSub.getReportSubReporterYn())) {
            // Reads "UserName" from the private "eCheckForm" preferences and falls back to "".
            // With no saved name, the locked name field stays empty and the required item fails
            // isValid unless a fixed signature is set.
            String userName = context.getSharedPreferences("eCheckForm", Context.MODE_PRIVATE).getString("UserName", "");
            setName(userName);
            setRequired("Y");
            setEnableName(false);
        } else {
            Drawable template = context.getDrawable(R.drawable.bg_input_template);
            nameEdit.setBackground(template);
            // Non-reporter items get the input background and a 50 px left padding, and their name
            // stays editable.
            nameEdit.setPadding(50, 0, 0, 0);
        }
    }

    public boolean isValid()
    {
        if ("Y".equals(getRequired()))
        {
            // A required item needs a non-empty name and a drawn bitmap. signImagePath plays no
            // part in this check.
            boolean filled = nameEdit != null && StringUtils.length(nameEdit) > 0 && signImage != null;

            // 고정 서명 이미지가 있으면 입력 확인을 생략한다.
            if (fixedSignImageUrl.isEmpty()) {
                // For example, required with no fixed URL gives filled; required with a fixed URL,
                // or any optional item, gives true.
                return filled;
            }
        }

        return true;
    }

    public String getFixedFileIdx() { return fixedFileIdx; }
    public String getName(){ return nameEdit.getText().toString(); }
    public Bitmap getSignImage() { return signImage; }
    public String getSignImagePath() { return signImagePath; }
    public TextView getTextView() {return titleView;}
    public String getTitleText() { return titleView.getText().toString(); }
    public String getUploadKey() { return uploadKey; }

    public void setEnableName(boolean isEnable) { nameEdit.setEnabled(isEnable); }
    public void setFixedFileIdx(String fileIdx) { fixedFileIdx = fileIdx; }
    public void setName(String name) { nameEdit.setText(name); }
    public void setSignImagePath(String imagePath)
    {
        signImagePath = imagePath;
    }
    public void setTitleText(String strTitle)
    {
        setTitle(strTitle);
        titleView.setText(strTitle);
    }
    public void setUploadKey(String key) { uploadKey = key; }

}
