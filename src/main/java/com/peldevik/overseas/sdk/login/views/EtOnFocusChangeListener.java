/*
 * Highlights the given icon while its edit field has focus and clears it when focus leaves the
 * field.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.ImageView;

public class EtOnFocusChangeListener implements View.OnFocusChangeListener {
	
	ImageView iv;
	
	public EtOnFocusChangeListener(ImageView imageView){
		iv = imageView;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			iv.setSelected(true);
		}else{
			iv.setSelected(false);
		}
		
	}

}
