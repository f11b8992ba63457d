/*
 * Lets the user type a country and city with suggestions from the database, then stores the
 * matching city's coordinates in LocationPref. onResume opens DBManager, clears both fields and
 * attaches cursor adapters whose filters call getMatchingStates. Save checks the input and looks
 * up the exact pair with getCityInfo; on a match it stores city, country, latitude and longitude
 * and finishes. onPause hides the keyboard, closes the database and finishes, so the screen never
 * outlives losing focus.
 */
package com.lornetro.qibladirection;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.fenlatec.helper.DBManager;
import com.fenlatec.model.CommonData;
import com.fenlatec.sharedPreference.LocationPref;

public class InputDialogClass extends Activity {

	AutoCompleteTextView editCountry;
	AutoCompleteTextView editCity;

	/**
	 * These are compared with the clicked view's tag in onButtonClick, so tag "1" saves, "2"
	 * cancels and any other number does nothing.
	 */
	public static final int btnSave = 1;
	public static final int btnCancel = 2;
	String cityName;
	String countryName;
	LocationPref locPref;
	DBManager dbObj;
	/**
	 * Maps the city column onto the single text view of the dropdown row layout.
	 */
	static final int[] to = new int[]{ 
	    android.R.id.text1        
	    };
	static final String[] from = new String[]{ CommonData.FLD_CITY };
	
	
	static final int[] to1 = new int[]{ 
	    android.R.id.text1        
	    };
	static final String[] from1 = new String[]{ CommonData.FLD_COUNTRY };
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);
		locPref = new LocationPref(this);
		dbObj = new DBManager(this);
		
		editCountry = (AutoCompleteTextView)findViewById(R.id.edit_country);
		editCity = (AutoCompleteTextView)findViewById(R.id.edit_city);

	}

	public void onButtonClick(View v){
		// The tag is parsed as an integer, so each button's tag must be numeric text.
		Integer btnClick = Integer.parseInt(v.getTag().toString());
		if(btnClick !=null){
			switch (btnClick) {
			case btnSave:
				
				updateCityName();
				break;

			case btnCancel:
				finish();
				break;
			}
		}
	}
	public void updateCityName(){
		// Length is tested before trimming, so text of spaces alone passes this check and is
		// trimmed to an empty name.
		if(editCountry.getText().length()>0 && editCity.getText().length()>0){
			countryName = editCountry.getText().toString().trim();
			cityName = editCity.getText().toString().trim();
			checkInfo();
		}else{
			Toast toast = Toast.makeText(getBaseContext(), "Must Enter Country Name and City Name", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}
	public void checkInfo(){
		Cursor c= dbObj.getCityInfo(countryName, cityName);
		// Only the first row of the result is used. Its values are read and stored as strings.
		if(c.moveToFirst()){
		String city = c.getString(c.getColumnIndex(CommonData.FLD_CITY));
		String country = c.getString(c.getColumnIndex(CommonData.FLD_COUNTRY));
		String latd = c.getString(c.getColumnIndex(CommonData.FLD_LATITUDE));
		String longt = c.getString(c.getColumnIndex(CommonData.FLD_LONGITUDE));
		locPref.setLoaction(city,country,latd,longt);
			c.close();
			finish();
		}else{
			Toast toast = Toast.makeText(getBaseContext(), "Please Provide Correct Country and City Name", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			// The cursor is closed on both branches, and the screen stays open for another try.
			c.close();
		}
	}
	
	public void SetupAdapterforAutoCompleteCity() {
    	
		if ( editCity != null ) {
			// The adapter starts with no cursor and gets rows only through the filter query
			// provider as the user types.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, 
				android.R.layout.simple_dropdown_item_1line, null, 
				from, to);
			editCity.setAdapter(adapter); 
			// Picking a suggestion fills the field with the city column text rather than the
			// cursor's string form.
			adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
				public String convertToString(android.database.Cursor cursor) {
					final int columnIndex = cursor.getColumnIndexOrThrow(CommonData.FLD_CITY);
					final String str = cursor.getString(columnIndex);
					return str;
				}
			 });
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence constraint) {
					// The column name argument selects which field is matched, and a null
					// constraint is passed through as null.
					Cursor cur = dbObj.getMatchingStates(
					(constraint !=null ? constraint.toString() : null),CommonData.FLD_CITY);
					// Ties the cursor's lifecycle to the activity so it is deactivated and closed
					// with it.
					startManagingCursor(cur);
					return cur;
				
				}});
			// Suggestions appear after the first typed character.
			editCity.setThreshold(1);
    	}
	}
	
	public void SetupAdapterforAutoCompleteCountry() {
    	
		if ( editCountry != null ) {
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, 
				android.R.layout.simple_dropdown_item_1line, null, 
				from1, to1);
			editCountry.setAdapter(adapter); 
			adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
				public String convertToString(android.database.Cursor cursor) {
					final int columnIndex = cursor.getColumnIndexOrThrow(CommonData.FLD_COUNTRY);
					final String str = cursor.getString(columnIndex);
					return str;
				}
			 });
			adapter.setFilterQueryProvider(new FilterQueryProvider() {
				public Cursor runQuery(CharSequence constraint) {
					Cursor cur = dbObj.getMatchingStates(
					(constraint !=null ? constraint.toString() : null),CommonData.FLD_COUNTRY);
					startManagingCursor(cur);
					return cur;
				
				}});
			editCountry.setThreshold(1);
    	}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The database is opened here because onPause closes it, and the adapters query it on
		// every keystroke.
		dbObj.open();
		// Clears the previous input each time the screen comes to the front.
		editCity.setText("");
		editCountry.setText("");
		SetupAdapterforAutoCompleteCity();
		SetupAdapterforAutoCompleteCountry();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		hideSoftKeyboard();
		dbObj.close();
		// Finishing here dismisses the dialog whenever it loses the foreground, not only when Save
		// or Cancel is pressed.
		finish();
	}
	
	public void hideSoftKeyboard() {
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    // Both fields' window tokens are used so the keyboard closes whichever field had focus.
	    imm.hideSoftInputFromWindow(editCity.getWindowToken(), 0);
	    imm.hideSoftInputFromWindow(editCountry.getWindowToken(), 0);
	}
}
