package com.selbeno.ohhell;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Colours screen: table colour, card back, score text colour and the pattern on the back, stored
 * in the "OhHell" preferences. Values are loaded in onCreate and written back in onPause.
 */
public class colores1 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colores);
		SharedPreferences datos = getSharedPreferences("OhHell", Context.MODE_PRIVATE);
		marca(R.id.cradioGroup1, datos.getInt("ctapete", 0));
		marca(R.id.cradioGroup2, datos.getInt("cdorso", 0));
		marca(R.id.cradioGroup3, datos.getInt("cmarcador", 0));
		((CheckBox) findViewById(R.id.cnofiligrana)).setChecked(datos.getBoolean("nofiligrana", false));
	}

	// The position of a radio button in its group is the stored value.
	void marca(int grupo, int valor) {
		((RadioButton) ((RadioGroup) findViewById(grupo)).getChildAt(valor)).setChecked(true);
	}

	int marcado(int grupo) {
		RadioGroup radioGroup = (RadioGroup) findViewById(grupo);
		return radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = getSharedPreferences("OhHell", Context.MODE_PRIVATE).edit();
		editor.putInt("ctapete", marcado(R.id.cradioGroup1));
		editor.putInt("cdorso", marcado(R.id.cradioGroup2));
		editor.putInt("cmarcador", marcado(R.id.cradioGroup3));
		editor.putBoolean("nofiligrana", ((CheckBox) findViewById(R.id.cnofiligrana)).isChecked());
		editor.commit();
	}
}
