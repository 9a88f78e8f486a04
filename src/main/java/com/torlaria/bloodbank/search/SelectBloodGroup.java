package com.torlaria.bloodbank.search;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlaria.bloodbank.googlemap.TempMap;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorAdapter;
import com.torlaria.donor.DonorData;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.seekers.Seeker;
import com.torlaria.seekers.SeekerAdapter;
import com.torlaria.seekers.SeekerData;
import com.torlaria.seekers.SeekerGetSet;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * FLAG_ACTIVITY_CLEAR_TASK and android.app.FragmentTransaction both need API 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelectBloodGroup extends LinearLayout implements View.OnClickListener, CommonInterface {

	public ImageView ivAplus, ivAminus, ivBplus, ivBminus, ivABplus,ivABminus, ivOplus,ivOminus,ivCancel;
	
	private EditText etSearchCity;

	Button btnSearch;

	/**
	 * Holds the groups picked in this view. Entries only come from the toggles, so each group
	 * appears at most once while the Constant flags stay in step with it. It is emptied after
	 * every search.
	 */
	public ArrayList<String> arryBloodGroupSearch = new ArrayList<String>();

	String strBloodGroupSelection;

	public String bloodGroup, strSearchCity;

	private String strSearchType = "";

	DonorData selectedDonorData;

	private SearchData searchData;

	private Seeker seeker;

	private Donor donor;

	private TempMap gmapActivity;

	SeekerData selectedSeekerData;

	FragmentTransaction fragmentTrans;

	Seeker seekerFragment;

	Donor donorFragment;

	Bundle bundle;

	private Context context;

	/**SelectBloodGroup Constructor*/
	public SelectBloodGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout. Every id looked up below must exist in that layout, or the listener setup
		// throws.
		View view = inflater.inflate(R.layout.bloodgroup_selection_sample, this);

		ivAplus = (ImageView) view.findViewById(R.id.iv_aplus);
		ivAminus= (ImageView) view.findViewById(R.id.iv_aminus);
		ivBplus= (ImageView) view.findViewById(R.id.iv_bplus);
		ivBminus= (ImageView) view.findViewById(R.id.iv_bminus);
		ivABplus= (ImageView) view.findViewById(R.id.iv_abplus);
		ivABminus= (ImageView) view.findViewById(R.id.iv_abminus);
		ivOplus= (ImageView) view.findViewById(R.id.iv_oplus);
		ivOminus= (ImageView) view.findViewById(R.id.iv_ominus);
		ivCancel = (ImageView) view.findViewById(R.id.iv_cancel_search);

		etSearchCity= (EditText) view.findViewById(R.id.et_city);
		btnSearch= (Button) view.findViewById(R.id.btnSearchBloodGroup);

		ivAplus.setOnClickListener(this);
		ivAminus.setOnClickListener(this);
		ivBplus.setOnClickListener(this);
		ivBminus.setOnClickListener(this);
		ivABplus.setOnClickListener(this);
		ivABminus.setOnClickListener(this);
		ivOplus.setOnClickListener(this);
		ivOminus.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}
	/** OnClick handling for A+,A-,B+,B-,AB+,AB-,O+,O-, Clear field and Search Blood Group button*/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_aplus:
			strBloodGroupSelection="A+";

			// The flag in Constant is the toggle state: 1 means A+ is not yet chosen, so the click
			// adds it; 0 means it is chosen, so the click removes it. Any other value ignores the
			// click. The same rule applies to each group below.
			switch (Constant.iAplus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivAplus.setImageResource(R.drawable.aplus_checkbox);
				Constant.iAplus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivAplus.setImageResource(R.drawable.selected_aplus_checkbox);
				Constant.iAplus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_aminus:
			strBloodGroupSelection="A-";
			switch (Constant.iAminus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivAminus.setImageResource(R.drawable.aminus_checkbox);
				Constant.iAminus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				Log.i("Blood Group Selection Checked", arryBloodGroupSearch.toString());
				ivAminus.setImageResource(R.drawable.selected_aminus_checkbox);
				Constant.iAminus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_bplus:
			strBloodGroupSelection="B+";
			switch (Constant.iBplus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivBplus.setImageResource(R.drawable.bplus_checkbox);
				Constant.iBplus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivBplus.setImageResource(R.drawable.selected_bplus_checkbox);
				Constant.iBplus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_bminus:
			strBloodGroupSelection="B-";

			switch (Constant.iBminus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivBminus.setImageResource(R.drawable.bminus_checkbox);
				Constant.iBminus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivBminus.setImageResource(R.drawable.selected_bminus_checkbox);
				Constant.iBminus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_oplus:
			strBloodGroupSelection="O+";

			switch (Constant.iOplus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivOplus.setImageResource(R.drawable.oplus_checkbox);
				Constant.iOplus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivOplus.setImageResource(R.drawable.selected_oplus_checkbox);
				Constant.iOplus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_ominus:
			strBloodGroupSelection="O-";

			switch (Constant.iOminus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivOminus.setImageResource(R.drawable.ominus_checkbox);
				Constant.iOminus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivOminus.setImageResource(R.drawable.selected_ominus_checkbox);
				Constant.iOminus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_abplus:
			strBloodGroupSelection="AB+";
			switch (Constant.iABplus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivABplus.setImageResource(R.drawable.abplus_checkbox);
				Constant.iABplus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivABplus.setImageResource(R.drawable.selected_abplus_checkbox);
				Constant.iABplus=0;
				break;

			default:
				break;
			}
			break;
			/** Set Image In Imageview, Change according to blood group */
		case R.id.iv_abminus:
			strBloodGroupSelection="AB-";

			switch (Constant.iABminus) {
			case 0:
				arryBloodGroupSearch.remove(strBloodGroupSelection);
				ivABminus.setImageResource(R.drawable.abminus_checkbox);
				Constant.iABminus=1;
				break;

			case 1:
				arryBloodGroupSearch.add(strBloodGroupSelection);
				ivABminus.setImageResource(R.drawable.selected_abminus_checkbox);
				Constant.iABminus=0;
				break;

			default:
				break;
			}
			break;
			/**OnClick ImageView Clear Edittext Field*/
		case R.id.iv_cancel_search:
			etSearchCity.setText("");
			break;
			/**OnClick Search Button TAB1 Search, TAB2 Search, Google Map Search*/
		case R.id.btnSearchBloodGroup:
			// The keyboard is hidden before results replace the view, using the city field's
			// window token.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearchCity.getWindowToken(), 0); 

			// User type 1 searches seekers with searchType "2", and type 2 searches donors with
			// searchType "1". Any other value does nothing and leaves the selection uncleared.
			switch (Constant.iPeopleBloodBankUser) {

			/**SearchType=2, Required Blood Group Search, Result Type -Seeker */ 
			case 1:
				strSearchType="2";

				/**OnClick Search Button Google Map Search, Result Type - Seeker*/
				if(Constant.isMapSearch) {
					// This line sits outside the try. In map mode, setActivity must already have
					// received a TempMap, and otherwise a Seeker (type 1) or a Donor (type 2).
					// Without that, this click throws.
					gmapActivity.searchMaster.setVisibility(View.GONE);
					/**OnClick Search Button Tab1 Search, Result Type - Seeker*/
				} else{
					seeker.bloodGroupDisplaySeeker.setVisibility(View.GONE);
					seeker.bloodGroupDisplaySeeker.ivAplus.setImageResource(R.drawable.aplus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivABplus.setImageResource(R.drawable.abplus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivBplus.setImageResource(R.drawable.bplus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivOplus.setImageResource(R.drawable.oplus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivAminus.setImageResource(R.drawable.aminus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivABminus.setImageResource(R.drawable.abminus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivBminus.setImageResource(R.drawable.bminus_checkbox);
					seeker.bloodGroupDisplaySeeker.ivOminus.setImageResource(R.drawable.ominus_checkbox);
				}
				// The menu state is set before the try, so it holds even if filtering throws.
				Constant.iSearchMenu=1;
				// Each search starts from a fresh list, so earlier results never leak into this
				// one.
				Constant.tempSeekerDetail=new ArrayList<SeekerGetSet>();	

				try {

					Constant.menuSearch.setIcon(R.drawable.search_icon);		
					/**OnClick Search Button Tab1 Search - check User Search Blood Group Search or City Search
					 * Required Blood Group Search or City Search Checking */
					if(arryBloodGroupSearch.size()>0) {

						// A city made only of whitespace counts as empty, so only the blood-group
						// filter runs, locally on the cached list with no network call.
						if(etSearchCity.getText().toString().trim().length() <=0) {

							// Each record is compared with every selected group. It is added once
							// per matching entry, so a duplicated entry would duplicate results.
							// An empty source list gives an empty result.
							for(int k  = 0; k<Constant.seekerDataDetail.size(); k++) {

								for(int i=0;i<arryBloodGroupSearch.size();i++) {

									// The match is exact and case-sensitive after trimming both
									// sides. For example, " A+ " matches "A+", but "a+" does not.
									if(Constant.seekerDataDetail.get(k).reqbloodgroup.trim().equals(arryBloodGroupSearch.get(i).trim())) {

										Constant.tempSeekerDetail.add(Constant.seekerDataDetail.get(k));

									} 
								}
							}
							// This shares the same list object that tempSeekerDetail points to; it
							// is not a copy.
							Constant.selectedSeekerDataDetail = Constant.tempSeekerDetail;
							/**Blood Group Search only (no City), Result Type - Seeker: show on Google Map */
							if(Constant.isMapSearch) {
								System.out.println("Redirect to Google Map Seeker");
								Intent i =new Intent(context,TempMap.class);
								// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
								// NEW_TASK. It clears the current task before TempMap starts, and
								// NO_ANIMATION plus overridePendingTransition(0, 0) suppress the
								// transition.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

								context.startActivity(i);
								gmapActivity.overridePendingTransition(0, 0);
							/**Tab1 Search, Result Type - Seeker */	
							} else {
								/**Set filtered Seeker Detail In listview*/
								seeker.seekerAdapter = new SeekerAdapter(Constant.selectedSeekerDataDetail,context,seeker);
								seeker.lvSeeker.setAdapter(seeker.seekerAdapter);
								seeker.seekerAdapter.notifyDataSetChanged();
							}

						} else {
							/**OnClick Search Button Within Google Map (Map Search), Tab1- Seaker City Search Call Method*/
							searchData(context);		
						}

					} else {

						// With neither a group nor a city, no search runs, but the panel has
						// already been hidden and the selection is cleared below.
						if(etSearchCity.getText().toString().trim().length() >0 ) {
							/**OnClick Search Button Within Google Map (Map Search), Tab1 - Seaker City Search Call Method*/
							searchData(context);									 
						}
					}

				} catch (Exception e) {
					Log.e("search Seeker Exception",e.toString());
				}
				// This runs even when the try block failed, so a failed search never carries its
				// selection into the next one.
				setCheckedValue();
				break;

				/**SearchType=1, Donor from Location Search, Result Type - Donor */
			case 2:
				Constant.iSearchMenu=2;
				strSearchType="1";
				/**OnClick Search Button Google Map Search, Result Type - Donor*/
				if(Constant.isMapSearch) {
					gmapActivity.searchMaster.setVisibility(View.GONE);
					/**OnClick Search Button Tab2 Search, Result Type - Donor*/
				}  else {
					donor.bloodGroupDisplayDonor.ivAplus.setImageResource(R.drawable.aplus_checkbox);
					donor.bloodGroupDisplayDonor.ivABplus.setImageResource(R.drawable.abplus_checkbox);
					donor.bloodGroupDisplayDonor.ivBplus.setImageResource(R.drawable.bplus_checkbox);
					donor.bloodGroupDisplayDonor.ivOplus.setImageResource(R.drawable.oplus_checkbox);
					donor.bloodGroupDisplayDonor.ivAminus.setImageResource(R.drawable.aminus_checkbox);
					donor.bloodGroupDisplayDonor.ivABminus.setImageResource(R.drawable.abminus_checkbox);
					donor.bloodGroupDisplayDonor.ivBminus.setImageResource(R.drawable.bminus_checkbox);
					donor.bloodGroupDisplayDonor.ivOminus.setImageResource(R.drawable.ominus_checkbox);
					donor.bloodGroupDisplayDonor.setVisibility(View.GONE);
				}
				// As for seekers, each donor search starts from a fresh result list.
				Constant.tempDonorDetail=new ArrayList<DonorGetSet>();		  

				try 
				{
					Constant.menuSearch.setIcon(R.drawable.search_icon);		

					/**OnClick Search Button Tab2 Search - check User Search Blood Group Search or City Search
					 * Required Blood Group Search or City Search Checking */
					if(arryBloodGroupSearch.size()>0) {
						if(etSearchCity.getText().toString().trim().length() <=0) {

							for(int k  = 0; k<Constant.donorDataDetail.size(); k++) {
								for(int i=0;i<arryBloodGroupSearch.size();i++) {
									// The match is an exact, trimmed, case-sensitive comparison,
									// the same as for seekers.
									if(Constant.donorDataDetail.get(k).bloodgroup.trim().equals(arryBloodGroupSearch.get(i).trim())) {
										Constant.tempDonorDetail.add(Constant.donorDataDetail.get(k));
									} 
								}
							}
							Constant.selectedDonorDataDetail = Constant.tempDonorDetail;
							/**Blood Group Search only (no City), Result Type - Donor: show on Google Map */
							if(Constant.isMapSearch) {
								System.out.println("Redirect to Google Map Donor");
								Intent i =new Intent(context,TempMap.class);
								// The same flag rule applies as in the seeker branch: CLEAR_TASK
								// needs NEW_TASK to clear the task.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
								context.startActivity(i);
								gmapActivity.overridePendingTransition(0, 0);	
								/**Tab2 Search, Result Type - Donor */
							} else {
								/**Set filtered Donor Detail In listview*/
								donor.tvDonorError.setVisibility(View.GONE);
								donor.donorAdapter=new DonorAdapter(Constant.selectedDonorDataDetail,context,donor);
								donor.lvDonor.setAdapter(donor.donorAdapter);
								donor.donorAdapter.notifyDataSetChanged();
							}					
						} else {
							searchData(context);
						}
					} else {
						if(etSearchCity.getText().toString().trim().length() >0 ) {
							/**OnClick Search Button Within Google Map (Map Search), Tab2 - Donor Location Search Call Method*/
							searchData(context);	
						}
					}				
				} catch (Exception e) {
					Log.e("search Donor Exception",e.toString());
				}
				setCheckedValue();
				break;
			default:
				break;
			}			
			break;
		default:
			break;
		}		
	}	

	/**OnClick Search Button TAB1 Search,TAB2 Search,Google Map Search, Clear Required Blood Group selection*/
	void setCheckedValue() {
		arryBloodGroupSearch.clear();		
		// The toggles go back to "not selected" with the list, or the next tap on a group picked
		// for this search would only deselect it.
		Constant.iAplus = Constant.iAminus = Constant.iBplus = Constant.iBminus = 1;
		Constant.iABplus = Constant.iABminus = Constant.iOplus = Constant.iOminus = 1;
	}

	/**Store the calling screen (Seeker, Donor or Google Map) and create the matching SearchData*/
	public void setActivity(CommonInterface activity) {
		if(activity instanceof Seeker)	{
			seeker=(Seeker) activity;
			// searchData is later handed to the Volley request, so it must match the screen that
			// shows the results.
			searchData = new SearchData(context, seeker);
		} else if(activity instanceof Donor) {
			donor=(Donor) activity;
			searchData = new SearchData(context, donor);
		}
		else if(activity instanceof TempMap) {
			gmapActivity =(TempMap)activity;
			searchData = new SearchData(context, gmapActivity);
		}
	}
	/**OnClick Search Button TAB1 Search,TAB2 Search,Google Map Search, Check Internet Connection and call method of getBloodBankDataFromServer Volley for search*/
	public void searchData(Context context) {
		if(new CheckConnection(context).isConnectingToInternet()) {
			try {
				System.out.println("SearchType::"+strSearchType);
				System.out.println("City Name::"+etSearchCity.getText().toString().trim());
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("searchType", strSearchType));
				params.add(new BasicNameValuePair("city", etSearchCity.getText().toString().trim()));

				// ArrayList.toString() gives "[A+, O-]"; stripping the brackets and spaces sends
				// "A+,O-". An empty selection sends "", so a city-only search still posts the
				// bloodGroups key.
				params.add(new BasicNameValuePair("bloodGroups", arryBloodGroupSearch.toString().replace("[", "").replace("]", "").replace(" ", "")));

				VolleyDataProvider vollyDataProvider = new VolleyDataProvider(context);
				vollyDataProvider.getBloodBankDataFromServer(searchData, "getSearchResults", params,this);

			} catch (Exception e) {
				Log.e("getSeekerData-Volley Exception",e.toString());
			}			
			// The list is cleared only after the params are built. Moving the clear earlier would
			// send an empty bloodGroups value.
			setCheckedValue();

		} else {
			// The shared dialog flag is set before showing the alert, and showError uses 4
			// instead. This view is passed as the dialog's CommonInterface callback.
			Constant.iInternetDialog=0;
			new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.internet_error),context.getResources().getString(R.string.internet_connection_not_available), true,this);
		}
	}
	/** CommonInterface Method Implementation, Show Error Popup, Based on current user type*/
	@Override
	public void showError() {
		// The flag is set before the switch, so it changes even for user types that show no popup.
		Constant.iInternetDialog=4;
		/**showError popup for Seeker data*/
		switch (Constant.iPeopleBloodBankUser) {

		case 1:
			new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.seeker_detail),context.getResources().getString(R.string.error_seeker_data), true,this);
			break;

			/**showError popup for Donor data*/
		case 2:
			new CheckConnection(context).showAlertDialog(context,context.getResources().getString(R.string.donor_detail),context.getResources().getString(R.string.error_donor_data), true,this);
			break;
		}

	}
}
