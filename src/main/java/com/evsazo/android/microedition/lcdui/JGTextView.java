package com.evsazo.android.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.OverlayPresenter;
import unnamed.ScreenReferenceTracker;
import unnamed.Command;

/**
 * Implements key listener for back press and projects back on systems SoftKey option back like
 * button.
 */
public class JGTextView extends EditText {
	private OverlayPresenter displayable;

	public JGTextView(Context context, OverlayPresenter displayable) {
		super(context);
		this.displayable = displayable;
		ScreenReferenceTracker.track(this);
	}

	/**
	 * The back key is always consumed here, so it never reaches the superclass even when no
	 * command is selected.
	 */
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean result = false;
		switch (code) {
		case KeyEvent.KEYCODE_BACK:
			result = true;
			if (displayable.itemCount > 0) {
				Command[] items = displayable.items;
				if (items != null) {
					Command foundNeg = null;
					for (Command item : items) {
						if (item != null) {
							// only a single command of type 2 is triggered by the back key
							if (item.commandType == 2) {
								// A second type-2 command makes the choice ambiguous, so nothing
								// is selected.
								if (foundNeg != null) {
									foundNeg = null;
									break;
								}
								foundNeg = item;
							}
						}
					}
					if (foundNeg != null) {
						displayable.select(foundNeg);
					}
				}
			}
			break;
		}
		// Only keys other than back fall through to the default EditText handling.
		return result ? result : super.onKeyDown(code, event);
	}

}
