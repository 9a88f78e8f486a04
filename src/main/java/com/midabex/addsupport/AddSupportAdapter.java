/*
 * Adapts a list of AddSupportGetSet entries to list rows, each showing a title, a description and
 * an image loaded from the entry's iamgeurl. The constructor keeps a reference to the list passed
 * in, so the activity can change it and call notifyDataSetChanged. The constructor also
 * initialises the shared ImageLoader singleton before any row asks it to display an image.
 */
package com.midabex.addsupport;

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

public class AddSupportAdapter extends BaseAdapter {
	public ArrayList<AddSupportGetSet> addSupportDetail;
	Context context;
	private ImageLoader imageLoader;
	private AddSupport activity;
	DisplayImageOptions options;
	private LayoutInflater mInflater; // to inflate layout

	public AddSupportAdapter(ArrayList<AddSupportGetSet> addSupportDetail,
			Context context, AddSupport addSupport) {
		this.addSupportDetail = addSupportDetail;
		this.context = context;
		this.activity = addSupport;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(addSupport));
	}

	public int getCount() {
		return addSupportDetail.size();
	}

	public Object getItem(int position) {
		return addSupportDetail.get(position);
	}

	public long getItemId(int position) {
		// Row ids are positions, so an entry's id changes when entries before it are added or
		// removed.
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		try {
			// A new row is inflated on every call and the holder is never stored as a tag, so
			// convertView is not reused.
			convertView = mInflater.inflate(R.layout.single_user_guide, null);
			ViewHolder holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title_single_user_guide);
			holder.tvDescription = (TextView) convertView
					.findViewById(R.id.tv_description_single_user_guide);
			holder.ivUserGuide = (ImageView) convertView
					.findViewById(R.id.iv_single_user_guide);
			holder.tvTitle.setText(addSupportDetail.get(position).title);
			holder.tvDescription
					.setText(addSupportDetail.get(position).description);
			// An image failure is logged here, so the row is still returned with its texts set.
			try {
				// The app icon is shown while the image loads, when the URL is empty and when
				// loading fails; results are cached in memory and on disk.
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon)
						.showImageForEmptyUri(R.drawable.icon)
						.showImageOnFail(R.drawable.icon).cacheInMemory(true)
						.cacheOnDisc(true).considerExifParams(true).build();
				imageLoader.displayImage(
						addSupportDetail.get(position).iamgeurl,
						holder.ivUserGuide, options);
			} catch (Exception e) {
				Log.e("Image Loading Exception", e.toString());
			}
		} catch (Exception e) {
			Log.e("getView Error", e.toString());
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvTitle, tvDescription;
		private ImageView ivUserGuide;
	}
}
