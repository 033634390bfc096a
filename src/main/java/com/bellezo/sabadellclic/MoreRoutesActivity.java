/*
 * Offers two outside contacts. One button opens a fixed web address through ACTION_VIEW. The other
 * button sends a prefilled email draft to a fixed address through an app the user picks.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class MoreRoutesActivity extends Activity {

	
	protected void onCreate(Bundle savedInstanceState) {
		
		//BEFORE ANYTHING
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_routes_activity_layout);
		
		//FETCHING THE BUTTONS
		LinearLayout webButton = (LinearLayout)findViewById(R.id.more_routes_activity_web_button_linearLayout);
		LinearLayout emailButton = (LinearLayout)findViewById(R.id.more_routes_activity_email_button_linearLayout);
		
		webButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			
			// ACTION_VIEW with an http URI leaves it to the system to choose an app that can show
			// the page.
			Intent nextIntent = new Intent(Intent.ACTION_VIEW);
			nextIntent.setData(Uri.parse("http://www.photo-routes.example/Sabadell.html"));
			startActivity(nextIntent);
						
		} });
		emailButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that handle email messages.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@photo-routes.example"});
			i.putExtra(Intent.EXTRA_SUBJECT, "App Foto Sabadell");
			i.putExtra(Intent.EXTRA_TEXT   , "");
			// createChooser makes the app list appear on every tap instead of reusing a remembered
			// default.
			startActivity(Intent.createChooser(i, "Selecciona l'app de correus electrònics:"));

		} });
		
	}
	
}
