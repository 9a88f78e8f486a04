// Stand-in for Google Maps' SupportMapFragment (a support-library Fragment): owns the GoogleMap
// model; its view is a plain frame, as nothing draws map tiles here.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return new FrameLayout(getActivity());
	}

	/** The map, or null until the fragment's view is made. */
	public GoogleMap getMap() {
		return map;
	}
}
