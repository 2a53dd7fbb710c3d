/*
 * A form item that shows one line of text in an inflated template and records it as the item's
 * title. setText and setTitleText both update the FormItemView title and the TextView. setViewItem
 * fills the item from a report sub-item, and its default text, when present, replaces the title on
 * screen.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import app.form.widget.FormItemView;
import app.response.ReportForm;

public class BrieFormText extends FormItemView {
	
	public TextView textView = null;
	
	public BrieFormText(Context context) 
	{
		super(context);
		initView(context);
	}

	public BrieFormText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}
	
	public final void initView(Context context) 
	{
		// Marks this item as type "G" in the FormItemView it extends.
		this.setType("G");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_text, this, true);
        
        textView = (TextView)findViewById(R.id.tv_text);
	}
	
	/**
	 * Reads the same TextView as getTitleText.
	 */
	public String getText()
	{
		return textView.getText().toString();
	}
	
	public TextView getTextView()
	{
		return textView;
	}
	
	public String getTitleText()
	{
		return textView.getText().toString();
	}
	
	public void setText(String text)
	{
		setTitle(text);
		textView.setText(text);
	}

	public void setTitleText(String text)
	{
		setTitle(text);
		textView.setText(text);
	}
	
	
	public void setViewItem(ReportForm.ReportSub item){
		
		this.setSubSeq(item.getReportSubSeq());
       	this.setTitleText(item.getReportSubTitle());
       	this.setStrSortNum(item.getReportSubSortNum());
       	
       	// Only a non-null, non-empty default text is applied; it overwrites the title just set,
       	// both in the view and through setTitle.
       	if( item.getReportSubDefaultText() != null && item.getReportSubDefaultText().length() >0) {
   		   this.setText(item.getReportSubDefaultText());
       	}

	}
	
}
