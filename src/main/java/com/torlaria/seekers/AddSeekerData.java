/*
 * Handles the JSON array a web call returns, using the runtime type of the caller passed in to
 * decide what to do with it. A result may go to shared static fields on Constant, to that caller's
 * views, or to stored preferences. Success is read from the first element; each matching caller
 * type then runs its own block, which usually ends in a CheckConnection alert dialog. List
 * responses are parsed into Constant lists and bound to a new adapter on the caller's list view.
 * The two preference methods write or blank the same SharedPreferences file named by
 * Constant.LOGIN_STATUS, both opened with MODE_MULTI_PROCESS.
 */
package com.torlaria.seekers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midabex.addsupport.AddSupport;
import com.midabex.addsupport.AddSupportAdapter;
import com.midabex.addsupport.AddSupportGetSet;
import com.midabex.bloodbank.AddBloodBank;
import com.midabex.bloodbank.BloodBankDetail;
import com.midabex.supporters.Supporters;
import com.midabex.supporters.SupportersAdapter;
import com.midabex.supporters.SupportersGetSet;
import com.midabex.userguide.UserGuide;
import com.midabex.userguide.UserGuideAdapter;
import com.midabex.userguide.UserGuideGetSet;
import com.midabex.volunteer.Volunteer;
import com.midabex.volunteer.VolunteerAdapter;
import com.torlaria.bloodbank.country.CityGetSet;
import com.torlaria.bloodbank.webservices.GenericData;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorGetSet;
import com.torlaria.register.Register;
import com.torlaria.user.ChangePassword;
import com.torlaria.user.Feedback;
import com.torlaria.user.ForgetPassword;
import com.torlaria.user.Message;
import com.torlaria.user.MyInfo;
import com.torlaria.user.Settings;
import com.torlaria.userdata.LoginData;
import com.torlaria.userdata.MyPostAdapter;
import com.torlaria.userdata.MyPostDetail;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.AboutUs;
import com.velbefen.CommonInterface;
import com.velbefen.ContactDialog;
import com.velbefen.CountryDetail;
import com.velbefen.R;
import com.velbefen.TermsCondition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides GenericData.loadData; the caller given to the constructor decides which blocks of
 * loadData run.
 */
public class AddSeekerData extends GenericData{
	
