package com.midabex.userguide;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velbefen.R;

import java.util.ArrayList;

/**************************************************************************************
 * <h1> UserGuideAdapter </h1> This user guide adapter activity is developed to
 * get the user guide details from user guide screen. This details set to the
 * view according to the cursor position.
 * 
 *************************************************************************************/

public class UserGuideAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	Context context;
	private LayoutInflater mInflater;
	public ArrayList<UserGuideGetSet> userGuideDetail;
	private UserGuide activity;
	DisplayImageOptions options;

	/**
	 * constructor class for userGuideDetail, context and activity set to set
	 * the values to the userGuideDetail, context and activity
	 */

	public UserGuideAdapter(ArrayList<UserGuideGetSet> userGuideDetail, Context context, UserGuide activity) {
		// This stores the caller's list reference, not a copy. getCount and getView read it live,
		// so it must not be null, and changes need notifyDataSetChanged.
		this.userGuideDetail = userGuideDetail;
		this.context = context;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it is initialised with the library defaults
		// each time an adapter is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public int getCount() {
		return userGuideDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return userGuideDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		try {

			// Each call inflates a new row, so nothing here depends on the recycled view passed
			// in.
			view = mInflater.inflate(R.layout.single_user_guide, null);

			ViewHolder holder = new ViewHolder();
			
			/**
			 * create object for textview and imageview
			 */

			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title_single_user_guide);
			holder.tvDescription = (TextView) view.findViewById(R.id.tv_description_single_user_guide);
			holder.ivUserGuide = (ImageView) view.findViewById(R.id.iv_single_user_guide);
			
			/**
			 * intialize the tvtile and tvdescription value to userGuideDetail
			 */

			holder.tvTitle.setText(userGuideDetail.get(position).title);
			holder.tvDescription.setText(userGuideDetail.get(position).description);

			/**
			 * Image Loading from Library
			 */
			try {

				/**
				 * set the parameter in imageview
				 */

				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();

				/**
				 * Load the imageurl. from userGuideDetail
				 */

				imageLoader.displayImage(userGuideDetail.get(position).iamgeurl, holder.ivUserGuide, options);

			} catch (Exception e) {
				// Image errors are only logged, so the row still shows its text. The options above
				// show the icon while loading, for an empty URI and on a failed load.
				Log.e("Image Loading Exception", e.toString());
			}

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
		private ImageView ivUserGuide;
	}

}
