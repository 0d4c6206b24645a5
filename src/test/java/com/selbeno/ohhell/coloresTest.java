/*
 * Checks that the colours picked in colores1 show on the options card preview and carry into the
 * next game. colores1 is opened from opciones1's card image with request code 900, and the game is
 * started from the same start screen. NATIVE graphics mode gives real pixels, so bitmaps can be
 * compared.
 */
package com.selbeno.ohhell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class coloresTest {

	/**
	 * Reads one pixel; for a 100×60 bitmap, that is the one at (50, 30).
	 */
	static int centro(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Assumes the group's children are RadioButtons, in order.
	 */
	static void elige(Activity a, int grupo, int n) {
		((RadioButton) ((RadioGroup) a.findViewById(grupo)).getChildAt(n)).performClick();
	}

	@Test
	public void coloursReachOptionsPreviewAndNextGame() {
		inicio ini = Mesa.inicio();
		opciones1 op = Mesa.pulsa(ini, R.id.bopciones, opciones1.class);
		ImageView carta = op.findViewById(R.id.imagecarta);
		carta.performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(op).getNextStartedActivityForResult();
		assertEquals(900, pedido.requestCode);
		ActivityController<colores1> c = Robolectric.buildActivity(colores1.class, pedido.intent).setup();
		elige(c.get(), R.id.cradioGroup1, 2);
		elige(c.get(), R.id.cradioGroup2, 1);
		elige(c.get(), R.id.cradioGroup3, 1);
		((CheckBox) c.get().findViewById(R.id.cnofiligrana)).setChecked(true);
		// The result comes back as cancelled, yet the preview and the game still show the picks,
		// so colores1 keeps them itself before it closes.
		c.pause().stop().destroy();
		shadowOf(op).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);

		assertEquals(Color.rgb(35, 67, 118), ((ColorDrawable) carta.getBackground()).getColor());
		Bitmap rojo = BitmapFactory.decodeResource(op.getResources(), R.drawable.brojo);
		// The preview's card back matches the brojo drawable at its centre pixel.
		assertEquals(centro(rojo), centro(((BitmapDrawable) carta.getDrawable()).getBitmap()));

		Activity1 juego = Mesa.pulsa(ini, R.id.bjugs4, Activity1.class);
		assertEquals(Color.rgb(35, 67, 118), ((ColorDrawable) juego.findViewById(R.id.LayoutP).getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) juego.findViewById(R.id.textViewPartida)).getCurrentTextColor());
		assertTrue(juego.cdorso == 1 && juego.nofiligrana);
	}
}
