/*
 * Builds a list dialog of labelled items for one of an activity's managed dialog ids, and reports
 * which item was chosen and which half of its row was touched. Items go into the shared adapter,
 * and createDialog wraps that adapter in an AlertDialog. On finger-down, each row's touch listener
 * stores leftSideTouched on the menu. The click listener then passes the item id and that flag to
 * the registered listener. Dismissing the dialog removes it from the activity, so the next show
 * builds it again.
 */
package com.pelnedor.dico_universal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnedor.dico_svk_eng.R;

import java.util.ArrayList;

public class ContextMenu implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener
{
	
	MenuAdapter adapter = null;
	private Activity activity = null;
	private int dialogId = 0;
	MenuSelectionListener listener = null;
	
	/**
	 * dismissDialog throws IllegalArgumentException when the id was never shown through the
	 * activity. The error is only printed, so removeDialog still runs and drops the activity's
	 * saved instance.
	 */
	private void dismissMenu () {
		try {
			activity.dismissDialog(dialogId);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		activity.removeDialog(dialogId);
	}
	
	public ContextMenu (Activity activity, int dialogId)
	{
		this.activity = activity;
		this.dialogId = dialogId;
		adapter = new MenuAdapter(this.activity);
	}

	
	protected class MenuItem
	{
		public final CharSequence label;
		public final boolean useDefaultIcons;
		public final Drawable leftIcon, rightIcon;
		public final int itemId;
		
		/**
		 * Reads the label from a string resource. A default item, or an icon id of 0, leaves that
		 * icon null; the adapter draws its own copy and search icons for default items.
		 */
		public MenuItem (Resources resources, int resId, int leftIconId, int rightIconId, boolean isDefault, int itemId)
		{
			label=resources.getString(resId);
			useDefaultIcons=isDefault;
			this.itemId = itemId;
			leftIcon=((isDefault)||(leftIconId==0)) ? null : resources.getDrawable(leftIconId);
			rightIcon=((isDefault)||(rightIconId==0)) ? null : resources.getDrawable(rightIconId);
		}
		
		/**
		 * Same as the resource form, but takes the label text as given.
		 */
		public MenuItem (Resources resources, CharSequence label, int leftIconId, int rightIconId, boolean isDefault, int itemId)
		{
			this.label=label;
			useDefaultIcons=isDefault;
			this.itemId = itemId;
			leftIcon=((isDefault)||(leftIconId==0)) ? null : resources.getDrawable(leftIconId);
			rightIcon=((isDefault)||(rightIconId==0)) ? null : resources.getDrawable(rightIconId);
		}
	}
	
	
	protected class MenuAdapter extends BaseAdapter
	{
		private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		private Context context;
		private final Drawable copyIcon, searchIcon;
		/** Owning menu, reachable from listeners outside this class. */
		final ContextMenu contextMenu = ContextMenu.this;
		
		public MenuAdapter(Context context) {
			this.context=context;
			copyIcon=context.getResources().getDrawable(R.drawable.ic_menu_copy);
			searchIcon=context.getResources().getDrawable(R.drawable.ic_menu_search);
		}
		
		/**
		 * Scales dp by the display density, e.g. 15dp at density 2.0 gives 30.0 px; callers
		 * truncate the result to int.
		 */
		private float dpToPixels (Resources resources, int dp)
		{
			return TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		}
		
		public void addItem(MenuItem item) {
			items.add(item);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int index) {
			return items.get(index);
		}

		public long getItemId(int index) {
			// Returns the id passed when the item was added, not the position, so listeners get
			// that id.
			return ((MenuItem)getItem(index)).itemId;
		}
		
		/**
		 * Rows are plain TextViews. They are styled once on creation: padding, the theme's large
		 * text appearance if it resolves, and a 53dp minimum height. Text, tag, icons and touch
		 * listener are set on every call, because a recycled row still holds the previous item's
		 * values.
		 */
		public View getView (int position, View rowView, ViewGroup parent)
		{
			final MenuItem item = (MenuItem)getItem(position);
			final Resources resources = activity.getResources();
			
			TextView titleField;
			if (rowView == null)
			{
				titleField = new TextView(context);
				rowView = titleField;
				titleField.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				titleField.setPadding((int)dpToPixels (resources, 15), 0, (int)dpToPixels (resources, 15), 0);
				titleField.setGravity(Gravity.CENTER_VERTICAL);
				final Resources.Theme theme = context.getTheme();
				TypedValue typed = new TypedValue();
				if(theme.resolveAttribute(android.R.attr.textAppearanceLarge, typed, true))
				{
					titleField.setTextAppearance(context, typed.resourceId);
				}			
				
				titleField.setMinHeight ((int)dpToPixels(resources, 53));
				titleField.setCompoundDrawablePadding((int)dpToPixels(resources, 14));
			} else {
				titleField = (TextView)rowView;
			}
			titleField.setTag(item);
			titleField.setText(item.label);
			if (!item.useDefaultIcons)
				titleField.setCompoundDrawablesWithIntrinsicBounds(item.leftIcon, null, item.rightIcon, null);
			else // Default items show the copy and search icons
			{
				titleField.setCompoundDrawablesWithIntrinsicBounds(copyIcon, null, searchIcon, null);
			}
			// Records which half of the row was touched
			titleField.setOnTouchListener(new TouchSideListener(this));
			return rowView;
		}
	}
	
	
	public Dialog createDialog (String caption)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle (caption);
		// Clicks go to MenuClickListener, which reads the side stored by the row's touch listener
		// on the preceding finger-down.
		builder.setAdapter(adapter, new MenuClickListener (this));
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		// Only dismissal triggers cleanup; onCancel does nothing.
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog;
	}
	
	/**
	 * Resource-labelled items show no icons: both icon ids are 0 and isDefault is false.
	 */
	public void addItemFromResource (Resources resources, int labelId, int id)
	{	
		adapter.addItem (new MenuItem (resources, labelId, 0, 0, false, id));
	}
	
	/**
	 * Text-labelled items are default items, so their rows show the copy icon on the left and the
	 * search icon on the right.
	 */
	public void addItemFromText (Resources resources, CharSequence label, int id)
	{	
		adapter.addItem (new MenuItem(resources, label, 0, 0, true, id));
	}
	
	public interface MenuSelectionListener {
	    public void onItemSelected (int item_id, boolean leftSideTouched);
	}
	
	public void setListener (MenuSelectionListener listener) {
		this.listener=listener;
	}
	
	public void onDismiss (DialogInterface dialog)
	{
		dismissMenu();
	}
	public void onCancel (DialogInterface dialog) {
		
	}

	
	/**
	 * Written by TouchSideListener on each finger-down and read by MenuClickListener. A click
	 * without a touch, such as from a key, sees the value left by the last touch.
	 */
	boolean leftSideTouched;
}
