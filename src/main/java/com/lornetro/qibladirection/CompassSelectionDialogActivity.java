/*
 * Lets the user pick one of three dial options kept in DialPref. The stored value preselects a
 * radio button, and each radio change updates the value field. btnSave writes that field back and
 * closes the screen, and btnCancel closes without writing.
 */
package com.lornetro.qibladirection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenlatec.sharedPreference.DialPref;

import java.util.Locale;

public class CompassSelectionDialogActivity extends Activity {

	RadioGroup choice;
	RadioButton radioBtn1;
	RadioButton radioBtn2;
	RadioButton radioBtn3;
	DialPref dialPref;
	int value;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compass_selection_dialog);
		Locale.setDefault(Locale.US);
		
		dialPref = new DialPref(this);
		radioBtn1 = (RadioButton)findViewById(R.id.radioBtn1);
		radioBtn2 = (RadioButton)findViewById(R.id.radioBtn2);
		radioBtn3 = (RadioButton)findViewById(R.id.radioBtn3);
		
		choice = (RadioGroup) findViewById(R.id.radio_useroption);
		value = dialPref.getDialValue();
		
		// A stored value outside 1 to 3 checks no button, and Save writes it back unchanged unless
		// the user picks one.
		if(value==1)
			radioBtn1.setChecked(true);
		else if(value==2)
			radioBtn2.setChecked(true);
		else if(value==3)
			radioBtn3.setChecked(true);
		
		choice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked ID is compared with each button's ID, so only these three buttons
				// change the value.
				if(radioBtn1.getId()==checkedId){
					value = 1;
				}else if(radioBtn2.getId()==checkedId){
					value = 2;
				}else if(radioBtn3.getId()==checkedId){
					value = 3;
				}
			}
		});
	}
	
	public void btnSave(View v){
		dialPref.setDialValue(value);
		finish();
	}
	
	public void btnCancel(View v){
		finish();
	}
}
