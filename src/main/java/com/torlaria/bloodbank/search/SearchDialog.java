/*
 * Shows a one-field dialog that either runs a city search for blood banks or writes a typed city
 * name back into the screen that opened it. The constructor files the caller into one typed field
 * by its runtime class, and onCreate builds the view. onClick then picks the action from the
 * shared static values Constant.iPeopleBloodBankUser and Constant.iSearch. The search path goes
 * through searchData, which posts the city with VolleyDataProvider and hands results to srchData;
 * that handler exists only for BloodBank or TempMap callers.
 */
package com.torlaria.bloodbank.search;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midabex.bloodbank.AddBloodBank;
import com.midabex.bloodbank.BloodBank;
import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.donor.Donor;
import com.torlaria.register.Register;
import com.torlaria.seekers.AddSeekerDetail;
import com.torlaria.seekers.Seeker;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.user.MyInfo;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SearchDialog extends Dialog implements CommonInterface,View.OnClickListener {
	
	private EditText etName;
	private TextView tvTitle;
	private Button btnSearchCity,btnCancel;
	private String strTitle,strBtnTitle;
	private Context context;
	/**
	 * Holds the trimmed input for the city cases 5, 6 and 7 of onClick.
	 */
	private String cityname;
	// For setting activity which created this dialog
	private Seeker seeker;
	private Donor donor;
	private BloodBank bloodBank;
	private Register register;
	private AddBloodBank addbloodbank;
	private AddSeekerDetail addseekerdetail;
	/**
	 * Stays null unless the caller is a BloodBank or TempMap, so searchData passes null as the
	 * handler for any other caller.
	 */
	private SearchData srchData;
	private MyInfo myinfo;
	private TempMap gmapActivity;
	
	/**
	 * Only the first matching type is stored, and a caller matching none leaves every typed field
	 * null. Which field is filled decides which onClick case can use it: case 5 reads
	 * addseekerdetail, case 6 addbloodbank and case 7 myinfo.
	 */
	public SearchDialog(Context context, CommonInterface activity,String strTitle,String strBtnTitle) {
		super(context);
		this.context=context;
		this.strTitle=strTitle;
		this.strBtnTitle=strBtnTitle;
		if (activity instanceof Seeker) {
			seeker = (Seeker) activity;
		} else if (activity instanceof Donor) {
			donor = (Donor) activity;
		} else if (activity instanceof BloodBank) {
			bloodBank = (BloodBank) activity;
			srchData=new SearchData(context, bloodBank);
		} else if (activity instanceof Register) {
			register = (Register) activity;
		} else if(activity instanceof AddBloodBank) {
			addbloodbank = (AddBloodBank) activity;
		}else if(activity instanceof AddSeekerDetail) {
			addseekerdetail = (AddSeekerDetail) activity;
		}else if(activity instanceof MyInfo) {
			myinfo = (MyInfo) activity;
		}else if(activity instanceof TempMap) {
			gmapActivity = (TempMap) activity;
			srchData=new SearchData(context, gmapActivity);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(context);
	    // Inflated with no parent because setContentView attaches it to the dialog window
	    // afterwards.
	    View searchDialog = factory.inflate(R.layout.searchcity, null); 
	    etName=(EditText)searchDialog.findViewById(R.id.et_searchcity_value);
	    btnSearchCity=(Button) searchDialog.findViewById(R.id.btn_searchcity_search);
	    btnCancel=(Button) searchDialog.findViewById(R.id.btn_searchcity_cancel);
	    tvTitle=(TextView) searchDialog.findViewById(R.id.tv_searchcity_title);
	    btnSearchCity.setOnClickListener(this);
	    btnCancel.setOnClickListener(this);
	    // The titles come from the constructor, so the same layout serves both search and
	    // city-entry prompts.
	    tvTitle.setText(strTitle);
	    btnSearchCity.setText(strBtnTitle);
	    setContentView(searchDialog);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_searchcity_search:
			// Which screen opened the dialog
			switch (Constant.iPeopleBloodBankUser) {
			// Case 3 acts only when Constant.iSearch is 5; any other value leaves the dialog open
			// and does nothing.
			case 3:
				switch (Constant.iSearch) {
				case 5:
					try {
						// The trimmed name needs at least three characters, as the value posted
						// is trimmed.
						if(etName.getText().toString().trim().length()>2){
							dismiss();
							// The icon and iSearchMenu get the same reset as the cancel button, so
							// both ways out leave the menu in one state.
							Constant.menuSearch.setIcon(R.drawable.search_icon);
							Constant.iSearchMenu=3;
							searchData(context);
						}else{
							// iInternetDialog is a shared static set to 0 before each input or
							// connection alert here; showError sets it to 4 instead.
							Constant.iInternetDialog=0;
							new CheckConnection(context).showAlertDialog(context, 
									context.getResources().getString(R.string.search), 
									context.getResources().getString(R.string.add_minimum_char_for_search), 
									true,bloodBank);
						}
					} catch (Exception e) {
						Log.e("searchdialogcity bloodbank exception", e.toString());
					}
					
					break;

				default:
					break;
				}
				
				break;
			case 5:
				// Example: " ab " trims to "ab" (length 2) and raises the minimum-characters
				// alert, while "abc" (length 3) is copied into the opener's tvCity and the dialog
				// closes.
				cityname=etName.getText().toString().trim();
				if(cityname.length()>2){
					addseekerdetail.tvCity.setText(cityname);
					dismiss();
				}else{
					Constant.iInternetDialog=0;
					new CheckConnection(context).showAlertDialog(context, 
							context.getResources().getString(R.string.enter_city), 
							context.getResources().getString(R.string.add_minimum_char_for_city), 
							true,addseekerdetail);
				}
				break;
			case 6:
				cityname=etName.getText().toString().trim();
				if(cityname.length()>2){
					addbloodbank.tvCity.setText(cityname);
					dismiss();
				}else{
					Constant.iInternetDialog=0;
					new CheckConnection(context).showAlertDialog(context, 
							context.getResources().getString(R.string.enter_city), 
							context.getResources().getString(R.string.add_minimum_char_for_city), 
							true,addbloodbank);
				}
				break;
			case 7:
				cityname=etName.getText().toString().trim();
				if(cityname.length()>2){
					myinfo.tvCity.setText(cityname);
					dismiss();
				}else{
					Constant.iInternetDialog=0;
					new CheckConnection(context).showAlertDialog(context, 
							context.getResources().getString(R.string.enter_city), 
							context.getResources().getString(R.string.add_minimum_char_for_city), 
							true,myinfo);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.btn_searchcity_cancel:
			Constant.menuSearch.setIcon(R.drawable.search_icon);
			Constant.iSearchMenu=3;
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles only Seeker, Donor, BloodBank and Register. A BloodBank also gets a fresh SearchData
	 * bound to it, so a later search reports to that screen. Fields set by earlier calls are not
	 * cleared.
	 */
	public void setActivity(BaseSlidingActivity activity) {
		if (activity instanceof Seeker) {
			seeker = (Seeker) activity;
		} else if (activity instanceof Donor) {
			donor = (Donor) activity;
		} else if (activity instanceof BloodBank) {
			bloodBank = (BloodBank) activity;
			srchData=new SearchData(context, bloodBank);
		} else if (activity instanceof Register) {
			register = (Register) activity;
		}
	}
	/**
	 * Posts searchType "3" and the trimmed city to the "getSearchResults" call, with this dialog
	 * as the CommonInterface. Any exception while building or sending the request is swallowed.
	 * Without a connection, an internet alert is shown and no request is made.
	 */
	public void searchData(Context ctx) {  
		if(new CheckConnection(ctx).isConnectingToInternet()){
			try{
				ArrayList<BasicNameValuePair> postparams=new ArrayList<BasicNameValuePair>();
				postparams.add(new BasicNameValuePair("searchType","3"));
				postparams.add(new BasicNameValuePair("city", etName.getText().toString().trim()));
				new VolleyDataProvider(ctx).getBloodBankDataFromServer(srchData, "getSearchResults", postparams,this);
			}catch (Exception e) {}
		}else{
			Constant.iInternetDialog=0;
			new CheckConnection(ctx).showAlertDialog(ctx, 
					ctx.getResources().getString(R.string.internet_error), 
					ctx.getResources().getString(R.string.internet_connection_not_available), 
					true,this);
		}
	}

	/**
	 * Shows the blood bank data error alert after setting iInternetDialog to 4, unlike the 0 used
	 * by the input and connection alerts.
	 */
	@Override
	public void showError() {
		Constant.iInternetDialog=4;
		new CheckConnection(context).showAlertDialog(context, 
				context.getResources().getString(R.string.bloodbank_detail), 
				context.getResources().getString(R.string.error_bloodbank_data), 
				true,this);
	}

}
