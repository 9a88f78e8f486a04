/*
 * Checks whether any network is connected, and shows a custom-titled alert that cannot be
 * cancelled and whose buttons react to the screen or helper that asked for it. showAlertDialog
 * first stores the caller, which is passed as a CommonInterface, into the field that matches its
 * runtime type. It then picks a button set from the static Constant.iInternetDialog, so callers
 * set that value before each call. The OK handlers dispatch on the caller's type again. Some clear
 * the task and open a screen, some open location settings for a result, and case 4 reruns the
 * caller's own load or submit method.
 */
package com.torlaria.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midabex.addsupport.AddSupport;
import com.midabex.bloodbank.AddBloodBank;
import com.midabex.bloodbank.BloodBank;
import com.midabex.bloodbank.BloodBankDetail;
import com.midabex.supporters.Supporters;
import com.midabex.userguide.UserGuide;
import com.midabex.volunteer.Volunteer;
import com.torlaria.bloodbank.search.SearchDialog;
import com.torlaria.bloodbank.search.SelectBloodGroup;
import com.torlaria.bloodbank.webservices.VolleyJsonDataParser;
import com.torlaria.donor.Donor;
import com.torlaria.register.Register;
import com.torlaria.seekers.AddSeekerDetail;
import com.torlaria.seekers.Seeker;
import com.torlaria.slidingmenu.SampleListFragment;
import com.torlaria.user.ChangePassword;
import com.torlaria.user.Feedback;
import com.torlaria.user.ForgetPassword;
import com.torlaria.user.Login;
import com.torlaria.user.Message;
import com.torlaria.user.MessageSeekerPost;
import com.torlaria.user.MyInfo;
import com.torlaria.user.MyPosts;
import com.torlaria.userdata.LoginData;
import com.torlaria.userdata.MyPostAdapter;
import com.torlaria.userdata.MyPostDetail;
import com.torlaria.userdata.UpdateDeviceData;
import com.velbefen.AboutUs;
import com.velbefen.CommonInterface;
import com.velbefen.ContactDialog;
import com.velbefen.CountryDetail;
import com.velbefen.DeleteDialog;
import com.velbefen.R;
import com.velbefen.TermsCondition;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class CheckConnection {
	/**
	 * Used for the system service lookup and as the launch context in the three navigation
	 * helpers; it is the constructor argument, not the context passed to showAlertDialog.
	 */
	private Context context;
	@SuppressWarnings("unused")
	private AlertDialog dialog;
	/**
	 * One typed reference per supported caller, filled only by the type chain in showAlertDialog;
	 * the click listeners read them later, and a later call with another type leaves earlier
	 * references in place.
	 */
	private Seeker seeker;
	private LoginData loginData;
	private UpdateDeviceData updateDeviceData;
	private ContactDialog contactDialog;
	private DeleteDialog deleteDialog;
	private AddBloodBank addbloodbank;
	private VolleyJsonDataParser vollyParser;
	private Donor donor;
	private BloodBank bloodbank;
	private Register register;
	private Feedback feedback;
	private MyInfo myInfo;
	private MyPostDetail myPostDetail;
	private AddSeekerDetail addSeeker;
	private SelectBloodGroup selectBloodGrp;
	private SearchDialog searchDialog;
	private BloodBankDetail bloodBankDetail;
	private Login login;
	private ForgetPassword forgetPassword;
	private MyPosts myPosts;
	private Message messageData;
	private MessageSeekerPost messageSeekerPost;
	private ChangePassword changePassword;
	private SampleListFragment userLogout;
	private CountryDetail countryDetail;
	private MyPostAdapter deleteMyPost;
	private UserGuide userGuide;
	private AddSupport addSupport;
	private Supporters supporters;
	private Volunteer volunteer;

	/**
	 * Stores the context without checks; a null context makes isConnectingToInternet throw a
	 * NullPointerException.
	 */
	public CheckConnection(Context context) {
		this.context = context;
	}

	/**
	 * Returns true as soon as any network listed by getAllNetworkInfo is in the CONNECTED state,
	 * whatever its type; CONNECTING or SUSPENDED networks do not count.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or a null network array both fall through to false.
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;

		}
		// Also reached when the array is empty or no entry is CONNECTED.
		return false;
	}

	/**
	 * The context argument, not the field, builds the dialog and is captured by the listeners
	 * along with activity. A null status fails when it is unboxed, and the outer catch absorbs
	 * that, so no dialog appears.
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(final Context context, String title,
			String message, Boolean status,
			final CommonInterface activity) {
		// Any exception while storing the caller, inflating the header or showing the dialog ends
		// the call silently, with no dialog and no log entry.
		try {
			// Only the first matching type is stored, so the order of this chain decides which
			// field a caller fitting several types lands in; TermsCondition and AboutUs are not
			// stored and are reached later through direct casts.
			if (activity instanceof Seeker) {
				seeker = (Seeker) activity;
			} else if (activity instanceof LoginData) {
				loginData = (LoginData) activity;
			} else if (activity instanceof UpdateDeviceData) {
				updateDeviceData = (UpdateDeviceData) activity;
			} else if (activity instanceof ContactDialog) {
				contactDialog = (ContactDialog) activity;
			} else if (activity instanceof DeleteDialog) {
				deleteDialog = (DeleteDialog) activity;
			} else if (activity instanceof AddBloodBank) {
				addbloodbank = (AddBloodBank) activity;
			} else if (activity instanceof VolleyJsonDataParser) {
				vollyParser = (VolleyJsonDataParser) activity;
			} else if (activity instanceof Donor) {
				donor = (Donor) activity;
			} else if (activity instanceof BloodBank) {
				bloodbank = (BloodBank) activity;
			} else if (activity instanceof Register) {
				register = (Register) activity;
			} else if (activity instanceof Feedback) {
				feedback = (Feedback) activity;
			} else if (activity instanceof MyInfo) {
				myInfo = (MyInfo) activity;
			} else if (activity instanceof MyPostDetail) {
				myPostDetail = (MyPostDetail) activity;
			} else if (activity instanceof AddSeekerDetail) {
				addSeeker = (AddSeekerDetail) activity;
			} else if (activity instanceof SelectBloodGroup) {
				selectBloodGrp = (SelectBloodGroup) activity;
			} else if (activity instanceof SearchDialog) {
				searchDialog = (SearchDialog) activity;
			} else if (activity instanceof BloodBankDetail) {
				bloodBankDetail = (BloodBankDetail) activity;
			} else if (activity instanceof Login) {
				login = (Login) activity;
			} else if (activity instanceof ForgetPassword) {
				forgetPassword = (ForgetPassword) activity;
			} else if (activity instanceof MyPosts) {
				myPosts = (MyPosts) activity;
			} else if (activity instanceof Message) {
				messageData = (Message) activity;
			} else if (activity instanceof MessageSeekerPost) {
				messageSeekerPost = (MessageSeekerPost) activity;
			} else if (activity instanceof ChangePassword) {
				changePassword = (ChangePassword) activity;
			} else if (activity instanceof SampleListFragment) {
				userLogout = (SampleListFragment) activity;
			} else if (activity instanceof CountryDetail) {
				countryDetail = (CountryDetail) activity;
			} else if (activity instanceof MyPostAdapter) {
				deleteMyPost = (MyPostAdapter) activity;
			} else if (activity instanceof UserGuide) {
				userGuide = (UserGuide) activity;
			} else if (activity instanceof AddSupport) {
				addSupport = (AddSupport) activity;
			} else if (activity instanceof Supporters) {
				supporters = (Supporters) activity;
			} else if (activity instanceof Volunteer) {
				volunteer = (Volunteer) activity;
			}

			// Built with the argument context; the field keeps only the most recent dialog.
			dialog = new AlertDialog.Builder(context).create();
			// Back presses and outside touches cannot close it, so the buttons added below are the
			// way to dismiss it.
			dialog.setCancelable(false);
			LayoutInflater inflator = LayoutInflater.from(context);
			// The inflated header replaces the standard title, and title is written into its
			// tv_user_dialog_header view.
			View v = inflator.inflate(R.layout.internet_dialog, null);
			TextView tvDialogTitle = (TextView) v
					.findViewById(R.id.tv_user_dialog_header);
			tvDialogTitle.setText(title);
			dialog.setCustomTitle(v);
			dialog.setMessage(message);
			// Picks the drawable from status, e.g. true gives R.drawable.success and false gives
			// R.drawable.fail.
			dialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

			// The static value is read once, here at build time; changing it after this call does
			// not alter buttons already attached.
			switch (Constant.iInternetDialog) {
			// OK only; apart from dismissing, only an UpdateDeviceData caller moves on, via
			// Constant.seekerIntent.
			case 0:
				dialog.setButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (activity instanceof UpdateDeviceData) {
							Constant.seekerIntent(context);
						}
					}
				});
				break;
			// OK only, with navigation by caller type; the checks are separate ifs, so a caller
			// matching several types runs each matching step in order.
			case 1:
				dialog.setButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						if (activity instanceof Message) {
							messageIntent();
						}

						if (activity instanceof Feedback) {
							Constant.seekerIntent(context);
						}
						if (activity instanceof MyInfo) {
							Constant.seekerIntent(context);
						}
						if (activity instanceof MyPostDetail) {
							myPostIntent();
						}
						if (activity instanceof SampleListFragment) {
							Constant.seekerIntent(context);
						}
						if (activity instanceof AddBloodBank) {
							// The flags clear the task and start BloodBank as its new root, and
							// overridePendingTransition(0, 0) drops the animation; context must be
							// an Activity or the cast throws inside the click handler, outside the
							// outer try.
							Intent i = new Intent(context, BloodBank.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							context.startActivity(i);
							((Activity) context).overridePendingTransition(0, 0);
						}
						if (activity instanceof ChangePassword) {
							loginIntent();
						}
						if (activity instanceof MyPostAdapter) {
							myPostIntent();
						}
						// Opens the system location settings with request code 2, so the result
						// returns to the context activity's onActivityResult.
						if (activity instanceof Seeker) {  
							((Activity) context).startActivityForResult(
									new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									2);
						}
						if (activity instanceof AddSeekerDetail) {
							Constant.seekerIntent(context);
						}
						if (activity instanceof Donor) {
							Intent i = new Intent(context, Donor.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							context.startActivity(i);
							((Activity) context).overridePendingTransition(0, 0);
						}
					}
				});
				break;
			// OK and Cancel, where Cancel only dismisses.
			case 2:
				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (activity instanceof Donor) {
							// Reads the Donor stored by the type chain: a true isGcm sends a push
							// message built from strUserId, strGcmId and msg, and otherwise an
							// email intent goes to sendUserEmail.
							if (donor.isGcm) {
								donor.sendGcmMessage(
										donor.strUserId,
										donor.strGcmId,
										donor.msg);
							} else {
								donor.emailIntent(donor.sendUserEmail);
							}
						}
						if (activity instanceof Register) {
							loginIntent();
						}
					}
				});
				dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
				break;

			// OK and Cancel for confirm-style actions; here Cancel also navigates, for every
			// caller except Message.
			case 3:

				dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (activity instanceof LoginData) {
							try {
								// A failure in the GCM change is only logged, after the dialog has
								// already been dismissed.
								loginData.changeUserGcm(context);
							} catch (Exception e) {
								Log.e("change gcm exception", e.toString());
							}
						}
						if (activity instanceof Message) {
							messageData.deleteMessage();
						}
					}
				});
				dialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// A Message caller stays on its screen; every other caller is sent through
						// Constant.seekerIntent.
						if (!(activity instanceof Message)) {
							Constant.seekerIntent(context);
						}
					}
				});
				break;
			// Retry set: OK calls back into the caller's own load or submit method through
			// independent ifs, while Cancel only dismisses.
			case 4:
				dialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								if (activity instanceof Seeker) {
									try {
										// The sort key is refreshed from the static
										// Constant.iSeekerSort before reloading, e.g. 1 becomes
										// the string "1"; exceptions from the reload are ignored.
										seeker.strSort = String
												.valueOf(Constant.iSeekerSort);
										seeker.refreshSeekerData(
														seeker.strSort,
														context);
									} catch (Exception e) {
									}
								}
								if (activity instanceof AddSeekerDetail) {
									try {
										addSeeker.addSeekerDetail();
									} catch (Exception e) {
									}
								}

								if (activity instanceof ContactDialog) {
									if (contactDialog.isEmail) {
										contactDialog.emailIntent(
														contactDialog.strEmail,
														contactDialog.strPage);
									} else {
										contactDialog.sendGcmMessage(
														contactDialog.strRecieverId,
														contactDialog.strGcmId,
														contactDialog.strMessage);
									}
								}
								if (activity instanceof SelectBloodGroup) {
									selectBloodGrp.searchData(context);
								}
								if (activity instanceof Donor) {
									donor.refreshDonorData();
								}
								if (activity instanceof BloodBank) {
									bloodbank.refreshBloodbankData();
								}
								if (activity instanceof SearchDialog) {
									searchDialog.searchData(context);
								}
								if (activity instanceof AddBloodBank) {
									addbloodbank.addBloodBankReg();
								}
								if (activity instanceof BloodBankDetail) {
									bloodBankDetail.updateBloodBankDetail();
								}
								if (activity instanceof Register) {
									// When Constant.isdesclaimer is set, the disclaimer fetch is
									// retried instead of registration.
									if (Constant.isdesclaimer) {
										register.getDisclaimer();
									} else {
										register.registerUser();
									}
								}
								if (activity instanceof Login) {
									login.getUserLogin(
											login.strUserName,
											login.strPassword);
								}
								if (activity instanceof ForgetPassword) {
									forgetPassword.getForgetPassword();
								}
								if (activity instanceof MyPosts) {
									myPosts.getCurrentUserPosts();
								}
								if (activity instanceof MyPostDetail) {
									myPostDetail.updateMyPostDetail();
								}
								if (activity instanceof Message) {
									messageData.getMessageData();
								}
								if (activity instanceof MessageSeekerPost) {
									messageSeekerPost.getMsgSeekerPost();
								}
								if (activity instanceof MyInfo) {
									myInfo.updateUserDetail();
								}
								if (activity instanceof ChangePassword) {
									changePassword.getChangePassword();
								}
								if (activity instanceof Feedback) {
									feedback.addFeedback();
								}
								if (activity instanceof CountryDetail) {
									countryDetail.getCityList(context);
								}
								if (activity instanceof MyPostAdapter) {
									deleteMyPost.deletePost();
								}
								if (activity instanceof UserGuide) {
									userGuide.getUserGuide(context);
								}
								if (activity instanceof AddSupport) {
									addSupport.getAddSupport(context);
								}
								if (activity instanceof Supporters) {
									supporters.getSupporters(context);
								}
								if (activity instanceof Volunteer) {
									volunteer.getVolunteer(context);
								}
								// TermsCondition and AboutUs have no stored field, so the handler
								// casts activity directly.
								if (activity instanceof TermsCondition) {
									((TermsCondition) activity).getDesclaimer(context);
								}
                               if (activity instanceof AboutUs) {
                            	    ((AboutUs) activity).getAboutUs(context);
								}
							}
						});
				dialog.setButton2("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				break;
			// OK only: opens location settings with request code 0 for Register and request code 2
			// for Donor, BloodBank and Volunteer; other callers just dismiss.
			case 5:
				dialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (activity instanceof Register) {
									((Activity) context)
											.startActivityForResult(
													new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS),
													0);
								}
								if (activity instanceof Donor) {
									((Activity) context)
											.startActivityForResult(
													new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS),
													2);
								}
								if (activity instanceof BloodBank) {
									((Activity) context)
											.startActivityForResult(
													new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS),
													2);
								}
								if (activity instanceof Volunteer) {
									((Activity) context)
											.startActivityForResult(
													new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS),
													2);
								}
							}
						});

				break;

			// Any other value leaves the dialog with no buttons while it is still not cancelable.
			default:
				break;
			}
			// A failure here, like any above, is absorbed by the catch below.
			dialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * Starts Message as the root of a cleared task without animation; the stored context must be a
	 * FragmentActivity or the cast throws ClassCastException.
	 */
	private void messageIntent() {
		Intent i = new Intent(context, Message.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(i);
		((FragmentActivity) context).overridePendingTransition(0, 0);
	}

	/**
	 * Same pattern as messageIntent, landing on MyPosts; used after MyPostDetail and MyPostAdapter
	 * callers.
	 */
	private void myPostIntent() {
		Intent i = new Intent(context, MyPosts.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(i);
		((FragmentActivity) context).overridePendingTransition(0, 0);
	}

	/**
	 * Same pattern, landing on Login; used after ChangePassword and Register callers.
	 */
	private void loginIntent() {
		Intent i = new Intent(context, Login.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(i);
		((FragmentActivity) context).overridePendingTransition(0, 0);
	}

}
