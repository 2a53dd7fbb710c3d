/*
 * Builds form rows into a linear container and later reads them back, by child index, into answer
 * records for sending. Each child is a FormItemView whose type string picks which concrete view it
 * is cast to and how its answer is read. collectAnswers and getReceivers share one layout rule:
 * with form code "Y", child 0 is the receiver selector and the answer items start at index 1. The
 * tempSave flag changes what collectAnswers sends for images and signatures, so it must be set
 * before that call. showRequiredDialog reports a missing field and scrolls back to it.
 */
package app.form.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valmeto.echeckform.component.BrieFormCheckList;
import com.valmeto.echeckform.component.BrieFormEditText;
import com.valmeto.echeckform.component.BrieFormEditTextArea;
import com.valmeto.echeckform.component.BrieFormImageList;
import com.valmeto.echeckform.component.BrieFormRadioList;
import com.valmeto.echeckform.component.BrieFormSpinner;
import com.valmeto.echeckform.mfmc.R;

import app.form.widget.BarcodeEditView;
import app.form.widget.DateTimeItemView;
import app.form.widget.EmailItemView;
import app.form.widget.FormItemView;
import app.form.widget.LocationItemView;
import app.form.widget.MemoItemView;
import app.form.widget.NumberFormItem;
import app.form.widget.PhoneFormItem;
import app.form.widget.ReceiverItemView;
import app.form.widget.SignatureFormItem;
import app.form.widget.WeatherItemView;
import app.popup.MessageDialog;
import app.request.ReportSendRequest;

import java.util.ArrayList;
import util.log.Logger;
import androidx.fragment.app.FragmentActivity;

public class ReportFormView {
    public final String logTag = ReportFormView.class.getSimpleName();

    /**
     * Used for resource strings, dialogs and posting work to the UI thread.
     */
    public FragmentActivity activity;
    /**
     * Every child is read by its index, so children appear in the answers in the order they were
     * added.
     */
    public LinearLayout formContainer;
    /**
     * Scrolled by showRequiredDialog to bring a missing field back into view.
     */
    public ScrollView scrollView;

    /**
     * A temporary save: signature image paths are sent empty, and every image keeps its text even
     * without an upload key.
     */
    public boolean tempSave = false;

    public String gpsLatitude = "";
    public String gpsLongitude = "";

    public ArrayList<app.response.ReceiverList.Receiver> receivers;

    public ReportFormView(FragmentActivity activity, LinearLayout formLayout, ScrollView scrollView) {
        this.activity = activity;
        this.formContainer = formLayout;
        this.scrollView = scrollView;
    }

    /**
     * Appends a barcode row built from the template item, placing it after any existing children.
     * Because of this, the order of add calls sets the index that collectAnswers later gives the
     * row.
     */
    public void addCodeItem(app.response.ReportForm.ReportSub item,
                         boolean isEditable,
                         BarcodeEditView.CodeItemListener listener) {
        // isEditable decides whether the barcode input button is offered.
        BarcodeEditView view = new BarcodeEditView(activity);
        view.setBarCodeInputBtn(isEditable);
        view.setSubSeq(item.getReportSubSeq());
        view.setTitleText(item.getReportSubTitle());
        view.setStrSortNum(item.getReportSubSortNum());
        if (item.getReportSubDefaultText() != null) {
            int length = item.getReportSubDefaultText().length();
        }
        // The detail and barcode come from the item's scan template, not from its default text.
        view.setDetail(item.getTemplateDetailScan().getDetail());
        view.setBarcode(item.getTemplateDetailScan().getBarcode());
        // Keeps the source item on the view so later code can reach it from the row.
        view.reportSub = item;
        view.setBarcodeClickListener(listener);
        formContainer.addView(view);
    }

