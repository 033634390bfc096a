/*
 * Builds the start screen: a route list filled from a local JSON data set, plus three buttons.
 * Tapping a route row or the second or third button writes VariableStore.selectedRouteIndex and
 * opens RouteListActivity, so that static field carries the choice to the next screen. The first
 * button opens MoreRoutesActivity instead. onCreate loads the data before reloadGUI, because the
 * list adapter is built from it.
 */
package com.bellezo.sabadellclic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellezo.sabadellclic.adapters.MenuListAdapter;
import com.bellezo.sabadellclic.data.RoutesJSONData;
import com.bellezo.sabadellclic.other.CustomUtilities;
import com.bellezo.sabadellclic.other.VariableStore;

public class MenuActivity extends Activity {

	/**
	 * The field initializer runs once the instance exists, so this always refers to the activity
	 * itself.
	 */
	private Context context = this;
	private ListView myListView;
	private RoutesJSONData myRoutesJSONData;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		//BEFORE ANYTHING
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity_layout);
		
		myListView = (ListView)findViewById(R.id.menu_activity_listView);
		LinearLayout moreRoutesButtonLinearLayout = (LinearLayout)findViewById(R.id.menu_activity_more_routes_button_linearLayout);
		LinearLayout panoramioButtonLinearLayout = (LinearLayout)findViewById(R.id.menu_activity_panoramio_button_linearLayout);
		LinearLayout instagramButtonLinearLayout = (LinearLayout)findViewById(R.id.menu_activity_instagram_button_linearLayout);
		
		//SETTING THE LISTENERS
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { public void onItemClick(AdapterView<?> parent, View v, int index, long rowId) { listViewRouteItemClicked(index); } });
		moreRoutesButtonLinearLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { moreRoutesButtonClicked(); } });
		panoramioButtonLinearLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { panoramioButtonClicked(); } });
		instagramButtonLinearLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { instagramButtonClicked(); } });
		
		//WHEN ONCREATE IS FINISHED
		
		loadLocalRoutesData();
		
		// Must follow loadLocalRoutesData, since the adapter reads myRoutesJSONData; swapping the
		// two calls would pass a null field.
		reloadGUI();

	}

	
	private void reloadGUI() {
		
		//SET THE ADAPTER TO THE LISTVIEW
		myListView.setAdapter(new MenuListAdapter(MenuActivity.this, myRoutesJSONData));
		// Called after setAdapter so the height is taken from the rows of the adapter just set.
		CustomUtilities.setListViewHeightBasedOnChildren(myListView);
	}
	
	
	/**
	 * The index comes from the tapped list row, so it is always 0 or more, which keeps it apart
	 * from the negative values stored by the two photo buttons.
	 */
	private void listViewRouteItemClicked(int routeIndex) {
		
		//SET THE SELECTED ROUTE INDEX
		VariableStore.selectedRouteIndex = routeIndex;
		
		//NEXT ACTIVITY --> ROUTE LIST ACTIVITY
    	Intent nextActivityIntent = new Intent(this, RouteListActivity.class);
    	startActivity(nextActivityIntent);
	}
	
	private void moreRoutesButtonClicked() {
		
		//NEXT ACTIVITY --> MORE ROUTES ACTIVITY
		Intent nextIntent = new Intent(context, MoreRoutesActivity.class);
		startActivity(nextIntent);
	}
	
	/**
	 * Stores -1, a value no list row can give, so the selection reads as this button and not as a
	 * route.
	 */
	private void panoramioButtonClicked() {
		
		//SETTING THE SELECTED ROUTE INDEX
		VariableStore.selectedRouteIndex = -1;
		
		//NEXT ACTIVITY --> ROUTE LIST ACTIVITY
		Intent nextActivityIntent = new Intent(this, RouteListActivity.class);
		startActivity(nextActivityIntent);
	}
	
	/**
	 * Stores -2, distinct from both the row indices (0 or more) and the -1 of the other photo
	 * button.
	 */
	private void instagramButtonClicked() {
		
		//SETTING THE SELECTED ROUTE INDEX
		VariableStore.selectedRouteIndex = -2;
				
		//NEXT ACTIVITY --> ROUTE LIST ACTIVITY
		Intent nextActivityIntent = new Intent(this, RouteListActivity.class);
		startActivity(nextActivityIntent);
	}
	
	/**
	 * The data is built once per onCreate, and a second instance built from it is placed in
	 * VariableStore, where static code can reach it without this activity.
	 */
	private void loadLocalRoutesData() {
		
		// The language code and file name are fixed, so every launch loads the same data set.
		String langCode="ca";
		String jsonFilename="data_routes";
		
		//CREATE A ROUTES-JSON-DATA
		myRoutesJSONData = new RoutesJSONData(MenuActivity.this, langCode, jsonFilename);
		
		//ASIGNING TO THE VARIABLE-STORE
		VariableStore.myRoutesJSONData = new RoutesJSONData(myRoutesJSONData);
		
	}

	
	
	
/**
 * Debug helper that prefixes each message with the runtime class, so log lines from different
 * screens can be told apart.
 */
void thelog(String myString) { Log.d("Debugging", "("+getClass()+") "+myString+"\n"); }
	
}
