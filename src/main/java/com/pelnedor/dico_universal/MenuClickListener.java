/*
 * Looks up the clicked row's menu item and, if a listener is set, passes it the item's id and the
 * side recorded by the last touch.
 */
package com.pelnedor.dico_universal;

import android.content.DialogInterface;

class MenuClickListener implements DialogInterface.OnClickListener {

	final ContextMenu menu;

	MenuClickListener(ContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ContextMenu.MenuItem menuItem = (ContextMenu.MenuItem) menu.adapter.getItem(which);
		if (menu.listener != null) {
			menu.listener.onItemSelected(menuItem.itemId, menu.leftSideTouched);
		}
	}

}
