/*
 * Shows the ways to reach one seeker, donor, blood bank, supporter or volunteer picked elsewhere,
 * and carries out the one the user taps. onCreate reads Constant.iPeopleBloodBankUser to pick the
 * kind of contact. It builds the rows from the matching static list and position in Constant, then
 * binds a click handler that maps the tapped row back to an action. The action is a phone call, a
 * browser page, an SMS dialog, or a confirmation before sending an email or an in-app push message
 * through the server. confirmDialog reads the iConfirm field to choose both its message and its
 * Yes action, so that field must be set before each call. Server requests pass this dialog as
 * their callback, and showError uses the isEmail flag left by the last request to word its alert.
 */
package com.velbefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midabex.bloodbank.BloodBankGetSet;
import com.midabex.supporters.SupportersGetSet;
import com.torlaria.bloodbank.webservices.VolleyDataProvider;
import com.torlaria.seekers.AddSeekerData;
import com.torlaria.userdata.GcmMessageData;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.torlaria.utils.LogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/********************************************************************************
*class Name	: ContactDialog                                       				*
*Description: This class is used to display Contact option dialog(Call,Sms,   *
  				Contact via pbb, Email and Web site) to contact seekers, donors,*
  				blood banks, supporters and volunteers.                        *
  			 It is inherited from Dialog class and implements the CommonInterface*
  			 interface to handle the response received from server               *
********************************************************************************/
public class ContactDialog extends Dialog implements CommonInterface{
	/**
	 * Rows of the contact list currently shown; each builder below replaces it, and the seeker and
	 * donor click handlers read its size at click time to know which rows are present, so the order
	 * a builder adds rows in must match the case numbers of the handler.
	 */
	List<HashMap<String, Object>> priorityList;
	private TextView tvDialogTitle;
	private ListView lvContactData;
	/**
	 * Holds the SMS dialog last opened by openSmsDialog; each opening replaces it with a new
	 * instance.
	 */
	public Dialog smsDialog;
	/**
	 * Handed to every server request sent from this dialog, for email and push messages alike, and
	 * built once in the constructor.
	 */
	private AddSeekerData sendEmailData;
	/**
	 * vollyDataEmailMessage is reassigned to a fresh provider on each request, whether email or
	 * push message.
	 */
	private VolleyDataProvider vollyDataEmailMessage,vollyDataGcmMessage;
	/**
	 * Kind of confirmation: 0 means email, 1 means in-app push message. Click handlers set it just
	 * before confirmDialog, and the Yes button reads it again when pressed, so it must keep its
	 * value while the confirmation is open.
	 */
	private int iConfirm;
	/**
	 * Latest confirmation dialog; each confirmDialog call replaces it with a newly built one.
	 */
	private AlertDialog dialog;
	/**
	 * strUserId, strRecieverId, strGcmId and strMessage are filled by the init*Gcm methods and
	 * sendGcmMessage right before a push request is sent.
	 */
	public String strUserId = "",strRecieverId = "",strGcmId = "",strMessage,strGcmUrl;
	GcmMessageData gcmMessageData;
	/**
	 * True after emailIntent starts a request and false after sendGcmMessage does; showError reads
	 * it to choose between the email and push-message error text.
	 */
	public boolean isEmail = false;
	/**
	 * Recipient address and page tag ("bank", "donors", "seeker", "supporter" or "volunteers")
	 * stored by the click handlers before confirmation; the same values also travel to
	 * confirmDialog as arguments.
	 */
	public String strEmail = "",strPage = "";
	Context context;
	/**
	  *  Constructor
	**/
	public ContactDialog(Context context) {
		super(context);
		this.context=context;
		// Both helpers get this dialog as their callback target and are created once, so they live
		// exactly as long as the dialog.
		gcmMessageData = new GcmMessageData(context, this);
		sendEmailData = new AddSeekerData(context, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout holds a title view and the list of contact rows that the switch below fills.
		setContentView(R.layout.dialog_title);
		tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		lvContactData = (ListView) findViewById(R.id.lv_contact_dialog);
		tvDialogTitle.setText("Contact Via");
		// Values 1, 2, 3, 8 and 12 pick seeker, donor, blood bank, supporter and volunteer; any
		// other value leaves the list with no adapter and no click handler.
		switch (Constant.iPeopleBloodBankUser) {
		case 3:// Blood bank option
			try{
				// getBloodBankList also replaces priorityList. The keys list_img and list_value
				// bind each row's icon and text to the image and text views of the row layout.
				SimpleAdapter adapterBloodNank = new SimpleAdapter(context,getBloodBankList(Constant.bloodbankPosition),R.layout.contact_row, 
						new String[] {"list_img","list_value"}, new int[] {R.id.iv_contact_row,R.id.tv_contact_row});
				
				lvContactData.setAdapter(adapterBloodNank);
				lvContactData.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
						
					// Rows follow number 1, number 2, website, email, leaving out empty fields: the
					// position moves past each left-out field before it to reach its case.
					BloodBankGetSet bank = Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition);
					String[] fields = {bank.contactno1, bank.contactno2, bank.bankweburl, bank.emailid};
					// Example: with contactno1 empty and the other three set, the rows are number
					// 2, website, email. A tap on row 0 finds fields[0] empty and moves position
					// to 1; fields[1] is filled and the loop stops at k=2, so case 1 calls
					// contactno2.
					for (int k = 0; k <= position; k++) {
						if (fields[k].length() == 0) position++;
					}
						switch (position) {
						case 0:
							   try{
									callIntent(Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition).contactno1);
							   }catch(Exception e){LogMessage.customLogError(e.toString());}
								// dismiss() sits outside the try, so this dialog closes even when
								// the action throws.
								dismiss();
							break;
						case 1:
							try{
									callIntent(Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition).contactno2);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 2:
							try{
									Intent browserIntent  = new Intent(Intent.ACTION_VIEW, 
											Uri.parse("http://"+Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition).bankweburl));
									context.startActivity(browserIntent);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 3:
							try{
									// The email is not sent here; the address and page tag are
									// kept, and sending happens only if Yes is pressed in the
									// confirmation.
									strEmail = Constant.selectedBloodbankDataDetail.get(Constant.bloodbankPosition).emailid;
									strPage = "bank";
									iConfirm = 0;
									confirmDialog(strEmail,strPage);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
								// Only this list dialog closes; the confirmation is a separate
								// AlertDialog built on the outer context and stays on screen.
								dismiss();
							break;
						default:
							break;
						}
					}
				});
			}
			catch(Exception e){LogMessage.customLogError(e.toString());}
				break;
		case 2:// Donor option
			try{
				SimpleAdapter adapterDonor = new SimpleAdapter(context,getDonorContactList(Constant.donorPosition),R.layout.contact_row, 
						new String[] {"list_img","list_value"}, new int[] {R.id.iv_contact_row,R.id.tv_contact_row});
				lvContactData.setAdapter(adapterDonor);
				lvContactData.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
					Log.i("Selected position", position+"");
					// Two rows means getDonorContactList found no phone number and built only
					// in-app message and email, so positions 0 and 1 mean those; otherwise the
					// four rows are call, SMS, in-app message, email.
					if(priorityList.size()==2)
					{
					switch (position) {
						case 0:
							// With iConfirm at 1, the Yes button later sends a push message
							// through initDonorGcm, chosen again from
							// Constant.iPeopleBloodBankUser.
							iConfirm = 1;
							confirmDialog("","");
							dismiss();
							break;
						case 1:
							try{
									strEmail = Constant.selectedDonorDataDetail.get(Constant.donorPosition).email;
									strPage = "donors";
									iConfirm = 0;
								confirmDialog(strEmail,strPage);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							break;
						default:
							break;
						}
					}else
						switch (position) {
						case 0:
							try{
								// Only the stored number is dialled; the country code shown in the
								// row text is not added.
								callIntent(Constant.selectedDonorDataDetail.get(Constant.donorPosition).contactno);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 1:
							 try{
								// Nothing about the selected donor is passed to the SMS dialog
								// from here.
								openSmsDialog();
						     }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 2:
							iConfirm = 1;
							confirmDialog("","");
							dismiss();
							break;
						case 3:
							try{
									strEmail = Constant.selectedDonorDataDetail.get(Constant.donorPosition).email;
									strPage = "donors";
									iConfirm = 0;
								confirmDialog(strEmail,strPage);
							 }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						default:
							break;
						}
					}
				});
			}catch(Exception e){LogMessage.customLogError(e.toString());}
			break;
		case 1:// Seeker option
			try{
				SimpleAdapter adapterSeeker = new SimpleAdapter(context,getSeekerContactList(Constant.seekerPosition),R.layout.contact_row, 
				new String[] {"list_img","list_value"}, new int[] {R.id.iv_contact_row,R.id.tv_contact_row});
				lvContactData.setAdapter(adapterSeeker);
				lvContactData.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						Log.i("Selected position", position+"");
						
						// Same two-row and four-row layouts as the donor handler, matching the two
						// branches of getSeekerContactList.
						if(priorityList.size()==2){
							switch (position) {
							case 0:
								iConfirm = 1;
								confirmDialog("","");
								dismiss();
								break;
							case 1:
								try{
									strEmail = Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).emailid;
									strPage = "seeker";
									iConfirm = 0;
									confirmDialog(strEmail,strPage);
								}catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
								break;
							default:
								break;
							}
						}else
						switch (position) {
						case 0:
							try{
								// The stored number is dialled without the country code shown in
								// the row.
								callIntent(Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).contactno);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							break;
						case 1:
							 try{
								openSmsDialog();
							  }catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							break;
						case 2:
							iConfirm = 1;
							confirmDialog("","");
							dismiss();
							break;
						case 3:
							try{
									strEmail = Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).emailid;
									strPage = "seeker";
									iConfirm = 0;
									confirmDialog(strEmail,strPage);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							break;
						default:
							break;
						}
					}
				});
			}catch(Exception e){LogMessage.customLogError(e.toString());}
			break;
		case 8:// Supporters option
			try{
				SimpleAdapter adapterSupporter = new SimpleAdapter(context,getSupportersList(Constant.supporterPosition),
						R.layout.contact_row, new String[] {"list_img","list_value"}, 
						new int[] {R.id.iv_contact_row,R.id.tv_contact_row});
				lvContactData.setAdapter(adapterSupporter);
				lvContactData.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
					// Rows follow number 1, number 2, email, website, leaving out empty fields: the
					// position moves past each left-out field before it to reach its case.
					SupportersGetSet supporter = Constant.supporterDetail.get(Constant.supporterPosition);
					// Example: with contactNo2 and email empty, the rows are number 1 and website.
					// A tap on row 1 leaves fields[0] alone, finds fields[1] empty and moves
					// position to 2, finds fields[2] empty and moves it to 3, finds fields[3]
					// filled and stops, so case 3 opens the website.
					String[] fields = {supporter.contactNo1, supporter.contactNo2, supporter.email, supporter.websitelink};
					for (int k = 0; k <= position; k++) {
						if (fields[k].length() == 0) position++;
					}
						switch (position) {
						case 0:
							try{
								   callIntent(Constant.supporterDetail.get(Constant.supporterPosition).contactNo1);
							   }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 1:
							try{
									callIntent(Constant.supporterDetail.get(Constant.supporterPosition).contactNo2);
							}catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							break;
						case 2:
							try{
									strEmail = Constant.supporterDetail.get(Constant.supporterPosition).email;
									strPage = "supporter";
									iConfirm = 0;
									// Only the address and page tag are kept; the send happens
									// after Yes in the confirmation.
									confirmDialog(strEmail,strPage);
							  }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
								break;
						case 3:
							try{
								Intent browserIntent  = new Intent(Intent.ACTION_VIEW, 
										Uri.parse("http://"+Constant.supporterDetail.get(Constant.supporterPosition).websitelink));
								context.startActivity(browserIntent);
							 }catch(Exception e){LogMessage.customLogError(e.toString());}
							dismiss();
							
							break;
						default:
							break;
						}
					}
				});
			}catch(Exception e){LogMessage.customLogError(e.toString());}
			break;
		case 12:// Volunteers option
			try{
				SimpleAdapter adapterVolunteer = new SimpleAdapter(context,getVolunteerList(Constant.volunteerPosition),
						R.layout.contact_row, new String[] {"list_img","list_value"},
						new int[] {R.id.iv_contact_row,R.id.tv_contact_row});
				lvContactData.setAdapter(adapterVolunteer);
				lvContactData.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
						
					// Positions match the full volunteer list of call, SMS, in-app message and email;
					// without a number the call and SMS rows are left out, so the position moves past them.
					if(Constant.volunteerDetail.get(Constant.volunteerPosition).contactno.length()==0)
						position += 2;
						// Example: a volunteer with no number but an email gets the rows in-app
						// message and email, so a tap on row 1 becomes 3 and asks to confirm an
						// email.
						switch (position) {
						case 0:
							   try{
								   callIntent(Constant.volunteerDetail.get(Constant.volunteerPosition).contactno);
							   }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 1:
							try{
								openSmsDialog();
							}catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
							break;
						case 2:
							// Yes in the confirmation then runs initVolunteerGcm, picked by user
							// kind 12.
							iConfirm = 1;
							confirmDialog("","");
							dismiss();
							break;
						case 3:
							try{
										strEmail = Constant.volunteerDetail.get(Constant.volunteerPosition).email;
										strPage = "volunteers";
										iConfirm = 0;
										confirmDialog(strEmail,strPage);
							  }catch(Exception e){LogMessage.customLogError(e.toString());}
								dismiss();
								break;
						default:
							break;
						}
					}
				});
			}catch(Exception e){LogMessage.customLogError(e.toString());}
			break;
		default:
			break;
		}
	}

	/*********************************************************************** 
	 * Description: To set the contact data list of the seeker
	 * @return - List contains the contact list of the seeker
	 **************************************************************************/
	private List<HashMap<String,Object>> getSeekerContactList(int position){
		// Rows follow the order the seeker click handler expects. Without a number there are only
		// in-app message then email, which gives the two-row case; with a number there are call,
		// SMS, in-app message, email.
		if(Constant.selectedSeekerDataDetail.get(position).contactno.length()==0){
			priorityList = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.gcm_message_icon);
			map.put("list_value",context.getResources().getString(R.string.contact_via_pbb));
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			// The email row is added even when the stored address is empty, so the row count here
			// depends only on the phone number.
			map.put("list_value", ""+Constant.selectedSeekerDataDetail.get(position).emailid);
			priorityList.add(map);
	 	}else{
			priorityList = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			// Call and SMS rows show the same text, "+", the country code, a space, then the
			// number; only the icon tells them apart.
			map.put("list_value", "+"+Constant.selectedSeekerDataDetail.get(position).countrycode+" "+Constant.selectedSeekerDataDetail.get(position).contactno);
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.send_icon);
			map.put("list_value", "+"+Constant.selectedSeekerDataDetail.get(position).countrycode+" "+Constant.selectedSeekerDataDetail.get(position).contactno);
			priorityList.add(map);
			 
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.gcm_message_icon);
			map.put("list_value",context.getResources().getString(R.string.contact_via_pbb));
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.selectedSeekerDataDetail.get(position).emailid);
			priorityList.add(map);
		}
		return priorityList;
	}
	/*********************************************************************** 
	 * Description: To set the contact data list of the donor
	 * @return - List contains the contact list of the donor
	 **************************************************************************/
	private List<HashMap<String,Object>> getDonorContactList(int position){
		// Same two layouts as the seeker list, keyed on the donor's number; the donor handler's
		// size check of 2 relies on the email row always being present.
		if(Constant.selectedDonorDataDetail.get(position).contactno.length()==0){
			priorityList = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.gcm_message_icon);
			map.put("list_value",context.getResources().getString(R.string.contact_via_pbb));
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.selectedDonorDataDetail.get(position).email);
			priorityList.add(map);
			
		}else{
			priorityList = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", "+"+Constant.selectedDonorDataDetail.get(position).countrycode+" "+
					Constant.selectedDonorDataDetail.get(position).contactno);
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.send_icon);
			map.put("list_value", "+"+Constant.selectedDonorDataDetail.get(position).countrycode+" "
					+Constant.selectedDonorDataDetail.get(position).contactno);
			priorityList.add(map);
					
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.gcm_message_icon);
			map.put("list_value",context.getResources().getString(R.string.contact_via_pbb));
			priorityList.add(map);
			
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.selectedDonorDataDetail.get(position).email);
			priorityList.add(map);
		}
		return priorityList;
	}
	
	/*********************************************************************** 
	 * Description: To set the contact data list of the blood bank
	 * @return - List contains the blood bank contact list 
	 **************************************************************************/
	private List<HashMap<String,Object>> getBloodBankList(int position){
		// Each row is added only when its field is non-empty, so the list holds zero to four rows,
		// always in the order number 1, number 2, website, email, which the blood bank click
		// handler rebuilds to map positions.
		priorityList = new ArrayList<HashMap<String,Object>>();
		if(Constant.selectedBloodbankDataDetail.get(position).contactno1.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", "+"+Constant.selectedBloodbankDataDetail.get(position).countrycode+" "+Constant.selectedBloodbankDataDetail.get(position).contactno1);
			priorityList.add(map);
		}
		if(Constant.selectedBloodbankDataDetail.get(position).contactno2.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", "+"+Constant.selectedBloodbankDataDetail.get(position).countrycode+" "+Constant.selectedBloodbankDataDetail.get(position).contactno2);
			priorityList.add(map);
		}
		if(Constant.selectedBloodbankDataDetail.get(position).bankweburl.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.web_icon);
			map.put("list_value", ""+Constant.selectedBloodbankDataDetail.get(position).bankweburl);
			priorityList.add(map);
		}
		if(Constant.selectedBloodbankDataDetail.get(position).emailid.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.selectedBloodbankDataDetail.get(position).emailid);
			priorityList.add(map);
		}
		return priorityList;
	}
	/*********************************************************************** 
	 * Description: To set the contact data list of the supporter
	 * @return - List contains the contact list of the blood supporter 
	 **************************************************************************/
	private List<HashMap<String,Object>> getSupportersList(int position){
		// Rows appear in the order number 1, number 2, email, website, each only when non-empty;
		// the supporter click handler walks its fields in this same order.
		priorityList = new ArrayList<HashMap<String,Object>>();
		if(Constant.supporterDetail.get(position).contactNo1.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", ""+Constant.supporterDetail.get(position).contactNo1);
			priorityList.add(map);
		}
		if(Constant.supporterDetail.get(position).contactNo2.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", "+"+Constant.supporterDetail.get(position).contactNo2);
			priorityList.add(map);
		}
		if(Constant.supporterDetail.get(position).email.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.supporterDetail.get(position).email);
			priorityList.add(map);
		}
		if(Constant.supporterDetail.get(position).websitelink.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.web_icon);
			map.put("list_value", ""+Constant.supporterDetail.get(position).websitelink);
			priorityList.add(map);
		}
		return priorityList;
	}
	/*********************************************************************** 
	 * Description: To set the contact data list of the volunteer
	 * @return - List contains the contact list of the volunteer 
	 **************************************************************************/
	private List<HashMap<String,Object>> getVolunteerList(int position){
		// Call and SMS rows are added together or not at all, which the volunteer handler's shift
		// of 2 relies on. The in-app message row is always present, so the list holds one to four
		// rows.
		priorityList = new ArrayList<HashMap<String,Object>>();
		if(Constant.volunteerDetail.get(position).contactno.length()!=0){
			HashMap<String,Object> map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.call_icon);
			map.put("list_value", "+"+Constant.volunteerDetail.get(position).countrycode+" "+Constant.volunteerDetail.get(position).contactno);
			priorityList.add(map);
				
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.send_icon);
			map.put("list_value", "+"+Constant.volunteerDetail.get(position).countrycode+" "+Constant.volunteerDetail.get(position).contactno);
			priorityList.add(map);
		}
		HashMap<String,Object> map =new HashMap<String, Object>();
		map.put("list_img", R.drawable.gcm_message_icon);
		map.put("list_value",context.getResources().getString(R.string.contact_via_pbb));
		priorityList.add(map);
		
		if(Constant.volunteerDetail.get(position).email.length()!=0){
			map =new HashMap<String, Object>();
			map.put("list_img", R.drawable.mail);
			map.put("list_value", ""+Constant.volunteerDetail.get(position).email);
			priorityList.add(map);
		}
		return priorityList;
	}
	
	
	/**
	 * Builds a confirmation that cannot be closed with back or an outside tap, only with Yes or
	 * No. The email and page arguments are captured by the Yes listener for the email case.
	 */
	private void confirmDialog(final String email,final String page)
  	{
  	         dialog = new AlertDialog.Builder(context).create();
	         dialog.setCancelable(false);
	         // The custom title comes from the internet_dialog layout, with its header text
	         // replaced by the confirmation string.
	         View v = LayoutInflater.from(context).inflate(R.layout.internet_dialog, null);
	         TextView tvDialogTitle = (TextView) v.findViewById(R.id.tv_user_dialog_header);
	         tvDialogTitle.setText(context.getResources().getString(R.string.confirmation));
	         dialog.setCustomTitle(v);
	         
	         // An iConfirm other than 0 or 1 leaves the dialog with no message.
	         switch (iConfirm) {
				case 0:
					dialog.setMessage(context.getResources().getString(R.string.email_msg_confirmation));
					break;

				case 1:
					dialog.setMessage(context.getResources().getString(R.string.gcm_msg_confirmation));
					break;
				}
	         // Setting Yes Button
	         dialog.setButton("Yes", new DialogInterface.OnClickListener()
	         {         
	                public void onClick(DialogInterface dialog, int which ) 
	                {
	                       dialog.dismiss();
	           			// iConfirm is read when Yes is pressed, not when the dialog was built;
	           			// dismiss runs first so the confirmation closes before any alert or
	           			// request follows.
	           			switch (iConfirm) {
	           			case 0:
		           			emailIntent(email,page);
	           				break;

	           			case 1:
		           			// A push message goes to a seeker, donor or volunteer through the same
		           			// user-kind values onCreate uses; any other kind does nothing on Yes.
		           			switch (Constant.iPeopleBloodBankUser) {
		           			case 1:// Seeker option
		           				initSeekerGcm();
		           			  break;
		           			case 2:// Donor option
		           				initDonorGcm();
		           			  break;
		           			case 12:// Volunteers option
		           				initVolunteerGcm();
		           				break;
		           		    }
	           				break;
	           			}
	                    }
	            });
	             // No only closes the confirmation; nothing is sent and no field is reset.
	             dialog.setButton2("No", new DialogInterface.OnClickListener() {
    				@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					    }
	             }); 
	         dialog.show();
	         
     }	
	
	