	/**
	 * The caller; its runtime type picks the blocks in loadData, and it is passed on to each alert
	 * dialog.
	 */
	private CommonInterface activity;
	private Context context;
	/**
	 * Set to the caller cast to Register whenever the Register block runs.
	 */
	private Register register;
	private ForgetPassword forgetPassword;
	public AddSeekerData(Context context,CommonInterface activity){
		this.context=context;
		this.activity=activity;
	}
	/**
	 * The type checks are separate ifs, not else-if, so a caller matching several types runs every
	 * matching block in the order written. The whole body sits in one try, so the first exception
	 * stops all later blocks.
	 */
	@Override
	public void loadData(JSONArray json) {
		try{
	    	JSONObject jObj = json.getJSONObject(0);
	    	System.out.println("Json Response::"+json);
	    	// Only the exact string "1" in element 0's success field counts as success; get
	    	// returns the raw value, so a numeric 1 fails equals and takes the failure branch.
	    	if(jObj.get("success").equals("1")){
	    		if(activity instanceof AddSeekerDetail){
	    			Constant.iSeekerParsing=0;
	    			Constant.iInternetDialog=1;
	    			// Most success dialogs pass true as the flag; only the MyPostDetail and MyInfo
	    			// blocks pass false.
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.add_seeker_detail), context.getResources().getString(R.string.seeker_added_successfully), true, activity);
	    		}
	    		if(activity instanceof AddBloodBank){
	    			Constant.iBloodbankParsing=0;
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.bloodbank), context.getResources().getString(R.string.bloodbank_added_successfully), true, activity);
	    		}
	    		if(activity instanceof BloodBankDetail){
	    			Constant.iBloodbankParsing=0;
	    			Constant.iInternetDialog=0;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.bloodbank_detail), context.getResources().getString(R.string.bloodbank_updated_successfully), true, activity);
	    		}
	    		if(activity instanceof Register){
	    			 register=(Register)activity;
	    			// Constant.isdesclaimer separates the two Register responses. When it is set,
	    			// the reply carries disclaimer text in page_content, and the flag is cleared
	    			// after the dialog. Otherwise the reply is a finished registration.
	    			if(Constant.isdesclaimer){
	    				Constant.strDisclaimer=jObj.getString("page_content");
	    				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.disclaimer), Constant.strDisclaimer, true, register);
	    				Constant.isdesclaimer=false;
	    			}else{
	    			   // The form is blanked before the dialog, both password fields included, so
	    			   // the submitted values do not stay on screen.
	    			   register.tvBloodGroup.setText("");
	    			   register.etFirstName.setText("");
	    			   register.etContactNumber.setText("");
	    			   register.etEmailAddress.setText("");
	    			   register.etPassword.setText("");
	    			   register.etConfirmPassword.setText("");
	    			   // Register's registration path is the only place that sets iInternetDialog
	    			   // to 2.
	    			   Constant.iInternetDialog=2;
	    			   new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.register), context.getResources().getString(R.string.registration_successfully_done), true, register);
	    			}
	    		}
	    		if(activity instanceof ForgetPassword){
	    			ForgetPassword forgetPassword=(ForgetPassword)activity;
	    			forgetPassword.etEmail.setText("");
	    			Constant.iInternetDialog=0;
    	    		new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.password_recovery), context.getResources().getString(R.string.password_recovery_message), true, forgetPassword);
	    		}
	    		if(activity instanceof MyPostDetail){
	    			Constant.iMyPostParsing=0;
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.myposts), context.getResources().getString(R.string.post_updated_successfully), false, activity);
	    		}
	    		if(activity instanceof ChangePassword){
	    			// The stored login is blanked first and strLogin reset to "Login", so after a
	    			// password change no saved session remains in preferences.
	    			setLogoutPreference();
	    			Constant.strLogin="Login";
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.password_update), context.getResources().getString(R.string.password_updated_successfully), true, activity);
	    		}
	    		if(activity instanceof Message){
	             int j;
	    			// Applies a confirmed deletion locally. Each trimmed id in usrMessageCount is
	    			// compared with every trimmed id in messageDataDetail, and matches are
	    			// removed. For example, selection ["7"] against ids "3", "7", "9" leaves "3"
	    			// and "9".
	    			for(int i=0;i<Constant.usrMessageCount.size();i++){
	    				Log.i("Delete Adapter", Constant.usrMessageCount.get(i).toString());
	    		    	String selectedId = Constant.usrMessageCount.get(i).toString().trim();	    		    	
							for(j=0; j<Constant.messageDataDetail.size(); j++){
								if(selectedId.equals(Constant.messageDataDetail.get(j).id.trim()))	{							
									Constant.messageDataDetail.remove(j);							
									Log.i("Message Data", Constant.messageDataDetail.toString());
								}
								
							}	    		   
						
	    			}
	    			
	    			 // The selection is emptied afterwards so the next deletion starts from no
	    			 // selected ids.
	    			 Constant.usrMessageCount.clear();
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.message_deletion), context.getResources().getString(R.string.message_deleted_successfully), true, activity);
	    		}
	    		if(activity instanceof MyInfo){
	    			// Profile fields are read from element 0 and saved. A failure inside
	    			// updateMyInfoPreference is caught and logged there, so the success dialog
	    			// below still appears.
	    			updateMyInfoPreference(jObj);
	    			Constant.iDonorParsing=0;
	    			Constant.iVolunteerParsing=0;
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.myinfo), context.getResources().getString(R.string.profile_updated_successfully), false, activity);
	    		}
	    		// Settings gets no dialog; its only effect is resetting iDonorParsing.
	    		if(activity instanceof Settings){
	    			Constant.iDonorParsing=0;
	    		}
	    		if(activity instanceof Feedback){
	    			Feedback feedback=(Feedback)activity;
	    			feedback.etSubject.setText("");
	    			feedback.etMessage.setText("");
	    			Constant.iInternetDialog=1;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.feedback_send_successfully), true, feedback);
	    		}
	    		if(activity instanceof CountryDetail){
	    			// Every element, including element 0 that carried success, is read as a city
	    			// with countryid, cityid and city_name. The records are appended to cityDetail
	    			// and tempCityName without clearing either list first.
	    			for (int i = 0; i < json.length(); i++) {
	      		    	JSONObject jObject = json.getJSONObject(i);
	      		    	CityGetSet citygetset=new CityGetSet();
	  			    	citygetset.countryId=jObject.getString("countryid");
	  			    	citygetset.cityId=jObject.getString("cityid");
	  			    	citygetset.cityName=jObject.getString("city_name");
	  			    	Constant.cityDetail.add(citygetset);
	  			    	Constant.tempCityName.add(citygetset.cityName);
	      		    }
	    			  // "other" goes only into the name list, so three cities parsed here add four
	    			  // names.
	    			  Constant.tempCityName.add("other");
	    		}
	    		if(activity instanceof MyPostAdapter){
	    			Constant.iInternetDialog=1;
	    			Constant.iMyPostParsing=0;
	    			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.post_deletion), context.getResources().getString(R.string.post_deleted_successfully), true, activity);
	    		}
	    		if(activity instanceof Volunteer){
	    			Volunteer volunteer=(Volunteer)activity;
	    			// A fresh list replaces volunteerDetail, dropping earlier entries. Each
	    			// element must hold every key read below, or getString throws and the list
	    			// stays partly filled with no adapter set.
	    			Constant.volunteerDetail=new ArrayList<>();
	    			 for (int i = 0; i < json.length(); i++) {
	           		    	JSONObject jsonVolunteerObject = json.getJSONObject(i);
	           		    	DonorGetSet volunteergetset=new DonorGetSet();
	           		    	volunteergetset.userid=jsonVolunteerObject.getString("user_id");
	           		    	volunteergetset.gcmid=jsonVolunteerObject.getString("gcm_id");
	           		    	volunteergetset.usertypeid = jsonVolunteerObject.getString("uType_id");
	       			    	volunteergetset.fname=jsonVolunteerObject.getString("fname");
	       			    	volunteergetset.lname=jsonVolunteerObject.getString("lname");
	       			    	volunteergetset.bloodgroup=jsonVolunteerObject.getString("bloodgroup");
	       			    	volunteergetset.birthdate=jsonVolunteerObject.getString("birthdate");
	       			    	volunteergetset.gender=jsonVolunteerObject.getString("gender");
	       			    	volunteergetset.contactno=jsonVolunteerObject.getString("contactno");
	       			    	volunteergetset.email=jsonVolunteerObject.getString("email");
	       			    	volunteergetset.countryid=jsonVolunteerObject.getString("country_id");
	       			    	volunteergetset.countryname=jsonVolunteerObject.getString("country_name");
	       			    	// The response gives a flag file name, which is appended to
	       			    	// Constant.strFlagPath.
	       			    	volunteergetset.countryflag=Constant.strFlagPath+jsonVolunteerObject.getString("country_flag");
	       			    	volunteergetset.countrycode=jsonVolunteerObject.getString("country_code");
	       			    	volunteergetset.cityid=jsonVolunteerObject.getString("city_id");
	       			    	volunteergetset.cityname=jsonVolunteerObject.getString("city_name");
	       			    	volunteergetset.address=jsonVolunteerObject.getString("address");
	       			    	volunteergetset.pincode=jsonVolunteerObject.getString("pincode");
	       			    	volunteergetset.lastdonated=jsonVolunteerObject.getString("lastDonated");
	       			    	volunteergetset.latitude=jsonVolunteerObject.getString("latitute");
	       			    	volunteergetset.longitude=jsonVolunteerObject.getString("longitute");
	       			    	volunteergetset.distance=jsonVolunteerObject.getString("distance");
	       			    	volunteergetset.image=jsonVolunteerObject.getString("vPhoto");
	       			    	volunteergetset.imageurl=jsonVolunteerObject.getString("imageurl");
	       			    	Constant.volunteerDetail.add(volunteergetset);
	       			    	
	       			    	 // When Constant.isMile is set, the distance is multiplied by 0.621
	       			    	 // and cut, not rounded, to one digit after the dot. For "2": 2 ×
	       			    	 // 0.621 = 1.242, text "1.242", dot at index 1, substring(0, 3) gives
	       			    	 // "1.2". Index i matches the item just added because the list started
	       			    	 // empty. A distance that is not a number makes parseDouble throw.
	       			    	 if (Constant.isMile) {

	  		        	    	String strDistanceKm=Constant.volunteerDetail.get(i).distance;
	  		        	    	
	  		        	    	String strDistance;
	  		        	    	Double dMile=(Double.parseDouble(strDistanceKm)*0.621);
	  		        	    	String strDistanceMie=java.math.BigDecimal.valueOf(dMile).toPlainString();
	  		        	    	strDistance= strDistanceMie.substring(0,strDistanceMie.indexOf(".")+2);
	  		        	    	Constant.volunteerDetail.get(i).distance=strDistance;
	  		        	    	
	  		        	    }
	       			    	
	         		    }
	    			 Log.i("volunteerDetail", ""+Constant.volunteerDetail.toString());
	    			 // The adapter is built once, over the whole list, and iVolunteerParsing
	    			 // becomes 1 only if every element parsed.
	    			 volunteer.volunteerAdapter=new VolunteerAdapter(Constant.volunteerDetail,context,volunteer);
	                 volunteer.lvVolunteer.setAdapter(volunteer.volunteerAdapter);
	                 Constant.iVolunteerParsing=1;
	    		}
	    		if(activity instanceof UserGuide){
	    			UserGuide userGuide=(UserGuide)activity;
	    			// User guides follow the same pattern as volunteers: a new list, one object
	    			// per element, then a new adapter on lvUserGuide and the parsing flag set to
	    			// 1.
	    			Constant.userGuideDetail=new ArrayList<>();
	    			 for (int i = 0; i < json.length(); i++) {
	           		    	JSONObject jObject = json.getJSONObject(i);
	           		    	UserGuideGetSet userguidegetset=new UserGuideGetSet();
	           		    	userguidegetset.userGuideId=jObject.getString("iUserGuideId");
	           		    	userguidegetset.title=jObject.getString("vTitle");
	           		    	userguidegetset.description=jObject.getString("tDescription");
	           		    	userguidegetset.image=jObject.getString("vImage");
	           		    	userguidegetset.status=jObject.getString("eStatus");
	           		    	userguidegetset.iamgeurl=jObject.getString("imageurl");
	       			    	Constant.userGuideDetail.add(userguidegetset);
	         		    }
	    			 userGuide.userGuideAdapter=new UserGuideAdapter(Constant.userGuideDetail,context,userGuide);
	    			 userGuide.lvUserGuide.setAdapter(userGuide.userGuideAdapter);
	    			 Constant.iUserGuideParsing=1;
	    		}
	    		if(activity instanceof AddSupport){
	    			AddSupport addSupport=(AddSupport)activity;
	    			// As with user guides, a missing key in any element aborts before the adapter
	    			// is set, leaving addSupportDetail partly filled.
	    			Constant.addSupportDetail=new ArrayList<>();
	    			 for (int i = 0; i < json.length(); i++) {
	           		    	JSONObject jObject = json.getJSONObject(i);
	           		    	AddSupportGetSet addsupportgetset=new AddSupportGetSet();
	           		    	addsupportgetset.addSupportId=jObject.getString("iAddSupportId");
	           		    	addsupportgetset.title=jObject.getString("vTitle");
	           		    	addsupportgetset.description=jObject.getString("tDescription");
	           		    	addsupportgetset.image=jObject.getString("vImage");
	           		    	addsupportgetset.status=jObject.getString("eStatus");
	           		    	addsupportgetset.iamgeurl=jObject.getString("imageurl");
	       			    	Constant.addSupportDetail.add(addsupportgetset);
	         		    }
	    			 addSupport.addSupportAdapter=new AddSupportAdapter(Constant.addSupportDetail,context,addSupport);
	    			 addSupport.lvAddSupport.setAdapter(addSupport.addSupportAdapter);
	    			 Constant.iAddSupportParsing=1;
	    		}
	    		if(activity instanceof Supporters){
	    			Supporters supporters=(Supporters)activity;
	    			// Supporter records carry two contact numbers, email, website link and display
	    			// id, in addition to the title, description and image keys the other lists
	    			// use.
	    			Constant.supporterDetail=new ArrayList<>();
	    			 for (int i = 0; i < json.length(); i++) {
	           		    	JSONObject jObject = json.getJSONObject(i);
	           		    	SupportersGetSet supportersgetset=new SupportersGetSet();
	           		    	supportersgetset.supportersId=jObject.getString("iSupportersId");
	           		    	supportersgetset.title=jObject.getString("vTitle");
	           		    	supportersgetset.description=jObject.getString("tDescription");
	           		    	supportersgetset.image=jObject.getString("vImage");
	           		    	supportersgetset.contactNo1=jObject.getString("vContactNo1");
	           		    	supportersgetset.contactNo2=jObject.getString("vContactNo2");
	           		    	supportersgetset.email=jObject.getString("vEmail");
	           		    	supportersgetset.websitelink=jObject.getString("vWebsiteLink");
	           		    	supportersgetset.displayId=jObject.getString("vDisplayId");
	           		    	supportersgetset.iamgeurl=jObject.getString("imageurl");
	       			    	Constant.supporterDetail.add(supportersgetset);
	         		    }
	    			 supporters.supporterAdapter=new SupportersAdapter(Constant.supporterDetail,context,supporters);
	    			 supporters.lvAddSupport.setAdapter(supporters.supporterAdapter);
	    			 Constant.iSupporterParsing=1;
	    		}
	    		if(activity instanceof LoginData){
	    			 // For LoginData the response body beyond success is not read; only
	    			 // Constant.seekerIntent is called with the context.
	    			 Constant.seekerIntent(context);
	    		}
	    		if(activity instanceof ContactDialog){
	    			Constant.iInternetDialog=0;
	    			ContactDialog contactDialog=(ContactDialog)activity;
	    			// ContactDialog shows the email text when isEmail is true. Donor below shows
	    			// that same text when isGcm is false, and both otherwise show the bloodbank
	    			// message text. ContactDialog sets iInternetDialog to 0 and Donor sets it to
	    			// 1.
	    			if(contactDialog.isEmail){
	    				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact), context.getResources().getString(R.string.email_sent_to_user), true, activity);
	    			}else{
	    				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact), context.getResources().getString(R.string.message_will_send_by_people_bloodbank), true, activity);
	    			}
	    		}
	    		if(activity instanceof Donor){
	    			Constant.iInternetDialog=1;
	    			Donor donor=(Donor)activity;
	    			if(donor.isGcm){
	    				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact), context.getResources().getString(R.string.message_will_send_by_people_bloodbank), true, activity);
	    			}else{
	    				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact), context.getResources().getString(R.string.email_sent_to_user), true, activity);
	    			}
	    		}
	    		if(activity instanceof AboutUs){
	    			AboutUs aboutUs=(AboutUs)activity;
	    			// The page text comes from page_content of element 0 and is also kept in
	    			// Constant.strAboutUs.
	    			Constant.strAboutUs=jObj.getString("page_content");
	    			aboutUs.tvAboutus.setText(Constant.strAboutUs);
	    		}
	    		if(activity instanceof TermsCondition){
	    			TermsCondition desclaimer=(TermsCondition)activity;
	    			// Shares Constant.strDisclaimer with the Register disclaimer path. Clearing
	    			// isdesclaimer here means a later Register response is handled as a
	    			// registration.
	    			Constant.strDisclaimer=jObj.getString("page_content");
	    			desclaimer.tvDesclaimer.setText(Constant.strDisclaimer);
	    			Constant.isdesclaimer=false;
	    		}
			   }else {
		        System.out.println("Response Failure");
		        Constant.iInternetDialog=0;
		        new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.error) ,jObj.get("message").toString(), true, activity);
		       }       
	    }
	    catch(Exception e){
	    			 	// Exceptions are only logged. Anything changed before the throw stays
	    			 	// changed, and no dialog from a later step is shown.
	    			 	Log.e("Exception", e.toString());
				   }
		
	}
	/**
	 * Sets ISLOGIN to false and overwrites every stored profile key with an empty string rather
	 * than removing it.
	 */
	public void setLogoutPreference() {
		
		SharedPreferences pref = context
				.getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
		
		// Clear the stored login data
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(Constant.ISLOGIN, false);
		editor.putString(Constant.FNAME, "");
		editor.putString(Constant.USERID, "");
		editor.putString(Constant.LOGINID, "");
		editor.putString(Constant.USERTYPEID, "");
		editor.putString(Constant.GCMID, "");
		editor.putString(Constant.LNAME, "");
		editor.putString(Constant.BLOODGROUP, "");
		editor.putString(Constant.BIRTHDATE, "");		
		editor.putString(Constant.GENDER, "");		
		editor.putString(Constant.CONTACTNO ,"");	
		editor.putString(Constant.EMAIL, "");
		editor.putString(Constant.COUNTRYNAME, "");
		editor.putString(Constant.COUNTRYID, "");
		editor.putString(Constant.COUNTRYCODE, "");
		editor.putString(Constant.COUNTRYFLAG, "");
		editor.putString(Constant.CITYID, "");		
		editor.putString(Constant.CITYNAME, "");		
		editor.putString(Constant.ADDRESS ,"");	
		editor.putString(Constant.PINCODE, "");
		editor.putString(Constant.LASTDONATED, "");
		editor.putString(Constant.LATITUDE, "");
		editor.putString(Constant.LONGITUDE, "");
		// LOGINID and PASSWORD are blanked here, although updateMyInfoPreference never writes
		// them.
		editor.putString(Constant.PASSWORD, "");
		
		// commit writes synchronously, and its boolean result is not checked.
		editor.commit();
	}
	/**
	 * Copies one response object into a DonorGetSet and then into preferences. Every key is read
	 * before the editor opens, so one missing key throws, is logged here, and leaves the stored
	 * profile untouched. ISLOGIN, LOGINID and PASSWORD are not written, so they keep their current
	 * values.
	 */
	public void updateMyInfoPreference(JSONObject jObj) {
	    	try{
	    		DonorGetSet usergetset=new DonorGetSet();
	    		usergetset.userid=jObj.getString("user_id");
	        	usergetset.usertypeid=jObj.getString("usertypeid");
	        	usergetset.gcmid=jObj.getString("gcm_id");
	        	usergetset.fname=jObj.getString("fname");
	        	usergetset.lname=jObj.getString("lname");
	        	usergetset.bloodgroup=jObj.getString("bloodgroup");
	        	usergetset.birthdate=jObj.getString("birthdate");
	        	usergetset.gender=jObj.getString("gender");
	        	usergetset.contactno=jObj.getString("contactno");
	        	usergetset.email=jObj.getString("email");
	        	usergetset.countryname=jObj.getString("country_name");
	        	usergetset.countryid=jObj.getString("country_id");
	        	usergetset.countrycode=jObj.getString("country_code");
	        	// country_flag is stored as sent, without the Constant.strFlagPath prefix that the
	        	// volunteer list adds.
	        	usergetset.countryflag=jObj.getString("country_flag");
	        	usergetset.cityid=jObj.getString("city_id");
	        	usergetset.cityname=jObj.getString("city_name");
	        	usergetset.address=jObj.getString("address");
	        	usergetset.pincode=jObj.getString("pincode");
	        	usergetset.lastdonated=jObj.getString("lastDonated");
	        	usergetset.latitude=jObj.getString("latitute");
	        	usergetset.longitude=jObj.getString("longitute");
	        	usergetset.devicetype=jObj.getString("deviceType");
	        	SharedPreferences pref = context
						.getSharedPreferences(Constant.LOGIN_STATUS,Context.MODE_MULTI_PROCESS);
				
				// Storing in pref
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(Constant.FNAME, usergetset.fname);
				editor.putString(Constant.USERID, usergetset.userid);
				editor.putString(Constant.USERTYPEID, usergetset.usertypeid);
				editor.putString(Constant.GCMID, usergetset.gcmid);
				editor.putString(Constant.LNAME, usergetset.lname);
				editor.putString(Constant.BLOODGROUP, usergetset.bloodgroup);
				editor.putString(Constant.BIRTHDATE, usergetset.birthdate);		
				editor.putString(Constant.GENDER, usergetset.gender);		
				editor.putString(Constant.CONTACTNO ,usergetset.contactno);	
				editor.putString(Constant.EMAIL, usergetset.email);
				editor.putString(Constant.COUNTRYNAME, usergetset.countryname);
				editor.putString(Constant.COUNTRYID, usergetset.countryid);
				editor.putString(Constant.COUNTRYCODE, usergetset.countrycode);
				editor.putString(Constant.COUNTRYFLAG, usergetset.countryflag);
				editor.putString(Constant.CITYID, usergetset.cityid);		
				editor.putString(Constant.CITYNAME, usergetset.cityname);		
				editor.putString(Constant.ADDRESS ,usergetset.address);	
				editor.putString(Constant.PINCODE, usergetset.pincode);
				editor.putString(Constant.LASTDONATED, usergetset.lastdonated);
				editor.putString(Constant.LATITUDE, usergetset.latitude);
				editor.putString(Constant.LONGITUDE, usergetset.longitude);
				
				// All the puts above are applied together by this commit; the log line runs
				// whatever commit returns.
				editor.commit();
				Log.i("Login Preference", "Login Status added");
	        	
	    	}catch(Exception e){
	    		Log.e("updateMyInfoPreference error", e.toString());
	    	}
	    	
		}

}
