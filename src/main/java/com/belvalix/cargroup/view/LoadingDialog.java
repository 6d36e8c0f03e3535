/*
 * Keeps one static loading dialog; a second show replaces the reference, so dismiss closes only
 * the latest one shown.
 */
package com.belvalix.cargroup.view;

import android.app.Dialog;
import android.content.Context;

import com.belvalix.cargroup.R;

public class LoadingDialog {

	static Dialog pd;
	
	public static Dialog show(Context context) {
		pd = new Dialog(context, R.style.my_dialog);
        pd.setContentView(R.layout.loading);
        pd.show();
        return pd;
	}
	
	public static void dismiss() {
		if(pd != null) {
			pd.dismiss();
			pd = null;
		}
	}
}
