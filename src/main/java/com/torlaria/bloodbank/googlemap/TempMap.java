/*
 * Shows the seekers, donors or blood banks that other screens stored in Constant as clustered
 * markers on a Google map, picking the list and titles from Constant.iPeopleBloodBankUser (1, 2 or
 * 3). onCreate configures the map, wires a ClusterManager to the camera, marker and info-window
 * events, turns each row with coordinates into a MyItem, centres the camera and clusters the
 * items. Tapping a cluster or item records it in a field that the two info-window adapters read
 * when the window is drawn. Tapping an item's info window opens the matching detail screen. Menu
 * actions toggle a search panel or dialog through the shared Constant.iSearchMenu state, and back
 * or list actions restart the list screen for the same type.
 */
package com.torlaria.bloodbank.googlemap;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.midabex.bloodbank.BloodBank;
import com.midabex.bloodbank.BloodBankDetail;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.torlaria.bloodbank.search.SearchDialog;
import com.torlaria.bloodbank.search.SelectBloodGroup;
import com.torlaria.donor.Donor;
import com.torlaria.donor.DonorDetail;
import com.torlaria.seekers.AddSeekerDetail;
import com.torlaria.seekers.Seeker;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.torlaria.utils.Constant;
import com.velbefen.CommonInterface;
import com.velbefen.R;

import java.util.ArrayList;
import java.util.List;

