/*
 * Shows a single full-screen button that opens the system chooser to share a fixed plain-text
 * message with a subject line.
 */
package com.torlaria.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.torlaria.slidingmenu.BaseSlidingActivity;
import com.torlaria.utils.CheckConnection;
import com.velbefen.R;

public class Share extends BaseSlidingActivity implements View.OnClickListener {

	private Button btnShare;
	private CheckConnection checkConnection;
	private boolean isConnect;

	public Share() {
		super(R.string.share);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = this.getClass().getName();

		// No layout holds the share button: it is made here and is the screen's content.
		btnShare = new Button(this);
		btnShare.setText(R.string.share);
		setContentView(btnShare);
		btnShare.setOnClickListener(this);

		checkConnection = new CheckConnection(this);
		isConnect = checkConnection.isConnectingToInternet();

	}

	@Override
	public void onClick(View v) {

		// Every click shares, since the switch has only a default branch.
		switch (v.getId()) {
		default:
			shareIt();
			break;
		}

	}

	private void shareIt() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Sent from PeopleBloodBank App");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "This app is very useful to all");
		// The chooser lets the user pick any app that accepts plain text, instead of relying on a
		// default handler.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
