package com.midabex.supporters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaria.utils.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velbefen.ContactDialog;
import com.velbefen.R;

import java.util.ArrayList;

/**************************************************************************************
 * <h1>SupportersAdapter</h1>
 * 
 * This supporters adapter activity is developed to get the supporter details
 * from supporter screen. This details set to the view according to the cursor
 * position.
 * 
 *************************************************************************************/

/**
 * @public class SupportersAdapter is extends to the class BaseAdapter
 */

public class SupportersAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	Context context;
	private LayoutInflater mInflater;
	public ArrayList<SupportersGetSet> supporterDetail;
	private Supporters activity;
	DisplayImageOptions options;

	/**
	 * constructor class for supporterdetails, context and activity set to set
	 * the values to the supporterdetails, context and activity
	 */

	public SupportersAdapter(ArrayList<SupportersGetSet> supporterDetail,
			Context context, Supporters activity) {
		// This stores the caller's list reference, not a copy. getCount and getView read it live,
		// so it must not be null, and changes need notifyDataSetChanged.
		this.supporterDetail = supporterDetail;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it is initialised with the library defaults
		// each time an adapter is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	/**
	 * create a function for using the count
	 */

	@Override
	public int getCount() {
		return supporterDetail.size();
	}

	/**
	 * create a function for using the item
	 */
	@Override
	public Object getItem(int position) {
		return supporterDetail.get(position);
	}

	/**
	 * create a function for using the item id
	 */
	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		try {

			// Each call inflates a new row, so nothing here depends on the recycled view passed
			// in.
			view = mInflater.inflate(R.layout.single_supporter, null);

			ViewHolder holder = new ViewHolder();

			/**
			 * create object for textview and imageview
			 */

			holder.tvTitle = (TextView) view
					.findViewById(R.id.tv_title_single_supporters);
			holder.tvDescription = (TextView) view
					.findViewById(R.id.tv_description_single_supporters);
			holder.ivSupporter = (ImageView) view
					.findViewById(R.id.iv_single_supporters);
			holder.ivContact = (ImageView) view
					.findViewById(R.id.iv_contact_single_supporters);
			/**
			 * intialize the tvtile and tvdescription value to supporterdetails
			 */

			holder.tvTitle.setText(supporterDetail.get(position).title);
			holder.tvDescription
					.setText(supporterDetail.get(position).description);

			/**
			 * Image Loading from Library
			 */
			try {

				/**
				 * set the parameter in imageview
				 */

				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon)
						.showImageForEmptyUri(R.drawable.icon)
						.showImageOnFail(R.drawable.icon).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();
				/**
				 * Load the imageurl. from supporterdetails
				 */

				imageLoader.displayImage(supporterDetail.get(position).iamgeurl,
						holder.ivSupporter, options);

			} catch (Exception e) {
				// Image errors are only logged, so the row still shows its text. The options above
				// show the icon while loading, for an empty URI and on a failed load.
				Log.e("Image Loading Exception", e.toString());
			}

			/**
			 * create a set on click for ivcontact
			 */
			holder.ivContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ContactDialog receives only the context, so the row index reaches it only
					// through Constant.supporterPosition, set before show.
					Constant.supporterPosition = position;
					ContactDialog dialog = new ContactDialog(context);
					// Window features must be requested before the dialog's content is set, so
					// this has to stay ahead of show.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});

		} catch (Exception e) {
			// On failure this returns whatever view exists: the partly filled row, or the
			// passed-in view if inflation itself failed.
			Log.e("getView Error", e.toString());
		}

		/**
		 * return the view
		 */

		return view;
	}

	private class ViewHolder {
		private TextView tvTitle, tvDescription;
		private ImageView ivSupporter, ivContact;
	}

}
