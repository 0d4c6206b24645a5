/*
 * Lets the player set custom game options, kept in the "OhHell" preferences file under keys
 * starting with P. onCreate reads each stored value into the fields, copies them onto checkboxes,
 * radio groups and the minimum/maximum labels, then runs the persvis helpers so dependent controls
 * start in a consistent state. Clicking the minimum or maximum checkbox opens a number-picker
 * dialog that stores the choice in pminimo or pmaximo, where -1 means the option is off. onPause
 * reads the widgets back into the fields and writes them to the same keys, so between those two
 * points the widgets, not the fields, hold the options.
 */
package com.selbeno.ohhell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class personalizar extends Activity {

	/**
	 * Working copies of the stored options; onCreate fills them from preferences and onPause
	 * overwrites them from the widgets just before saving.
	 */
	boolean pindias,ptodas,psintriunfo,pextra,pnoscrew,pobtriunfo;
	/**
	 * spunt (0-4) and smano (0-2) are indices of the selected button in the two radio groups;
	 * pminimo and pmaximo hold the chosen limit, or -1 when that option is off.
	 */
	int spunt,smano,pminimo,pmaximo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalizar);

		// Defaults apply on first run: boolean options off, both radio groups at their first
		// button and -1 for both limits.
		SharedPreferences datos = getSharedPreferences("OhHell", Context.MODE_PRIVATE);
		pindias = datos.getBoolean("Pindias", false);
		ptodas = datos.getBoolean("Ptodas", false);
		psintriunfo = datos.getBoolean("Psintriunfo", false);
		pextra = datos.getBoolean("Pextra", false);
		pnoscrew = datos.getBoolean("Pnoscrew", false);
		spunt = datos.getInt("PSpunt", 0);
		smano = datos.getInt("PSmano",0);
		pminimo = datos.getInt("Pminimo",-1);
		pmaximo = datos.getInt("Pmaximo",-1);
		pobtriunfo = datos.getBoolean("Pobtriunfo", false);

        CheckBox checkBox = (CheckBox) findViewById(R.id.psintriunfo);
		checkBox.setChecked(psintriunfo);

		CheckBox checkBox2 = (CheckBox) findViewById(R.id.pextra);
		checkBox2.setChecked(pextra);

		CheckBox checkBox3 = (CheckBox) findViewById(R.id.ptodas);
		checkBox3.setChecked(ptodas);

		CheckBox checkBox4 = (CheckBox) findViewById(R.id.pindias);
		checkBox4.setChecked(pindias);

		CheckBox checkBox5 = (CheckBox) findViewById(R.id.pnoscrew);
		checkBox5.setChecked(pnoscrew);
		
		CheckBox checkBox6 = (CheckBox) findViewById(R.id.ptriunfo);
		checkBox6.setChecked(pobtriunfo);

		
		// Only a positive stored minimum counts as set, so -1 leaves the box unchecked. The label
		// is written on the checkbox itself, because R.id.pminimo is one view and a CheckBox is a
		// TextView; e.g. pminimo 2 gives the pminimo text, ": 2 ", then the pnminimo text.
		if(pminimo>0){
			
			CheckBox checkBox7 = (CheckBox) findViewById(R.id.pminimo);
			checkBox7.setChecked(true);
			
			TextView alerta = (TextView) findViewById(R.id.pminimo);
			alerta.setText(this.getString(R.string.pminimo)+": "+pminimo+" "+this.getString(R.string.pnminimo));
			
			findViewById(R.id.petmin).setVisibility(View.GONE);
			
		}else{
			
			TextView alerta = (TextView) findViewById(R.id.pminimo);
			alerta.setText(this.getString(R.string.pminimo)+" "+this.getString(R.string.pnminimo));
			
		}
		// Same handling for the maximum, whose set values come from a 6 to 17 picker.
		if(pmaximo>0){
			
			CheckBox checkBox8 = (CheckBox) findViewById(R.id.pmaximo);
			checkBox8.setChecked(true);
			
			TextView alerta = (TextView) findViewById(R.id.pmaximo);
			alerta.setText(this.getString(R.string.pmaximo)+": "+pmaximo+" "+this.getString(R.string.pnmaximo));
			
			findViewById(R.id.petmax).setVisibility(View.GONE);
					
		}else{
			
			TextView alerta = (TextView) findViewById(R.id.pmaximo);
			alerta.setText(this.getString(R.string.pmaximo)+" "+this.getString(R.string.pnmaximo));
			
		}
		
		// Maps spunt 1-4 onto pradio11-pradio14; 0 and any other value select pradio10, so an
		// out-of-range stored value falls back to the first button.
		if (spunt==1) {
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup1);
			radioGroup.check(R.id.pradio11);
		}else if(spunt==2){
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup1);
			radioGroup.check(R.id.pradio12);
		}else if(spunt==3){
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup1);
			radioGroup.check(R.id.pradio13);
		}else if(spunt==4){
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup1);
			radioGroup.check(R.id.pradio14);
		}else{
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup1);
			radioGroup.check(R.id.pradio10);
		}
		
		// Maps smano 1 and 2 onto pradio21 and pradio22; anything else selects pradio20.
		if (smano==1) {
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup2);
			radioGroup.check(R.id.pradio21);
		}else if(smano==2){
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup2);
			radioGroup.check(R.id.pradio22);
		}else{
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pradioGroup2);
			radioGroup.check(R.id.pradio20);
		}

		// Runs after the restore so the dependency rules see the restored states: for example a
		// saved smano of 1 with Pextra true ends with pextra unchecked and disabled.
		persvis();
		persvis2();
		persvis3();
		persvis4();
		
		// The checkbox has already toggled when onClick runs, so isChecked is the new state:
		// checking opens the picker, unchecking resets the minimum to -1.
		findViewById(R.id.pminimo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(((CheckBox) findViewById(R.id.pminimo)).isChecked()){
					
					// The picker is placed in a centred RelativeLayout so it sits in the middle of
					// the dialog's custom view.
					RelativeLayout rl = new RelativeLayout(personalizar.this);
	
					final NumberPicker numberPicker = new NumberPicker(personalizar.this);
					numberPicker.setMaxValue(4);
					numberPicker.setMinValue(1);
					numberPicker.setWrapSelectorWheel(false);
					// When no minimum was set, pminimo is -1, outside 1..4; with wrapping off the
					// picker clamps it to 1.
					numberPicker.setValue(pminimo);
				
					rl.setGravity(Gravity.CENTER);
					rl.addView(numberPicker);
	
					AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
					builder.setTitle(personalizar.this.getString(R.string.pminimo));
					builder.setView(rl);
				
					builder.setPositiveButton(R.string.aceptar,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								    // get the chosen number from the dialog
									numberPicker.clearFocus();
									// The clearFocus call above makes the picker commit a value
									// typed into its text field before getValue reads it.
									pminimo = numberPicker.getValue();
									TextView alerta = (TextView) findViewById(R.id.pminimo);
									alerta.setText(personalizar.this.getString(R.string.pminimo)+": "+pminimo+" "+personalizar.this.getString(R.string.pnminimo));
									persvis2();
								}
							});
					builder.setNegativeButton(R.string.cancelar,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling keeps an earlier accepted minimum and leaves the
									// box checked; only when none was ever accepted (still -1) is
									// the box unchecked again, so it never shows checked with no
									// value.
									if(pminimo==-1){
										CheckBox checkBox = (CheckBox) findViewById(R.id.pminimo);
										checkBox.setChecked(false);
										TextView alerta = (TextView) findViewById(R.id.pminimo);
										alerta.setText(personalizar.this.getString(R.string.pminimo)+" "+personalizar.this.getString(R.string.pnminimo));
									}
									persvis2();
								}
							});
					// Back or a touch outside closes the dialog without either button, so the same
					// rollback is repeated here.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(pminimo==-1){
								CheckBox checkBox = (CheckBox) findViewById(R.id.pminimo);
								checkBox.setChecked(false);
								TextView alerta = (TextView) findViewById(R.id.pminimo);
								alerta.setText(personalizar.this.getString(R.string.pminimo)+" "+personalizar.this.getString(R.string.pnminimo));
							}
							persvis2();
						}
					});
					//Creamos y mostramos el AlertDialog
					AlertDialog dialog = builder.create();
					dialog.show();
					
				}else{
					TextView alerta = (TextView) findViewById(R.id.pminimo);
					alerta.setText(personalizar.this.getString(R.string.pminimo)+" "+personalizar.this.getString(R.string.pnminimo));
					pminimo=-1;
					persvis2();
				}
				
			}});
		
		// Mirrors the minimum handler, with a picker range of 6 to 17 and persvis3 for the related
		// view.
		findViewById(R.id.pmaximo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				if(((CheckBox) findViewById(R.id.pmaximo)).isChecked()){
				
					RelativeLayout rl = new RelativeLayout(personalizar.this);
	
					final NumberPicker numberPicker = new NumberPicker(personalizar.this);
					numberPicker.setMaxValue(17);
					numberPicker.setMinValue(6);
					numberPicker.setWrapSelectorWheel(false);
					numberPicker.setValue(pmaximo);
	
				
					rl.setGravity(Gravity.CENTER);
					rl.addView(numberPicker);
	
					AlertDialog.Builder builder = new AlertDialog.Builder(personalizar.this);
					builder.setTitle(personalizar.this.getString(R.string.pmaximo));
					builder.setView(rl);
				
					builder.setPositiveButton(R.string.aceptar,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								    // get the chosen number from the dialog
									numberPicker.clearFocus();
									pmaximo = numberPicker.getValue();
									TextView alerta = (TextView) findViewById(R.id.pmaximo);
									alerta.setText(personalizar.this.getString(R.string.pmaximo)+": "+pmaximo+" "+personalizar.this.getString(R.string.pnmaximo));
									persvis3();
								}
							});
					builder.setNegativeButton(R.string.cancelar,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(pmaximo==-1){
										CheckBox checkBox = (CheckBox) findViewById(R.id.pmaximo);
										checkBox.setChecked(false);
										TextView alerta = (TextView) findViewById(R.id.pmaximo);
										alerta.setText(personalizar.this.getString(R.string.pmaximo)+" "+personalizar.this.getString(R.string.pnmaximo));
									}
									persvis3();
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(pmaximo==-1){
								CheckBox checkBox = (CheckBox) findViewById(R.id.pmaximo);
								checkBox.setChecked(false);
								TextView alerta = (TextView) findViewById(R.id.pmaximo);
								alerta.setText(personalizar.this.getString(R.string.pmaximo)+" "+personalizar.this.getString(R.string.pnmaximo));
							}
							persvis3();
						}
					});
					//Creamos y mostramos el AlertDialog
					AlertDialog dialog = builder.create();
					dialog.show();
					
				}else{
					TextView alerta = (TextView) findViewById(R.id.pmaximo);
					alerta.setText(personalizar.this.getString(R.string.pmaximo)+" "+personalizar.this.getString(R.string.pnmaximo));
					pmaximo=-1;
					persvis3();
				}
				
			}});	
		
		 // Each button of the second group re-runs persvis so pextra follows the selection at
		 // once.
		 findViewById(R.id.pradio20).setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
			        persvis();
		      }
		 });
		 findViewById(R.id.pradio21).setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
			        persvis();
		      }
		 });
		 findViewById(R.id.pradio22).setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
			        persvis();
		      }
		 });
		 // Toggling ptodas re-applies the rule that psintriunfo depends on it.
		 findViewById(R.id.ptodas).setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
			        persvis4();
		      }
		 });
	}
	/**
	 * Enables pextra only while pradio20 (smano 0) is selected and unchecks it otherwise, so a
	 * click on pradio21 or pradio22 also drops a checked pextra.
	 */
	protected void persvis(){
		findViewById(R.id.pextra).setEnabled(((RadioGroup) findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio20);
		if (((RadioGroup) findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() != R.id.pradio20){
			((CheckBox) findViewById(R.id.pextra)).setChecked(false);
		}
	}
	/**
	 * Hides petmin whenever the minimum checkbox is unchecked and leaves its visibility as it is
	 * while checked.
	 */
	protected void persvis2(){
		if (!((CheckBox) findViewById(R.id.pminimo)).isChecked()){
			findViewById(R.id.petmin).setVisibility(View.GONE);
		}
	}
	/**
	 * Hides petmax whenever the maximum checkbox is unchecked and leaves its visibility as it is
	 * while checked.
	 */
	protected void persvis3(){
		if (!((CheckBox) findViewById(R.id.pmaximo)).isChecked()){
			findViewById(R.id.petmax).setVisibility(View.GONE);
		}
	}
	/**
	 * Enables psintriunfo only while ptodas is checked and unchecks it when ptodas is off.
	 */
	protected void persvis4(){
		findViewById(R.id.psintriunfo).setEnabled(((CheckBox) findViewById(R.id.ptodas)).isChecked());
		if (!((CheckBox) findViewById(R.id.ptodas)).isChecked()){
			((CheckBox) findViewById(R.id.psintriunfo)).setChecked(false);
		}
	}
	@Override
	public void onPause() {
		// Saving on pause means any way of leaving the screen keeps the current choices.
		super.onPause();	
		SharedPreferences datos = getSharedPreferences("OhHell", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = datos.edit();
		
		pindias = ((CheckBox) findViewById(R.id.pindias)).isChecked();
		pextra = ((CheckBox) findViewById(R.id.pextra)).isChecked();
		ptodas = ((CheckBox) findViewById(R.id.ptodas)).isChecked();
		psintriunfo = ((CheckBox) findViewById(R.id.psintriunfo)).isChecked();
		// An unchecked limit box saves -1 whatever the field holds, matching the positive-value
		// test in onCreate.
		if (!((CheckBox) findViewById(R.id.pminimo)).isChecked()){
			pminimo=-1;			
		}
		if (!((CheckBox) findViewById(R.id.pmaximo)).isChecked()){
			pmaximo=-1;			
		}		
		// If no button in a group is checked, no branch matches and the previous spunt or smano is
		// saved unchanged.
		if (((RadioGroup) findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio10){
			spunt=0;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio11){
			spunt=1;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio12){
			spunt=2;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio13){
			spunt=3;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup1)).getCheckedRadioButtonId() == R.id.pradio14){
			spunt=4;
		}
		
		if (((RadioGroup) findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio20){
			smano=0;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio21){
			smano=1;
		}else if (((RadioGroup) findViewById(R.id.pradioGroup2)).getCheckedRadioButtonId() == R.id.pradio22){
			smano=2;
		}
		
		pnoscrew = ((CheckBox) findViewById(R.id.pnoscrew)).isChecked();
		pobtriunfo = ((CheckBox) findViewById(R.id.ptriunfo)).isChecked();
		
		editor.putBoolean("Pindias", pindias);
		editor.putBoolean("Pextra", pextra);
		editor.putBoolean("Ptodas", ptodas);
		editor.putBoolean("Psintriunfo", psintriunfo);
		editor.putInt("PSpunt", spunt);
		editor.putInt("PSmano", smano);
		editor.putInt("Pminimo", pminimo);
		editor.putInt("Pmaximo", pmaximo);
		editor.putBoolean("Pnoscrew", pnoscrew);
		editor.putBoolean("Pobtriunfo", pobtriunfo);
		
		// commit writes synchronously before onPause returns, so the new values are stored before
		// another screen reads them.
		editor.commit();
	}	
}
