/*
 * A form item that shows a titled Spinner over a list of option titles and keeps a matching list
 * of option values at the same indexes. setViewItem loads a report sub-item: it copies its
 * metadata, builds the title and value lists, and selects the default option. setOptions refills
 * the shared items list in place, so the adapter built in initView keeps showing it. Reads such as
 * getSelectOpt and getSelectedText map the spinner's current position into these two lists.
 */
package com.valmeto.echeckform.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmeto.echeckform.mfmc.R;

import common.text.StringUtils;
import util.log.Logger;
import app.form.widget.FormItemView;
import app.response.ReportForm;

import java.util.ArrayList;

public class BrieFormSpinner extends FormItemView implements AdapterView.OnItemSelectedListener 
{
	public ItemAdapter adapter;
	
	public TextView textView = null;
	public Spinner spinner = null;
	
    /**
     * items is the same list object the adapter displays; values must stay the same length and
     * order, because getSelectOpt reads it at the spinner position.
     */
    public ArrayList<String> items;   
    public ArrayList<String> values;  
    
    public final String tag 						= getClass().getSimpleName();
	
	public BrieFormSpinner(Context context) 
	{
		super(context);
		Logger.log(tag, "BrieFormSpinner con");
		initView(context);
	}
	
	public BrieFormSpinner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}
	
	public boolean isSelectionValid()
	{
		// Only a required ("Y") item can fail: it is valid when the spinner has a position other
		// than INVALID_POSITION. Any other required value passes.
		if("Y".equals(this.getRequired())) return spinner.getSelectedItemPosition() != Spinner.INVALID_POSITION;
		
		return true;
	}

	public final void initView(Context context) 
	{
		this.setType("B");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.template_spinner, this, true);
		
		textView = (TextView)findViewById(R.id.tv_text);
		spinner = (Spinner)findViewById(R.id.sp_spinner);
		
        items = new ArrayList<String>();   
        values = new ArrayList<String>();  
        ArrayList<ReportForm.ReportSub.ReportOption> defaultOptions = new ArrayList<ReportForm.ReportSub.ReportOption>();

        
        // The adapter wraps the items list itself, which is why setOptions edits it rather than
        // replacing it.
        adapter = new ItemAdapter(getContext(), android.R.layout.simple_spinner_item, items, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spinner.setAdapter(adapter);  
        spinner.setOnItemSelectedListener(this);  

	}
	
	public void setOptions(ArrayList<String> options, ArrayList<String> values)
	{
		// Clearing and refilling keeps the adapter's reference valid; notifyDataSetChanged then
		// redraws the spinner from the new contents.
		this.items.clear();
		this.items.addAll(options);
		
		this.values.clear();
		this.values.addAll(values);
		
		  adapter.notifyDataSetChanged();
	}
	
	
	public String getSelectOpt(){
		int pos = spinner.getSelectedItemPosition();
		// Needs a current selection, since the position is used directly as an index into values.
		return values.get(pos);
		
	}
	public int getSelected()
	{
		return spinner.getSelectedItemPosition();
	}
	
	public String getSelectedText()
	{
		return items.get(spinner.getSelectedItemPosition());
	}
	
	public Spinner getSpinner()
	{
		return spinner;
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	public void setPrompt(String text)
	{
		spinner.setPrompt(text);
	}
	
	public void setSelection(int index)
	{
		spinner.setSelection(index);
	}
	
	public void setTitleText(String text)
	{
		setTitle(text);
		textView.setText(text);
		// The title is also the prompt shown above the spinner's dropdown.
		setPrompt(text);
	}
	public void setViewItem(ReportForm.ReportSub item){
		
		this.setSubSeq(item.getReportSubSeq());
		setTitleText(item.getReportSubTitle());
		this.setRequired(item.getReportSubRequiredYn());
		this.setStrSortNum(item.getReportSubSortNum());
         			         			
		ArrayList<String> arrayDsp = new ArrayList<String>();
		ArrayList<String> arrayVal = new ArrayList<String>();
		
		int nIndex = 0;
	      			         			
		// Builds the title and value lists in the same order. The last option marked "Y" becomes
		// the selection: with options A (N), B (Y), C (Y), nIndex ends at 2. With no "Y" option,
		// it stays at 0.
		for(int j=0;j<item.getReportSubOptions().size();j++){
			
			arrayDsp.add(((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubOptionTitle());
			arrayVal.add(((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubOptionValue());
			
			if("Y".equals(((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubDefaultCheckYn())){
				    nIndex = j;
				    
				    StringUtils.logIndex( "nIndex : ", nIndex, tag );
		   		    Logger.log(tag,"TITLE : "+((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubOptionTitle());
					Logger.log(tag,"default : "+((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubDefaultCheckYn());
				
			}else{
				 Logger.log(tag,"TITLE : "+((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubOptionTitle());
	   		     Logger.log(tag,"default : "+((ReportForm.ReportSub.ReportOption) item.getReportSubOptions().get(j)).getReportSubDefaultCheckYn());
			}
		}			    
		
		// Options are loaded before setSelection so the chosen index exists in the adapter.
		this.setOptions(arrayDsp, arrayVal);			
		this.setSelection(nIndex);
}
	
	/**
	 * Adapter that styles the spinner rows. Its items field refers to the list passed in, the
	 * outer items list.
	 */
	public class ItemAdapter extends ArrayAdapter< String >
	{
		public ArrayList<String> 		items = new ArrayList<String>();
		public Context 				context;

		public ItemAdapter(Context context, int resourceId, ArrayList< String > items, ArrayList<String> dsp)
		{
			super(context, resourceId, items);
			new ArrayList<Integer>();
			this.items 	= items;
			this.context= context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			View workingView = convertView;

			// A recycled row is reused; a new dropdown row is inflated only when none is given.
			if (workingView == null)
			{
				workingView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			}

			final TextView textView = (TextView) workingView.findViewById(android.R.id.text1);
            textView.setText(items.get(position));
            textView.setTextColor(Color.BLACK);
            // The dropdown rows use black 16sp text, while the closed spinner below uses dark
            // grey.
            textView.setTextSize(16);
			
			return workingView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			View workingView = convertView;

			if (workingView == null)
			{
				workingView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			final TextView textView = (TextView) workingView.findViewById(android.R.id.text1);
            textView.setText(items.get(position));
            
            textView.setTextColor(0xFF333333);
	        textView.setTextSize(16);

			return workingView;
		}
	}
}
