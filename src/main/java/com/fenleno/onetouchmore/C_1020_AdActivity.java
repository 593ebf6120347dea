/*
 * Shows a promotional page with an exit image and two images that open external web pages through
 * ACTION_VIEW intents. Back is swallowed, so the page closes through the exit image's finish call.
 */
package com.fenleno.onetouchmore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class C_1020_AdActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 	
		setContentView(R.layout.c_1020_adactivity);
		ImageView ad_exit = (ImageView) findViewById(R.id.exit);
		ad_exit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView ad_doez = (ImageView) findViewById(R.id.imvDoEZ);
		ad_doez.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The view intent is handled by whichever app accepts it; with no such app,
				// startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenleno.psmd")));
			}
		});
		
		ImageView ad_dsmi = (ImageView) findViewById(R.id.imvdsmi);
		ad_dsmi.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/dreamsmile/index.html")));
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        // Returning true marks Back as handled so the default finish never runs; every other
	        // key goes to the superclass.
	        case KeyEvent.KEYCODE_BACK:
	            return true;
	    }
	    return super.onKeyDown(keycode, e);
	}
	
	@Override
    protected void onPause(){

        super.onPause();
    } 
	
    @Override
    public void onResume(){
  
		super.onResume();
    }	
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
	
}
