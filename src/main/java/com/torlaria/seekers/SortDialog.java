/*
 * Shows a single-choice dialog for sorting seekers, with "By Date" at index 0 and "By Distance" at
 * index 1. The dialog opens on Constant.iSortIndex. Picking the sort already held in
 * Constant.iSeekerSort only shows an "already sorted" alert. Picking the other one stores it and
 * asks the Seeker screen to reload with that sort id. The dialog is dismissed after either choice.
 */
package com.torlaria.seekers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.R;

/**
 * Seeker Data Sorting
 *
 */
public class SortDialog{
	
	private Context context;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	private String strTitle =  "Sort Seeker by";
	private Seeker seeker;
	
	private CharSequence[] csSort = {"By Date", "By Distance"};
	
	public SortDialog(Context context, Seeker seeker){
		this.context = context;
		this.seeker = seeker;
	}
	
	public void showDialog(){
		
		// A failure while building the custom title is logged, and setup then continues with the
		// builder as it stands.
		try {
			builder = new AlertDialog.Builder(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			builder.setInverseBackgroundForced(true);
			
			View v = inflater.inflate(R.layout.dialog_title, null);
			TextView tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
			tvDialogTitle.setText(strTitle);
			builder.setCustomTitle(v);

		} catch (Exception e) {
			Log.e("showDialog Exception", e.toString());
		}
		
		// The checked item index must match csSort's order, because the same number is stored back
		// into iSortIndex.
		builder.setSingleChoiceItems(csSort, Constant.iSortIndex, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		    	System.out.println("Item Clicked::" + item);
		    	String sort_Get_ID = null;
		    	switch(item){
		    	
		    	case 0:
		    		// Parsing state is reset and the selection stored even when no reload follows.
		    		Constant.iSeekerParsing = 0;
		    		Constant.iSortIndex = item;
		    		if(Constant.iSeekerSort == 0){
		    			Constant.iInternetDialog = 0;
		    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.sort_result), context.getResources().getString(R.string.data_already_sorted_by_date), true, seeker);
		    		}else{
			    		Constant.iSeekerSort = 0;
						// The id is sent as a string. Example: when iSeekerSort is 1, choosing
						// date sets it to 0 and calls refreshSeekerData("0", context).
						sort_Get_ID = String.valueOf(Constant.iSeekerSort);
			    		seeker.refreshSeekerData(sort_Get_ID, context);
		    		}
		    		break;
		    		
		    	case 1:
		    		Constant.iSeekerParsing = 0;
		    		Constant.iSortIndex = item;
		    		if(Constant.iSeekerSort == 1){
		    			Constant.iInternetDialog = 0;
		    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.sort_result), context.getResources().getString(R.string.data_already_sorted_by_distance), true, seeker);
		    		}else{
		    			Constant.iSeekerSort = 1;
						sort_Get_ID = String.valueOf(Constant.iSeekerSort);
						seeker.refreshSeekerData(sort_Get_ID, context);
		    		}
		    		break;
		    	}
		    	dialog.dismiss();
		    }
		});

		alert = builder.create();
		
		alert.show();
		
	}
	
}