    /**
     * Walks the container's children and turns each into one ReportSub with its answer list. The
     * child index becomes the sequence: with formCode "Y" and four children, children 1, 2 and 3
     * get sequences "1", "2" and "3". Most types give one answer, check lists give one per entry,
     * image lists one per image, and weather ("P") always gives three. Any child that is not a
     * FormItemView, or whose type does not match its class, throws a ClassCastException.
     */
    public ArrayList<ReportSendRequest.ReportSub> collectAnswers(String formCode) {
        ArrayList<ReportSendRequest.ReportSub> subItems = new ArrayList<>();
        // With formCode "Y" the first child is the receiver selector, not an answer item
        int startIndex = (formCode.compareTo("Y") == 0) ? 1 : 0;

        for (int i = startIndex; i < formContainer.getChildCount(); i++) {
            ReportSendRequest.ReportSub subItem = new ReportSendRequest.ReportSub();
            subItem.setReportSubSeq(String.valueOf(i));
            subItem.setTemplateSeq(((FormItemView) formContainer.getChildAt(i)).getSubSeq());
            subItem.setSortNum(((FormItemView) formContainer.getChildAt(i)).getStrSortNum());
            // getItemType reads the same getType value that is read again below for the dispatch.
            subItem.setReportSubType(getItemType(i));
            subItem.setReportSubTitle(((FormItemView) formContainer.getChildAt(i)).getTitle());

            String itemType;
            String answerValue = "";
            String option = "";
            String uploadKey = "";
            // Copied from tempSave once per item; the signature branch reads tempSave itself.
            boolean hideImages = tempSave;

            itemType = ((FormItemView) formContainer.getChildAt(i)).getType();
            ArrayList<ReportSendRequest.ReportSub.ReportSubAnswer> answers = new ArrayList<>();

            // Type "A" is a single-line edit text; "B" is a spinner that sends the chosen option
            // as the value and its label as the text.
            if (itemType.equals("A")) {
                answerValue = ((BrieFormEditText) formContainer.getChildAt(i)).getText();
                answers.add(buildAnswer("", "", "", answerValue, ""));
            } else if (itemType.equals("B")) {
                BrieFormSpinner spinner = (BrieFormSpinner) formContainer.getChildAt(i);
                String selectedValue = String.valueOf(spinner.getSelectOpt());
                answerValue = spinner.getSelectedText();
                answers.add(buildAnswer("", "", selectedValue, answerValue, ""));
            } else if (!itemType.equals("I") && !itemType.equals("ID")) {
                if (itemType.equals("C") || itemType.equals("CD")) {
                    BrieFormCheckList checkList = (BrieFormCheckList) formContainer.getChildAt(i);
                    // Each entry is sent, checked or not, with its order, value and text.
                    for (int j = 0; j < checkList.getItemCount(); j++) {
                        String checkValue = checkList.getItemOrder(j);
                        String checkOption = checkList.getItemValue(j);
                        String checkAnswer = checkList.getItemText(j);
                        answers.add(buildAnswer(checkValue, "", checkOption, checkAnswer, ""));
                    }
                } else if (itemType.equals("D")) {
                    BrieFormImageList imageList = (BrieFormImageList) formContainer.getChildAt(i);
                    // runOnUiThread runs the refresh at once when already on the UI thread; from
                    // another thread it is only queued, so the loop below may read the items
                    // before the refresh runs.
                    activity.runOnUiThread(imageList::refreshItems);
                    for (int j = 0; j < imageList.getItemCount(); j++) {
                        // Example: with tempSave false, an image with upload key "k1" sends its
                        // text, and one with an empty or null key sends "". With tempSave true,
                        // both send their text.
                        String path = imageList.getImagePath(j);
                        // An image keeps its text only when an upload key exists, unless
                        // a temporary save forces the text through.
                        String text = hideImages
                                ? imageList.getItemText(j)
                                : (imageList.getItemUploadKey(j) != null && imageList.getItemUploadKey(j).length() > 0
                                        ? imageList.getItemText(j)
                                        : "");
                        answers.add(buildAnswer("", "", path, text, imageList.getItemUploadKey(j)));
                    }
                } else if (itemType.equals("F") || itemType.equals("O")) {
                    DateTimeItemView dateView = (DateTimeItemView) formContainer.getChildAt(i);
                    answerValue = dateView.getDateTime();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else if (itemType.equals("E")) {
                    SignatureFormItem signView = (SignatureFormItem) formContainer.getChildAt(i);
                    // A temporary save sends an empty path, but the signer's name and upload key
                    // are still sent.
                    answerValue = tempSave ? "" : signView.getSignImagePath();
                    option = signView.getName();
                    uploadKey = signView.getUploadKey();
                    answers.add(buildAnswer("", "", answerValue, option, uploadKey));
                } else if (itemType.equals("H")) {
                    LocationItemView locationView = (LocationItemView) formContainer.getChildAt(i);
                    // Only the address is sent; the container's gpsLatitude and gpsLongitude
                    // fields are not read here.
                    answerValue = locationView.getAddress();
                    uploadKey = locationView.getUploadKey();
                    answers.add(buildAnswer("", "", "", answerValue, uploadKey));
                } else if (itemType.equals("J")) {
                    answerValue = ((EmailItemView) formContainer.getChildAt(i)).getText();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else if (itemType.equals("K")) {
                    answerValue = ((PhoneFormItem) formContainer.getChildAt(i)).getText();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else if (itemType.equals("L")) {
                    answerValue = ((NumberFormItem) formContainer.getChildAt(i)).getText();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else if (itemType.equals("M") || itemType.equals("T")) {
                    BarcodeEditView barcodeView = (BarcodeEditView) formContainer.getChildAt(i);
                    String barcodeValue = barcodeView.getBarcode();
                    option = barcodeView.getDetail();
                    answers.add(buildAnswer("", "", barcodeValue, option, ""));
                } else if (itemType.equals("P")) {
                    WeatherItemView weatherView = (WeatherItemView) formContainer.getChildAt(i);
                    String weatherText = weatherView.getTextWeather();
                    String tempText = weatherView.getTextTemperature();
                    String precipText = weatherView.getTextPrecipitation();
                    // The values "1", "2" and "3" mark weather, temperature and precipitation,
                    // always in that order.
                    answers.add(buildAnswer("", "", "1", weatherText, ""));
                    answers.add(buildAnswer("", "", "2", tempText, ""));
                    answers.add(buildAnswer("", "", "3", precipText, ""));
                } else if (itemType.equals("R")) {
                    answerValue = ((BrieFormEditTextArea) formContainer.getChildAt(i)).getText();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else if (itemType.equals("Z")) {
                    MemoItemView memoView = (MemoItemView) formContainer.getChildAt(i);
                    answerValue = memoView.getItemInfo().getText();
                    answers.add(buildAnswer("", "", "", answerValue, ""));
                } else {
                    Logger.debug(logTag, "UNDEFINED PATTERN");
                }
            } else {
                // Radio lists send the selected sub-option value and its label.
                BrieFormRadioList radioList = (BrieFormRadioList) formContainer.getChildAt(i);
                String radioValue = radioList.getSelectedSubOptionValue();
                answerValue = radioList.getSelectedText();
                answers.add(buildAnswer("", "", radioValue, answerValue, ""));
            }

            subItem.setReportSubAnswer(answers);
            subItems.add(subItem);
        }

        return subItems;
    }

    /**
     * Returns only the checked receivers, each copied into a new Receiver that carries just its id
     * and name. Any formCode other than "Y" returns an empty list without touching the children.
     */
    public ArrayList<app.response.ReceiverList.Receiver> getReceivers(String formCode) {
        ArrayList<app.response.ReceiverList.Receiver> selectedReceivers = new ArrayList<>();
        if (formCode.compareTo("Y") == 0) {
            // Child 0 must be the receiver selector in this layout, or the cast throws.
            ReceiverItemView receiverView = (ReceiverItemView) formContainer.getChildAt(0);
            for (int i = 0; i < receiverView.getReceiver().size(); i++) {
                app.response.ReceiverList.Receiver receiver = new app.response.ReceiverList.Receiver();
                if (receiverView.getReceiver().get(i).checked) {
                    receiver.setReceiverId(receiverView.getReceiver().get(i).getReceiverId());
                    receiver.setReceiverName(receiverView.getReceiver().get(i).getReceiverName());
                    selectedReceivers.add(receiver);
                }
            }
        }
        return selectedReceivers;
    }

    /**
     * Packs one answer record. Callers put paths, selections and barcodes in value and the shown
     * text in title, which is stored as the value text.
     */
    public final ReportSendRequest.ReportSub.ReportSubAnswer buildAnswer(String order, String option, String value, String title, String uploadKey) {
        ReportSendRequest.ReportSub.ReportSubAnswer answer = new ReportSendRequest.ReportSub.ReportSubAnswer();
        answer.setReportSubOrder(order);
        answer.setReportSubOptionValue(option);
        answer.setReportSubValue(value);
        answer.setReportSubValueText(title);
        answer.setUploadKey(uploadKey);
        return answer;
    }

    /**
     * Shows a required-field message, then returns the scroll view to scrollY. With skipLabel
     * false, fieldName is put into the required_field resource string; with skipLabel true,
     * fieldName itself is the whole message.
     */
    public final void showRequiredDialog(String fieldName, final int scrollY, boolean skipLabel) {
        String message = String.format(activity.getString(R.string.required_field), fieldName);
        if (skipLabel) {
            message = fieldName;
        }

        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = activity.getString(R.string.input);
        dialog.message = message;
        dialog.setButton(null, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the scroll runs, both on the button press.
                dialog.dismiss();
                scrollView.smoothScrollTo(0, scrollY);
            }
        });
        // Cancelling the dialog scrolls to the same spot, so the missing field comes back into
        // view either way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                scrollView.smoothScrollTo(0, scrollY);
            }
        });

        dialog.show();
    }

    /**
     * Casts the child at index to FormItemView; an out-of-range index gives a null child, and
     * getType then throws.
     */
    public String getItemType(int index) {
        return ((FormItemView) formContainer.getChildAt(index)).getType();
    }
}