/**
 * ACTION_CALL places the call at once rather than opening the dialer, and needs the CALL_PHONE
 * permission. Without it, startActivity throws a SecurityException, which every caller in this
 * class catches and logs. The number is used exactly as passed.
 */
public void callIntent(String contactno){
	Log.i("Call","Call clicked");
	Intent intent = new Intent(Intent.ACTION_CALL);
	intent.setData(Uri.parse("tel:"+contactno));
	context.startActivity(intent);
	
}

	
/**
 * Sends an email request through the server rather than opening a mail app. isEmail is set before
 * the connectivity check, so a later showError reports an email failure.
 */
public void emailIntent(String email,String page){
	Log.i("Email","Email clicked");
	isEmail = true;
	if(new CheckConnection(context).isConnectingToInternet()){
 		try{
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// MODE_MULTI_PROCESS rereads the login preferences from disk, so values written by another
		// process are seen. Missing entries come back as empty strings and are sent as they are.
		SharedPreferences prefs = context.getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
		String userEmail = prefs.getString(Constant.EMAIL, "");
		String userId = prefs.getString(Constant.USERID,"");
		System.out.println("UserId is::"+userId);
		// The server receives the recipient, the signed-in user's email and id, and the page tag
		// under the request name "mailMassage"; the reply is handled through sendEmailData and
		// this dialog.
		params.add(new BasicNameValuePair("toEmail", email));
		params.add(new BasicNameValuePair("fromEmail", userEmail));
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("page", page));
		vollyDataEmailMessage = new VolleyDataProvider(context);
		vollyDataEmailMessage.getBloodBankDataFromServer(sendEmailData, "mailMassage", params,this);
	}catch(Exception e){Log.e("getUserCurrentDetail-Volley Exception", e.toString());}
	}else{
		// Constant.iInternetDialog is set to 0 before the no-internet alert, which also receives
		// this dialog as its callback.
		Constant.iInternetDialog = 0;
		new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.internet_error),
				context.getResources().getString(R.string.internet_connection_not_available),true,this);
	}
		
}
	
	
	/*********************************************************************** 
	 * Description: Opens the send sms dialog to send sms to seeker, donor or volunteer
	 **************************************************************************/
	private void openSmsDialog(){
		try{
			 smsDialog = new SendSmsDialog(context);
			 // requestWindowFeature must run before show, which installs the dialog content; after
			 // that point Android throws instead of removing the title.
			 smsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    
			 smsDialog.show();
		 }catch(Exception e){ LogMessage.customLogError(e.toString());}
		
	}
	
	public void sendGcmMessage(String recieverid,String gcmid,String message){
		   // Clearing isEmail first makes any later showError report a push-message failure rather
		   // than an email one.
		   isEmail = false;
			
			try{
				//Sending GCM message to the specific receiver using server side logic 
			
			SharedPreferences prefs = context.getSharedPreferences(Constant.LOGIN_STATUS, Context.MODE_MULTI_PROCESS);
			// The sender id comes from the same login preferences as in emailIntent and is also
			// kept in strUserId.
			strUserId   = prefs.getString(Constant.USERID,"");
			Log.i("userId", strUserId);
			Log.i("recieverId", recieverid);
			Log.i("gcmId", gcmid);
			ArrayList<BasicNameValuePair> params;
			try{
				params = new ArrayList<BasicNameValuePair>();
				// The request sends the receiver's push id, the text, the sender and receiver ids
				// under "pushNotification", reusing the provider field and data handler that email
				// requests use.
				params.add(new BasicNameValuePair("regId", gcmid));
				params.add(new BasicNameValuePair("message", message));
				params.add(new BasicNameValuePair("sender_id", strUserId));
				params.add(new BasicNameValuePair("receiver_id", recieverid));
				vollyDataEmailMessage = new VolleyDataProvider(context);
				vollyDataEmailMessage.getBloodBankDataFromServer(sendEmailData, "pushNotification", params,this);
				}catch(Exception e){Log.e("getSeekerData-Volley Exception", e.toString());}
				}catch(Exception e){}
				
	}

	/*********************************************************************** 
	 * Description: To send GCM message to specific seeker using his specific  
	   				GCM id.   
    **************************************************************************/
	private void initSeekerGcm(){
		// Copies the seeker's message text, push id and user id into the fields, then sends only
		// when the push id is non-empty. An empty id shows an alert instead, and a null id throws
		// at equals and is logged by the catch.
		try{
			strMessage = context.getResources().getString(R.string.seeker_gcm_message);
			strGcmId   = Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).usergcmid;
			strRecieverId = Constant.selectedSeekerDataDetail.get(Constant.seekerPosition).userid;
			
			if(strGcmId.equals("")){
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact),
						context.getResources().getString(R.string.gcm_id_not_available),true,this);
				
				
			}else
			sendGcmMessage(strRecieverId,strGcmId,strMessage);
			
		}catch(Exception e){LogMessage.customLogError(e.toString());}
	}
	
	/*********************************************************************** 
	 * Description: To send GCM message to a specific donor using his specific
	                GCM Id.
	 *  			  		 
   	**************************************************************************/
	private void initDonorGcm(){
		// Same steps as initSeekerGcm, but it reads the donor's gcmid field and uses the donor
		// message text.
		try{
			strMessage = context.getResources().getString(R.string.donor_gcm_message);
			strGcmId   = Constant.selectedDonorDataDetail.get(Constant.donorPosition).gcmid;
			strRecieverId = Constant.selectedDonorDataDetail.get(Constant.donorPosition).userid;
			
			if(strGcmId.equals("")){
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact),
						context.getResources().getString(R.string.gcm_id_not_available),true,this);
			}else
			   sendGcmMessage(strRecieverId,strGcmId,strMessage);
			
		}catch(Exception e){LogMessage.customLogError(e.toString());}
	}
	// Volunteers option
   	/*********************************************************************** 
	 * Description: To send GCM message to a specific volunteer using his 
	 * 				specific GCM Id.
	 *  			  		 
  	**************************************************************************/
	private void initVolunteerGcm(){
		// Same steps for the volunteer at Constant.volunteerPosition, reading its gcmid and
		// userid.
		try{
			strMessage = context.getResources().getString(R.string.donor_gcm_message);
			strGcmId   = Constant.volunteerDetail.get(Constant.volunteerPosition).gcmid;
			strRecieverId = Constant.volunteerDetail.get(Constant.volunteerPosition).userid;
			
			if(strGcmId.equals("")){
				Constant.iInternetDialog = 0;
				new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact),
						context.getResources().getString(R.string.gcm_id_not_available),true,this);
			}else
			   sendGcmMessage(strRecieverId,strGcmId,strMessage);
			
		}catch(Exception e){LogMessage.customLogError(e.toString());}
	}
	
	/***************************************************************************** 
	* Method Name: showError()
	* Description: This method is called when error response is received from server
	------------------------------------------------------------------------------*/
	@Override
	public void showError() {
		// Constant.iInternetDialog is set to 4 before the alert. isEmail, left by whichever of
		// emailIntent or sendGcmMessage ran last, picks the email or push-message error text.
		Constant.iInternetDialog = 4;
		if(isEmail)
		 new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact),
					context.getResources().getString(R.string.error_seeker_send_email),true,this);
		else
			new CheckConnection(context).showAlertDialog(context, context.getResources().getString(R.string.contact),
					context.getResources().getString(R.string.error_seeker_send_gcm),true,this);
	    
	}

}
