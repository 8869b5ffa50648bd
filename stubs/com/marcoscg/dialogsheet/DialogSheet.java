// Stand-in for the DialogSheet library (not served here): a plain dialog that shows the icon above
// the inflated view, on the given background. It has no title, message or buttons of its own, so
// their typefaces have nothing to apply to.
package com.marcoscg.dialogsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogSheet {
	
	private final Dialog dialog;
	private final LinearLayout sheet;
	private final ImageView icon;
	private View inflatedView;
	
	public DialogSheet(Context context, boolean useNewStyle) {
		dialog = new Dialog(context);
		sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		icon = new ImageView(context);
		icon.setVisibility(View.GONE);
		sheet.addView(icon);
		dialog.setContentView(sheet);
	}
	
	public DialogSheet setColoredNavigationBar(boolean coloredNavigationBar) {
		return this;
	}
	
	public DialogSheet setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}
	
	public DialogSheet setBackgroundColor(int color) {
		sheet.setBackgroundColor(color);
		return this;
	}
	
	public DialogSheet setIconResource(int iconResource) {
		icon.setImageResource(iconResource);
		icon.setVisibility(View.VISIBLE);
		return this;
	}
	
	public DialogSheet setView(int layoutResource) {
		inflatedView = LayoutInflater.from(dialog.getContext()).inflate(layoutResource, sheet, false);
		sheet.addView(inflatedView);
		return this;
	}
	
	public View getInflatedView() {
		return inflatedView;
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public DialogSheet setTitleTypeface(Typeface typeface) {
		return this;
	}
	
	public DialogSheet setMessageTypeface(Typeface typeface) {
		return this;
	}
	
	public DialogSheet setButtonsTypeface(Typeface typeface) {
		return this;
	}
}
