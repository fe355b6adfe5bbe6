/*
 * On each finger-down, stores on the owning menu whether the touch lay in the left half of the
 * row; e.g. x 150 on a 400-wide row counts as left. Returning false lets the row still handle the
 * click.
 */
package com.pelnedor.dico_universal;

import android.view.MotionEvent;
import android.view.View;

class TouchSideListener implements View.OnTouchListener {

	final ContextMenu.MenuAdapter menuAdapter;

	TouchSideListener(ContextMenu.MenuAdapter menuAdapter) {
		this.menuAdapter = menuAdapter;
	}

	public boolean onTouch(View rowView, MotionEvent event)
	{
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		if (action == MotionEvent.ACTION_DOWN) {
			int touchX = (int)event.getX();
			int width = rowView.getWidth();
			menuAdapter.contextMenu.leftSideTouched = (touchX < (width / 2));
		}
		return false;
	}


}
