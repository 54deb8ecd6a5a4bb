/*
 * Android activity that shows a registered presenter screen. It looks the presenter up by the
 * request code in its launch intent, builds the content view and the soft-button bar, and routes
 * options-menu choices to the presenter's commands by title. Without a registered presenter it
 * finishes at once.
 */
package com.evsazo.android.microedition.lcdui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.OverlayPresenter;
import unnamed.ScreenReferenceTracker;
import unnamed.ScreenRegistry;
import unnamed.Command;
import unnamed.ViewFactory;

public class LcduiActivity extends Activity {
	private OverlayPresenter displayable;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Falls back to -1 when the intent carries no request code extra.
		int activityRequestCode = getIntent().getIntExtra(ScreenRegistry.ACTIVITY_REQUEST_CODE, -1);
		Log.d("LcduiActivity", "activityRequestCode: " + activityRequestCode);
		displayable = ScreenRegistry.get(activityRequestCode);

		if (displayable == null) {
			finish();
		} else {
			View view = ViewFactory.createView(displayable);
			setTitle(displayable.name);
			displayable.setView(view);
			JGViewGroup viewGroup = new JGViewGroup(this, displayable);
			viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Buttons are built before the content view is inserted at index 0. The insert shifts
			// them to index 1 and up, where a later buildButtons expects them.
			viewGroup.buildButtons();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setId(1);
			view.setLayoutParams(lp);

			viewGroup.addView(view, 0);
			displayable.setViewGroup(viewGroup);
			setContentView(viewGroup);
		}
		ScreenReferenceTracker.track(this);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		// Menu items carry only their title, so the first command with the same text is selected.
		// False is returned when none matches.
		Command[] items = displayable.items;
		for (Command thatitem : items) {
			if(thatitem!=null){
				if(thatitem.text.equals(item.getTitle().toString())){
					displayable.select(thatitem);
					processed = true;
					break;
				}
			}
		}
		return processed;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
		Command[] items = displayable.items;
		// The menu is cleared and refilled on every preparation, so it follows the current command
		// list.
		menu.clear();
		if(items!=null){
			for(Command item :items){
				if(item!= null){
					menu.add(item.text);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
