/*
 * A form item that lets the user choose receivers in a ReceiverSelectDialog and shows the checked
 * ones on its select button. The widget keeps one receivers list, filled either by setReceiver or
 * by the dialog's confirm button. The button text and getSelectedReceiverCount both read each
 * item's checked flag in that list. initView inflates the layout and finds the views, so it runs
 * in both constructors before any other call.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import app.form.widget.FormItemView;
import app.form.widget.ReceiverSelectDialog;
import app.model.ChecklistItem;

import java.util.ArrayList;

public class BrieFormReceiver extends FormItemView implements View.OnClickListener 
{
	public Context context 				= null;
	public TextView textView 				= null;
	public Button selectButton 			= null;
	/**
	 * Holds every offered receiver, not only the chosen ones; selection lives in each item's
	 * checked flag.
	 */
	public ArrayList<ChecklistItem> receivers;
	
	public BrieFormReceiver(Context context) 
	{
		super(context);
		initView(context);
	}
	
	public BrieFormReceiver(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}

	public final void initView(Context context) 
	{
		this.context = context;
		this.receivers = new ArrayList<ChecklistItem>();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The template is attached to this view, so the findViewById lookups below search the
        // inflated children.
        inflater.inflate(R.layout.template_receiver, this, true);
        
        textView = (TextView)findViewById(R.id.tv_text);
        selectButton = (Button)findViewById(R.id.btn_select);
        selectButton.setOnClickListener(this);
	}
	
	public ArrayList<ChecklistItem> getReceiver()
	{
		return receivers;
	}
	
	public TextView getTextView()
	{
		return textView;
	}
	
	public String getTitleText()
	{
		return textView.getText().toString();
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.btn_select)
		{
			final ReceiverSelectDialog dialog = new ReceiverSelectDialog(context, receivers);
			dialog.titleText = context.getString(R.string.select_receiver);
			
			
			// Cancel unchecks every item in the widget's own list and blanks the button, so a
			// later count is zero.
			dialog.setNegativeButton(null, 0, new View.OnClickListener()
			{
				

				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
					
					for(int i=0; i<receivers.size(); i++)
					{
						receivers.get(i).checked = false;
					}
					
					selectButton.setText("");
				}
			});
			
			dialog.setPositiveButton(null, 0, new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
					
					// Confirm replaces the widget's entries with the dialog's list, then rebuilds
					// the button text from the checked flags.
					receivers.clear();
					for(int i=0; i<dialog.receivers.size(); i++) {}
					receivers.addAll(dialog.receivers);
					
					refreshSelectedText();
				}
			});
			
			dialog.show();
		}
	}

	@Override
	public void setEnabled(boolean enable)
	{
		// Only the select button is toggled; super.setEnabled is not called.
		selectButton.setEnabled(enable);
	}
	
	public void setReceiver(ArrayList<ChecklistItem> receivers)
	{
		// The contents are copied into this widget's existing list instance rather than keeping
		// the caller's list object.
		this.receivers.clear();
		this.receivers.addAll(receivers);
		
		refreshSelectedText();
	}
	
	public void setTitleText(String text)
	{
		setTitle(text);
		textView.setText(text);
	}
	
	// Shows the checked receivers as "note(label), note(label)"
	public void refreshSelectedText()
	{
		String text = "";
		
		for(int i=0; i<receivers.size(); i++)
		{
			if(receivers.get(i).checked)
			{
				// The separator goes in only once text is non-empty, so the result has no leading
				// comma; with items 1 and 3 of 3 checked, it gets one separator.
				if(text.length() > 0) text = StringUtils.concat(text, ", ");
				text = StringUtils.format("%s(%s)", new Object[]{receivers.get(i).note, receivers.get(i).label}, StringUtils.builder(text));
			}
		}
		
		selectButton.setText(text);
	}
	
	public int getSelectedReceiverCount()
	{
		// Returns 0 for an empty list or when nothing is checked.
		int count = 0;
		
		for(int i=0; i<receivers.size(); i++)
		{
			if(receivers.get(i).checked) count++;
		}
		
		return count;
	}
}
