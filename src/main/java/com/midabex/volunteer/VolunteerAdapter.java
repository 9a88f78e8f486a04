/*
 * Adapter that turns a list of DonorGetSet records into single_volunteer rows. Each row shows the
 * name, blood group and email, an image loaded through Universal Image Loader, and the distance
 * with a KM or Mile unit; the contact number is filled in but kept hidden. The row and its contact
 * icon act only when Constant.strLogin equals "Logout"; otherwise both show a login alert. A row
 * click stores its position in Constant.volunteerPosition and opens VolunteerDetail, which reads
 * that index from Constant.volunteerDetail. The index matches only because Volunteer builds this
 * adapter on that same list.
 */
package com.midabex.volunteer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.donor.DonorGetSet;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbefen.ContactDialog;
import com.velbefen.R;

import java.util.ArrayList;

/**
 * Backs the volunteer ListView; it is built and owned by Volunteer.
 */
public class VolunteerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Every position used by getView and the click handlers indexes this list.
	 */
	public ArrayList<DonorGetSet> volunteerDetail;
	// global variable for OnClick Event, so that it can be used inside inner
	// onclick element.
	Context context;
	/**
	 * Passed as the last argument to every login alert shown from a row.
	 */
	private Volunteer activity;
	/**
	 * Rebuilt on each getView call with the app icon for the loading, empty-URI and failed states.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader;

	public VolunteerAdapter(ArrayList<DonorGetSet> volunteerDetail,
			Context context, Volunteer activity) {
		this.volunteerDetail = volunteerDetail;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(this.context);
		// ImageLoader is a process-wide singleton, so both init calls below act on the same
		// instance that every other user of the library shares.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		initImageLoader(context);
	}

	/**
	 * Throws if the list is null; an empty list yields zero rows.
	 */
	public int getCount() {
		return volunteerDetail.size();
	}

	public Object getItem(int position) {
		return volunteerDetail.get(position);
	}

	/**
	 * The id is just the position, so it does not stay with a record if the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row is inflated on every call and the incoming convertView is never reused, so each
	 * row's views and listeners are built anew.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		try {
			convertView = mInflater.inflate(R.layout.single_volunteer, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_name_value);
			viewHolder.tvBloodgroup = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_bloodgroup_value);
			viewHolder.tvContactno = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_contactno_value);
			viewHolder.tvContact = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_contactno);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_distance);
			viewHolder.tvEmail = (TextView) convertView
					.findViewById(R.id.tv_single_volunteer_email_value);
			viewHolder.ivVolunteer = (ImageView) convertView
					.findViewById(R.id.iv_single_volunteer);
			viewHolder.ivContact = (ImageView) convertView
					.findViewById(R.id.iv_single_volunteer_contact);

			viewHolder.tvName.setText(volunteerDetail.get(position).fname);
			viewHolder.tvBloodgroup.setText(volunteerDetail.get(position).bloodgroup);
			viewHolder.tvEmail.setText(volunteerDetail.get(position).email);
			try {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon)
						.showImageForEmptyUri(R.drawable.icon)
						.showImageOnFail(R.drawable.icon).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();
				
				// A null imageurl throws on trim(); the inner catch logs it and the row is still
				// filled in.
				imageLoader.displayImage(volunteerDetail.get(position).imageurl.trim(),
						viewHolder.ivVolunteer, options);
			} catch (Exception e) {
				Log.e("Image Loading Exception", e.toString());
			}
			// An empty number is shown as "Not Available", although the view is hidden just below.
			if (volunteerDetail.get(position).contactno.length() == 0) {
				viewHolder.tvContactno.setText("Not Available");
			} else {
				viewHolder.tvContactno.setText(volunteerDetail.get(position).contactno);
			}
			// hide the contact number and its label
			viewHolder.tvContactno.setVisibility(View.GONE);
			viewHolder.tvContact.setVisibility(View.GONE);				
			convertView.setTag(viewHolder);
			// An empty distance hides the view. Otherwise the unit comes from Constant.isKm, for
			// example "2.5" becomes "2.5 KM" or "2.5 Mile".
			if (volunteerDetail.get(position).distance.length() == 0) {
				viewHolder.tvDistance.setVisibility(View.GONE);
			} else {
				viewHolder.tvDistance.setVisibility(View.VISIBLE);
				if (Constant.isKm) {
					viewHolder.tvDistance.setText(volunteerDetail.get(position).distance+" KM");
				} else {
					viewHolder.tvDistance.setText(volunteerDetail.get(position).distance+" Mile");
				}
			}
			// This check runs last, so it hides even a non-empty distance whenever the user's
			// coordinates are marked unknown.
			if (Constant.userCurrentLat.equals("")
					|| Constant.userCurrentLng.equals("")) {
				viewHolder.tvDistance.setVisibility(View.GONE);
			}
			// position is final so both click listeners capture the index of the row that was
			// bound.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen opens only when Constant.strLogin equals "Logout";
					// otherwise the login alert is shown with iInternetDialog set to 0.
					if (Constant.strLogin.equals("Logout")) {
						Constant.volunteerPosition = position;
						System.out.println("Volunteer Position::" + position);
						Intent i = new Intent(context, VolunteerDetail.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// The cast below needs context to be a FragmentActivity, or the click
						// throws. The flag and overridePendingTransition(0, 0) together suppress
						// the transition animation.
						context.startActivity(i);
						((FragmentActivity) context).overridePendingTransition(
								0, 0);
					} else {
						Constant.iInternetDialog = 0;
						new CheckConnection(context).showAlertDialog(
								context,
								context.getResources().getString(
										R.string.volunteer_detail),
								context.getResources()
										.getString(
												R.string.login_see_volunteer_detail),
								true, activity);
					}
				}
			});
			viewHolder.ivContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.strLogin.equals("Logout")) {
						// The position is stored before the dialog is shown, as it is for the row
						// click.
						Constant.volunteerPosition = position;
						ContactDialog contactDialog = new ContactDialog(context);
						// remove the title bar from the dialog
						contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						contactDialog.show();
					} else {
						Constant.iInternetDialog = 0;
						new CheckConnection(context).showAlertDialog(
								context,
								context.getResources().getString(
										R.string.volunteer_detail),
								context.getResources()
										.getString(
												R.string.login_see_volunteer_detail),
								true, activity);
					}
				}
			});
		} catch (Exception e) {
			// On any failure the row is returned as far as it was filled in, or the passed-in
			// convertView if inflation itself failed.
			Log.e("VolunteerGetView Exception", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName, tvBloodgroup, tvContactno,
				tvDistance, tvEmail, tvContact;
		ImageView ivVolunteer, ivContact;
	}

	/**
	 * Lowers loader threads to NORM_PRIORITY - 2 (that is, 3) and processes tasks LIFO, so the
	 * most recently requested images, those of rows just scrolled into view, load first. It keeps
	 * only one size of each image in memory and writes debug logs.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
}