public class TempMap extends BaseSlidingActivity implements CommonInterface,
		ClusterManager.OnClusterClickListener<MyItem>, ClusterManager.OnClusterInfoWindowClickListener<MyItem>,
        ClusterManager.OnClusterItemClickListener<MyItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MyItem> {

	/**
	 * Receives camera, marker and info-window events from the map and decides what is drawn as
	 * single markers or clusters.
	 */
	private ClusterManager<MyItem> mClusterManager;

	private GoogleMap mMapView;
    private Marker currentUserMarker;
	/**
	 * Built in onCreate from one of the Constant lists; each MyItem keeps the index of its source
	 * row, not its place in this list.
	 */
	private List<MyItem> items;

    /**
     * Set by the cluster click listener just before the info window opens and read by
     * MyCustomAdapterForClusters; stays null until the first cluster tap.
     */
    private Cluster<MyItem> clickedCluster;
    /**
     * Same role as clickedCluster, for single items, read by MyCustomAdapterForItems.
     */
    private MyItem clickedClusterItem;

    private SearchDialog searchDialog;
	public SelectBloodGroup searchMaster;
	private LatLng point;
	/**
	 * Taken from row 0 of the chosen list and used as the camera target when the user's own
	 * location is unknown; stays null if row 0 has no usable coordinates.
	 */
	private LatLng temppoint;
	/**
	 * Scratch values reused by every loop iteration in onCreate.
	 */
	double lat;
	double lng;

	double firstlat;
	double firstlng;

	public TempMap() {
		super(R.string.map_description);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.map);
		getSlidingMenu().setSlidingEnabled(false);

		// Shared flag raised while this screen is open; only onBackPressed lowers it again, so
		// leaving through the home or list menu keeps it true.
		Constant.isMapSearch = true;

		searchMaster = (SelectBloodGroup) findViewById(R.id.search_seeker);
		searchMaster.setActivity(this);

		// Values other than 1, 2 and 3 leave the default title.
		switch (Constant.iPeopleBloodBankUser) {
			case 1:
				setTitle("Seeker on Map");
				break;
			case 2:
				setTitle("Donor on Map");
				break;
			case 3:
				setTitle("Bloodbank on Map");
				break;
		}

		try {
			@SuppressWarnings("unused")
			int isAvailable = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(TempMap.this);

			SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));

			mMapView = mapFrag.getMap();

			mMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			mMapView.getUiSettings().setZoomControlsEnabled(true);

			mMapView.getUiSettings().setCompassEnabled(true);

			mMapView.getUiSettings().setMyLocationButtonEnabled(true);

			mMapView.getUiSettings().setRotateGesturesEnabled(true);

			mMapView.getUiSettings().setScrollGesturesEnabled(true);

			mMapView.getUiSettings().setTiltGesturesEnabled(true);

			mMapView.getUiSettings().setZoomGesturesEnabled(true);

			mMapView.setMyLocationEnabled(true);
		} catch (Exception e) {
			// Failing here also stops the cluster setup below, which needs mMapView.
			e.printStackTrace();
			// No map to show (no fragment, or getMap() gave null): close instead of crashing below.
			finish();
			return;
		}

		mClusterManager = new ClusterManager<MyItem>(this, mMapView);

		// The manager re-clusters whenever the camera moves, so zooming merges or splits markers.
		mMapView.setOnCameraChangeListener(mClusterManager);

		mClusterManager.setRenderer(new MyClusterRenderer(this, mMapView, mClusterManager));


        mMapView.setOnInfoWindowClickListener(mClusterManager);

		// The MarkerManager passes each info-window request to the adapter of the collection that
		// owns the marker, so clusters and single items get different windows.
		mMapView.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForClusters());
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyCustomAdapterForItems());

		mMapView.setOnMarkerClickListener(mClusterManager);

		// The anonymous listeners set further down take the place of this one and of the
		// item-click one, so this class's own onClusterClick and onClusterItemClick are not the
		// ones called.
		mClusterManager.setOnClusterClickListener(this);

        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // Remember the clicked cluster / item so the info window adapters can show it
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                clickedCluster = cluster;

                // Returning false keeps the map's default behaviour, so the info window opens
                // after the cluster has been recorded and the adapter can read it.
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem clusterItem) {
                clickedClusterItem = clusterItem;
                return false;
            }
        });

		items = new ArrayList<MyItem>();

		try {
			switch (Constant.iPeopleBloodBankUser) {
				case 1:
					items = new ArrayList<MyItem>();

					for (int i = 0; i < Constant.selectedSeekerDataDetail.size(); i++) {
						try {
							final String strLat = Constant.selectedSeekerDataDetail
									.get(i).latitude;

							final String strLng = Constant.selectedSeekerDataDetail
									.get(i).longitude;

							// A row is kept when either string is non-empty; if only one is empty,
							// parseDouble throws, the catch below logs it and only that row is
							// skipped.
							if (strLat.length() != 0 || strLng.length() != 0) {
								lat = Double.parseDouble(strLat);
								lng = Double.parseDouble(strLng);

								// The title is "patient (group)", e.g. a patient X needing B+
								// gives "X (B+)"; i is the row index later used as
								// Constant.seekerPosition.
								items.add(new MyItem(lat, lng, Constant.selectedSeekerDataDetail
										.get(i).patient + " ("+ Constant.selectedSeekerDataDetail
                                        .get(i).reqbloodgroup + ")",
										Constant.selectedSeekerDataDetail
												.get(i).message, i));

								point = new LatLng(lat, lng);

								// Only row 0 sets temppoint, so if row 0 is skipped there is no
								// fallback camera target.
								if (i == 0) {
									firstlat = Double.parseDouble(Constant.selectedSeekerDataDetail
											.get(0).latitude);
									firstlng = Double.parseDouble(Constant.selectedSeekerDataDetail
											.get(0).longitude);

									temppoint = new LatLng(firstlat, firstlng);
								}
							}
						} catch (Exception e) {
							Log.e("Lat-lng Error", e.toString());
						}
					}

					// Called before addItems, so the camera starts moving while the items are
					// still being added.
					currentUserMarker();
					break;
				case 2:

					items = new ArrayList<MyItem>();

					for (int i = 0; i < Constant.selectedDonorDataDetail.size(); i++) {
						try {
							final String strLat = Constant.selectedDonorDataDetail
									.get(i).latitude;

							final String strLng = Constant.selectedDonorDataDetail
									.get(i).longitude;

							if (strLat.length() != 0 || strLng.length() != 0) {
								lat = Double.parseDouble(strLat);
								lng = Double.parseDouble(strLng);

								Log.i("Lat from Address", lat + "");
								Log.i("Lng from Address", lng + "");

								point = new LatLng(lat, lng);

								// Donor title is "first name (group)" and the window text is the
								// e-mail; i becomes Constant.donorPosition on an info-window tap.
								items.add(new MyItem(lat, lng, Constant.selectedDonorDataDetail
										.get(i).fname + " ("+ Constant.selectedDonorDataDetail
                                        .get(i).bloodgroup + ")",
										Constant.selectedDonorDataDetail.get(i).email, i));

                                System.out.println("Cluster Item : "+items);

								if (i == 0) {
									firstlat = Double.parseDouble(Constant.selectedDonorDataDetail
											.get(0).latitude);
									firstlng = Double.parseDouble(Constant.selectedDonorDataDetail
											.get(0).longitude);

									temppoint = new LatLng(firstlat, firstlng);
								}
							}
						} catch (Exception e) {
							Log.e("Lat-Lng Error", e.toString());
						}
					}

					currentUserMarker();
					break;
				case 3:
					Log.i("BloodBank Map", "Bloodbank Map Selected");

					items = new ArrayList<MyItem>();

					for (int i = 0; i < Constant.selectedBloodbankDataDetail
							.size(); i++) {
						try {
							final String strLat = Constant.selectedBloodbankDataDetail
									.get(i).latitude;

							final String strLng = Constant.selectedBloodbankDataDetail
									.get(i).longitude;

							if (strLat.length() != 0 || strLng.length() != 0) {
								lat = Double.parseDouble(strLat);
								lng = Double.parseDouble(strLng);

								Log.i("Lat from Bloodbank", lat + "");
								Log.i("Lng from Bloodbank", lng + "");

								point = new LatLng(lat, lng);

								// Blood banks show the bank name as title and the address as
								// window text; i becomes Constant.bloodbankPosition.
								items.add(new MyItem(lat, lng, Constant.selectedBloodbankDataDetail
										.get(i).bankname,
										Constant.selectedBloodbankDataDetail
												.get(i).address, i));

								if (i == 0) {
									firstlat = Double.parseDouble(Constant.selectedBloodbankDataDetail
											.get(0).latitude);
									firstlng = Double.parseDouble(Constant.selectedBloodbankDataDetail
											.get(0).longitude);

									temppoint = new LatLng(firstlat, firstlng);
								}
							}
						} catch (Exception e) {
							Log.e("bloodbank map exception", e.toString());
						}
					}

					currentUserMarker();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // This runs for every user type and puts the items the switch gathered on the map.
        // cluster() then draws the current set.
        mClusterManager.addItems(items);
        mClusterManager.cluster();
	}

    @Override
    public void onClusterItemInfoWindowClick(MyItem item) {
        System.out.println("Marker Clicked");
        switch (Constant.iPeopleBloodBankUser) {
            case 1:
                // The detail screen opens only when Constant.strLogin holds "Logout"; any other
                // value shows a dialog with the login_see_donor_detail text instead.
                if (Constant.strLogin.equals("Logout")) {
                    Constant.iSeekerDetailView = 1;

                    Constant.seekerPosition = item.getPos();
                    Intent intent = new Intent(TempMap.this, AddSeekerDetail.class);
                    // The flags and the zero transition below suppress both the intent's animation
                    // and the activity switch animation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Constant.iInternetDialog = 0;
                    new CheckConnection(this)
                            .showAlertDialog(
                                    TempMap.this,
                                    getResources().getString(
                                            R.string.donor_detail),
                                    getResources()
                                            .getString(
                                                    R.string.login_see_donor_detail),
                                    true, this);
                }
                break;
            case 2:
                if (Constant.strLogin.equals("Logout")) {
                    Constant.donorPosition = item.getPos();
                    Intent intent = new Intent(TempMap.this, DonorDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Constant.iInternetDialog = 0;
                    new CheckConnection(this)
                            .showAlertDialog(
                                    TempMap.this,
                                    getResources().getString(
                                            R.string.donor_detail),
                                    getResources()
                                            .getString(
                                                    R.string.login_see_donor_detail),
                                    true, this);
                }
                break;
            case 3:
                if (Constant.strLogin.equals("Logout")) {
                    Constant.bloodbankPosition = item.getPos();

                    Intent intent = new Intent(TempMap.this, BloodBankDetail.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Constant.iInternetDialog = 0;
                    // All three user types show the same donor_detail title and message in this
                    // dialog.
                    new CheckConnection(this)
                            .showAlertDialog(
                                    TempMap.this,
                                    getResources().getString(
                                            R.string.donor_detail),
                                    getResources()
                                            .getString(
                                                    R.string.login_see_donor_detail),
                                    true, this);
                }
                break;
        }
    }

    @Override
    public boolean onClusterItemClick(MyItem item) {
        // Not called by the manager because the listener set later in onCreate takes its place.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyItem> cluster) {

    }

    @Override
	public boolean onClusterClick(Cluster<MyItem> cluster) {
		return false;
	}


	/**
	 * FLAG_ACTIVITY_CLEAR_TASK needs API 11, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setBackActivity() {
		switch (Constant.iPeopleBloodBankUser) {
			case 1:
				Intent seekerIntent = new Intent(TempMap.this, Seeker.class);
				seekerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(seekerIntent);
				overridePendingTransition(0, 0);
				break;
			case 2:
				Intent donorIntent = new Intent(TempMap.this, Donor.class);
				donorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(donorIntent);
				overridePendingTransition(0, 0);
				break;
			case 3:
				Intent bloodBankIntent = new Intent(TempMap.this, BloodBank.class);
				bloodBankIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(bloodBankIntent);
				overridePendingTransition(0, 0);
				break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Every known type shows both items; for other values the menu is left as inflated.
		// Returning true keeps the menu visible.
		switch (Constant.iPeopleBloodBankUser) {
			case 1:
				menu.findItem(R.id.menu_list).setVisible(true);
				menu.findItem(R.id.menu_search).setVisible(true);
				break;
			case 2:
				menu.findItem(R.id.menu_list).setVisible(true);
				menu.findItem(R.id.menu_search).setVisible(true);
				break;
			case 3:
				menu.findItem(R.id.menu_list).setVisible(true);
				menu.findItem(R.id.menu_search).setVisible(true);
				break;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				try {
					// Errors while switching screens are ignored and the tap still counts as
					// handled.
					setBackActivity();
				} catch (Exception e) {

				}
				return true;

			case R.id.menu_search:
				switch (Constant.iPeopleBloodBankUser) {
					case 1:
						searchSeekerDisplay();
						break;
					case 2:
						searchDonorDisplay();
						break;
					case 3:
						searchBloodbankDisplay();
						break;
				}

				return true;

			// The list action returns to the same screen as the home button.
			case R.id.menu_list:
				try {
					setBackActivity();
				} catch (Exception e) {

				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Seeker
	 */
	private void searchSeekerDisplay() {
		switch (Constant.iSearchMenu) {
			case 0:
				try {
					searchMaster.setVisibility(View.GONE);

					Constant.menuSearch.setIcon(R.drawable.search_icon);

					Constant.iSearchMenu = 1;
				} catch (Exception e) {
					Log.e("menu search exception 0", e.toString());
				}
				break;

			case 1:
				try {
					searchMaster.setVisibility(View.VISIBLE);
					// All eight blood-group images are reset each time the panel opens.
					searchMaster.ivAplus.setImageResource(R.drawable.aplus_checkbox);
					searchMaster.ivABplus.setImageResource(R.drawable.abplus_checkbox);
					searchMaster.ivBplus.setImageResource(R.drawable.bplus_checkbox);
					searchMaster.ivOplus.setImageResource(R.drawable.oplus_checkbox);
					searchMaster.ivAminus.setImageResource(R.drawable.aminus_checkbox);
					searchMaster.ivABminus.setImageResource(R.drawable.abminus_checkbox);
					searchMaster.ivBminus.setImageResource(R.drawable.bminus_checkbox);
					searchMaster.ivOminus.setImageResource(R.drawable.ominus_checkbox);

					Constant.menuSearch.setIcon(R.drawable.cancel_search_icon);

					Constant.iSearchMenu = 0;
				} catch (Exception e) {
					Log.e("menu search exception 1", e.toString());
				}
				break;
		}
	}

	/**
	 * Donor
	 */
	private void searchDonorDisplay() {
		switch (Constant.iSearchMenu) {
			case 0:
				// The icon is reset only when the panel was on screen; the state still moves to 2
				// either way.
				if (searchMaster.isShown()) {
					searchMaster.setVisibility(View.GONE);

					Constant.menuSearch.setIcon(R.drawable.search_icon);
				}

				Constant.iSearchMenu = 2;

				break;

			case 2:
				searchMaster.setVisibility(View.VISIBLE);

				Constant.menuSearch.setIcon(R.drawable.cancel_search_icon);

				searchMaster.ivAplus.setImageResource(R.drawable.aplus_checkbox);
				searchMaster.ivABplus.setImageResource(R.drawable.abplus_checkbox);
				searchMaster.ivBplus.setImageResource(R.drawable.bplus_checkbox);
				searchMaster.ivOplus.setImageResource(R.drawable.oplus_checkbox);
				searchMaster.ivAminus.setImageResource(R.drawable.aminus_checkbox);
				searchMaster.ivABminus.setImageResource(R.drawable.abminus_checkbox);
				searchMaster.ivBminus.setImageResource(R.drawable.bminus_checkbox);
				searchMaster.ivOminus.setImageResource(R.drawable.ominus_checkbox);

				Constant.iSearchMenu = 0;

				break;

			default:
				break;
		}

	}

	/***
	 * Bloodbank
	 */
	private void searchBloodbankDisplay() {
		switch (Constant.iSearchMenu) {
			case 0:
				Constant.menuSearch.setIcon(R.drawable.search_icon);
				Constant.iSearchMenu = 3;
				break;

			case 3:
				displaySearchDialog(TempMap.this, "Search by Suberb/City");
				Constant.menuSearch.setIcon(R.drawable.cancel_search_icon);
				Constant.iSearchMenu = 0;
				Constant.iSearch = 5;
				break;
		}

	}

	/**
	 * The dialog cannot be dismissed with back or an outside tap, so it closes only through its
	 * own controls; the no-title feature is requested before show, as Android requires.
	 */
	public void displaySearchDialog(Context context, String title) {
		searchDialog = new SearchDialog(context, TempMap.this, title, "Search");
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setCancelable(false);
		searchDialog.show();
	}

	@Override
	public void onBackPressed() {
		try {
			Constant.isMapSearch = false;
			setBackActivity();
		} catch (Exception e) {

		}
	}

	@Override
	public void showError() {
	}

	/**
	 * Centres the camera at zoom 10 on the user's position and marks it, or on the first list row
	 * when no position is known; any exception is only printed.
	 */
	private void currentUserMarker() {
		try {
			if (Constant.userCurrentLocation != null) {
				// The camera target is parsed from userCurrentLat and userCurrentLng, while the
				// marker uses userCurrentLocation, so both must be filled for this branch to run.
				mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(Constant.userCurrentLat), Double.parseDouble(Constant.userCurrentLng)),
						10));

                // This marker is added to the map directly rather than to the cluster manager, so
                // it is never merged into a cluster.
                currentUserMarker = mMapView.addMarker(new MarkerOptions()
                        .position(Constant.userCurrentLocation)
                        .title("Your Current Location")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.current_user)));

                currentUserMarker.hideInfoWindow();

			} else {
				mMapView.animateCamera(CameraUpdateFactory.newLatLngZoom(temppoint, 10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Only calls the default renderer, giving standard cluster and item markers.
     */
    class MyClusterRenderer extends DefaultClusterRenderer<MyItem> {

        public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);
        }


        @Override
        protected void onBeforeClusterItemRendered(MyItem clusterItem, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(clusterItem, markerOptions);
        }

        @Override
        protected void onClusterItemRendered(MyItem clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
        }
    }

    /**
     * Builds the window for cluster markers by reusing a single inflated view, so each call
     * overwrites the text of the last.
     */
    public class MyCustomAdapterForClusters implements GoogleMap.InfoWindowAdapter
    {
        private final View myContentsView;

        MyCustomAdapterForClusters()
        {
            myContentsView = getLayoutInflater().inflate(R.layout.map_info_window_dialog, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine because getInfoWindow supplies the whole window.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.txtHeader));
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.txtAddress));

            tvSnippet.setVisibility(View.GONE);

            if (clickedCluster != null) {
                // A cluster of 12 items shows "12 more data available"; with no cluster recorded,
                // the layout's own text stays.
                tvTitle.setText(String.valueOf(clickedCluster.getItems().size()) + " more data available");
            }

            return myContentsView;
        }
    }

    /**
     * Builds the window for single items from clickedClusterItem rather than from the marker
     * passed in, relying on the click listener having run first.
     */
    public class MyCustomAdapterForItems implements GoogleMap.InfoWindowAdapter
    {
        private final View myContentsView;

        MyCustomAdapterForItems()
        {
            myContentsView = getLayoutInflater().inflate(R.layout.map_info_window_dialog, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.txtHeader));
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.txtAddress));

            // The marker is used only for this log line.
            System.out.println("Marker :: "+marker.getId());

            if (clickedClusterItem != null) {
                tvTitle.setText(clickedClusterItem.getTitle());
                // The text is the message, e-mail or address, depending on the user type the item
                // was built for.
                tvSnippet.setText(clickedClusterItem.getDesc());
            }

            return myContentsView;
        }
    }

}
