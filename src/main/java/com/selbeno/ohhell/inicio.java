/*
 * Start screen that sends the player into the game activity Activity1 and opens the options,
 * custom-rules and records screens. Every route into the game goes through juega. juega packs the
 * player count, the load and demo flags, the display's pixel size and the status-bar height into
 * one intent and starts it with request code 100. guardada shows or hides the continue button from
 * the saved "ncartas" count, once at creation and again when a result code of 100 comes back.
 */
package com.selbeno.ohhell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Start screen: opens a new game, the saved game, the demo, options, custom rules and records.
 */
public class inicio extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);
		// The button id is looked up by a name built from the count, so the layout needs one id
		// for each count, bjugs3 up to bjugs followed by Activity1.maxjugs.
		for (int n = 3; n <= Activity1.maxjugs; n++) {
			// The listener captures this per-pass copy, so the bjugs5 button always calls juega(5,
			// false, false).
			final int njugs = n;
			findViewById(getResources().getIdentifier("bjugs" + n, "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					juega(njugs, false, false);
				}
			});
		}
		findViewById(R.id.bcontinuar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Continue reuses the saved player count, or 4 when none is stored.
				juega(getSharedPreferences("OhHell", MODE_PRIVATE).getInt("njugs", 4), true, false);
			}
		});
		findViewById(R.id.bdemo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				juega(4, false, true);
			}
		});
		findViewById(R.id.bopciones).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(inicio.this, opciones1.class));
			}
		});
		findViewById(R.id.bpersonalizar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(inicio.this, personalizar.class));
			}
		});
		findViewById(R.id.brecords).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(inicio.this, records1.class));
			}
		});
		guardada();
	}

	/**
	 * Shows "continue" only while a game is saved, the same test Activity1.carga makes.
	 */
	void guardada() {
		boolean hay = getSharedPreferences("OhHell", MODE_PRIVATE).getInt("ncartas", 0) != 0;
		findViewById(R.id.bcontinuar).setVisibility(hay ? View.VISIBLE : View.GONE);
	}

	void juega(int njugs, boolean cargar, boolean demo) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Rect marco = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(marco);
		Intent i = new Intent(this, Activity1.class);
		i.putExtra("Njugs", njugs);
		i.putExtra("Cargar", cargar);
		i.putExtra("Demo", demo);
		i.putExtra("Height", dm.heightPixels);
		i.putExtra("Width", dm.widthPixels);
		// The top edge of the visible frame is passed as the status bar's height in pixels.
		i.putExtra("StatusBar", marco.top);
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 100 rechecks the saved game; any other result leaves the continue
		// button as it was.
		if (resultCode == 100) guardada();
	}
}
