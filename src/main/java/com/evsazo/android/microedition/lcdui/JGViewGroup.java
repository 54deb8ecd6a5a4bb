/*
 * Bottom bar of up to two soft-command buttons over a content view. buildButtons turns the first
 * non-null commands of the presenter into buttons, and onClick maps a clicked button back to its
 * command by label and selects it. The content view is expected at child index 0, ahead of the
 * buttons.
 */
package com.evsazo.android.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.OverlayPresenter;
import unnamed.ScreenReferenceTracker;
import unnamed.Command;

/**
 * Collection of child views. Implements establish of the series of buttons for projecting of
 * {@link Command} commands.
 */
public class JGViewGroup extends RelativeLayout implements View.OnClickListener {
	private OverlayPresenter displayable;
	private Context context;
	private int buttonCount;

	public JGViewGroup(Context context, OverlayPresenter displayable) {
		super(context);
		this.context = context;
		this.displayable = displayable;
		ScreenReferenceTracker.track(this);
	}

	/**
	 * Builds buttons for soft menu commands
	 */
	public final void buildButtons() {
		if (buttonCount > 0) {
			// Child 0 is the content view, so the old buttons start at index 1 and are removed
			// before the new set is added.
			removeViews(1, buttonCount);
		}
		Command[] items = displayable.items;
		buttonCount = Math.min(2, displayable.itemCount);
		int n = buttonCount;
		if (items != null) {
			for (Command item : items) {
				if (item != null) {
					if (n > 0) {
						Button b = new Button(context);
						b.setText(item.text);
						n--;
						LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
						// n is decremented first. With two buttons, the first gets n 1 and goes
						// left, and the second gets n 0 and goes right. A lone button goes right.
						lp.addRule(n == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						b.setLayoutParams(lp);
						b.setOnClickListener(this);
						addView(b);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		String s;
		if (v instanceof TextView) {
			s = ((TextView) v).getText().toString();
		} else {
			return;
		}
		for (Command item : displayable.items) {
			if (item != null) {
				if (item.text.equals(s)) {
					displayable.select(item);
					break;
				}
			}
		}
	}
}
