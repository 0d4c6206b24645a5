package com.selbeno.ohhell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Game activity: holds the whole hand state in parallel arrays indexed by player (0..njugs-1);
 * hjug is the human seat, and handlers drive the computer turns with delays based on vel.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,
		View.OnTouchListener {
	/**
	 * A card: valor is the rank, palo the suit (1 diamonds, 2 hearts, 3 spades, anything else
	 * clubs); plus counts higher cards of the same suit held by the same player.
	 */
	public class tcarta {
		public tcarta(int vcarta, int vpalo) {
			this.valor = vcarta;
			this.palo = vpalo;
		}
		public String getbitmapname() {
			String scarta;
			if (this.palo == 1) {
				scarta = "dia";
			} else if (this.palo == 2) {
				scarta = "hea";
			} else if (this.palo == 3) {
				scarta = "spa";
			} else {
				scarta = "clu";
			}
			// The condition reduces to suit 1 or a suit outside 2..3, so with baraja4c diamonds
			// get a "b" suffix and clubs a "g" suffix, e.g. rank 5 of diamonds gives "dia5b".
			if (baraja4c && (this.palo == 1 || (this.palo < 2 || this.palo > 3))) {
				scarta += Integer.toString(this.valor) + (((this.palo == 1) ? "b" : "g"));
			} else {
				scarta += Integer.toString(this.valor);
			}
			return scarta;
		}
		int plus;
		int mplus;
		int valor;
		int palo;
	}

	/**
	 * A play: caro is a player index, carm a card array and estar a flag.
	 */
	public class ttirada {
		public ttirada(int icaro, tcarta[] ccarm, boolean iestar) {
			this.caro = icaro;
			this.carm = ccarm;
			this.estar = iestar;
		}
		int caro;
		tcarta[] carm;
		boolean estar;
	}

	int ncarjug = 17;
	int ncmes;
	int ordpri;
	int njugs;
	int ojug;
	int hjug = 0;
	Handler HandlerOrd;
	Handler HandlerI;
	boolean pausado;
	boolean pfinbaza;
	boolean pfinanimacion;
	boolean cargar;
	boolean salir;
	boolean demostracion;
	int[] cmano;
	float[] tipojug = new float[6];
	boolean dep;
	boolean baraja4c;
	boolean vnombres;
	ImageView Imover;
	ImageView[][] Icartas;
	ImageView[] Icartasm;
	ImageView[] Bcartas;
	tcarta[][] cartasjug;
	tcarta[] cartasm;
	tcarta[] ucartasm;
	TextView[] Tjmes;
	int[] ocartas;
	TextView[] Tjug;
	AlertDialog alertDialog;
	int[] apuesta = new int[6];
	int[] bazas = new int[6];
	int[][] puntos;
	int npunts;
	int palotriunfo;
	int[] ncj;
	int mov;
	boolean movida;
	int vel;
	String[] nombres;
	Menu omenu;
	View[] b;
	int caro;
	int ujgan;
	int pausado2;
	int rcar;
	double[][] pvalor;
	double[][] ptriunfo;
	boolean pnuevo;
	static boolean anunciof;
	static int anuncioi;
	boolean pnoscrew;
	MediaPlayer mp;

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (this.mp != null)
			this.mp.start();
	}

	private void vultbaza(boolean demo) {
		findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
		for (int i = 0; i <= 17; i++)
			b[i].setVisibility(View.GONE);
		// Redraws the last trick's cards with the winner ujgan marked, then finbaza runs after the
		// delay unless pausado2 was cleared in the meantime.
		dcarmes(ucartasm, njugs, true, ujgan);
		if (demo)
			pausado2 = 1;
		else
			pausado2 = 2;
		HandlerOrd.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pausado2 != 0)
					finbaza(ucartasm, true);
			}
		}, Math.max(vel, Math.min(2000, vel * 2)));
	}

	private void cargadialogs() {
		// Does nothing while a dialog is already showing, so a second call cannot stack dialogs.
		if (alertDialog == null || !alertDialog.isShowing()) {
			boolean finmano = true;
			String idmessage = "";
			for (int i = 0; i < njugs; i++) {
				// The hand is finished only when every player has zero cards left; the summary
				// line per player is name: tricks (bid) / score of the last round.
				if (ncj[i] > 0) {
					finmano = false;
				} else {
					if (npunts > 0) {
						String nmes = "";
						if (i == 0 && nombres[i].equals(""))
							nmes = "  ";
						idmessage += nombre(i) + nmes + ": " + bazas[i] + " (" + apuesta[i] + ") / " + puntos[i][npunts - 1];
						if (i < njugs - 1)
							idmessage += "\n";
					}
				}
			}
			// A value of -1 in cmano at the current round index ends the game instead of starting
			// another hand.
			if (cmano[npunts] == -1) {
				ganpar(idmessage, false);
				if (!online && !demostracion)
					mostrarmarc();
			} else if (!finmano || online || demostracion || pfinanimacion || pfinbaza) { // Asegurar que no se crean dialogs cuando no deberían

			} else {
				String s = getString(R.string.aceptar);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(idmessage).setCancelable(false).setPositiveButton(s, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						siguientemano();
					}
				}).setNeutralButton(getString(R.string.marcador), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						RelativeLayout Layout1 = (RelativeLayout) findViewById(R.id.LayoutP);
						vermarcador(Layout1);
					}
				});
				// The button to review the last trick only exists once a trick has been won.
				if (ujgan != -1)
					builder.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							vultbaza(true);
						}
					});
				alertDialog = builder.create();
				if (!isFinishing())
					alertDialog.show();
				mostrarmarc();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.recomienda) {
			if (pausado) {
				if (apuesta[hjug] == -1) {
					int recapuesta = recapuesta(hjug);
					// Bid buttons use ids from 100 up, so subtracting 100 keeps the recommended
					// bid in rcar and colours its button.
					rcar = recapuesta - 100;
					((Button) b[recapuesta]).setTextColor(getResources().getColor(R.color.botonrec));
				} else {
					showToast(getString(R.string.noturno), Toast.LENGTH_SHORT);
					psonido(R.raw.error);
				}
			} else if (!demostracion)
				recomienda();
		} else if (itemId == R.id.vultbaza) {
			if (ujgan != -1)
				vultbaza(false);
		} else if (itemId == R.id.grabar) {
			graba("");
		} else if (itemId == R.id.cargar) {
			carga("");
		} else if (itemId == R.id.opciones) {
			startActivityForResult(new Intent(this, opciones1.class), 100);
		} else if (itemId == R.id.demo) {
			demo();
		} else if (itemId == R.id.ayuda) {
			startActivityForResult(new Intent(this, Ayuda.class), 101);
		} else if (itemId == R.id.salir) {
			onBackPressed();
		} else if (itemId == R.id.cancelar) {
			onCancelar();
		} else if (itemId == R.id.ordenar) {
			ordcars();
			dcarjug(false);
		} else if (itemId == R.id.triunfo) {
			if (palotriunfo == 0) {
				showToast(getString(R.string.notriunfo), Toast.LENGTH_LONG);
			} else {
				String sjuego = "";
				if (palotriunfo == 1)
					sjuego = getString(R.string.diamantes);
				else if (palotriunfo == 2)
					sjuego = getString(R.string.corazones);
				else if (palotriunfo == 3)
					sjuego = getString(R.string.picas);
				else
					sjuego = getString(R.string.treboles);

				showToast(getString(R.string.triunfa) + " " + sjuego, Toast.LENGTH_LONG);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		onOptionsItemSelected(item);
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the options screen restarts this activity with the layout sizes from
		// the original intent so the new options take effect; the extras are assumed present here.
		if (requestCode == 100 && !online) {
			Bundle extras = getIntent().getExtras();
			Intent i = new Intent(this, Activity1.class);
			i.putExtra("Anuncioi", anuncioi);
			i.putExtra("Anunciof", anunciof);
			i.putExtra("Cargar", false);
			i.putExtra("Demo", false);
			i.putExtra("Height", extras.getInt("Height", 0));
			i.putExtra("Width", extras.getInt("Width", 0));
			i.putExtra("StatusBar", extras.getInt("StatusBar", 0));
			startActivity(i);
			finish();
		} else if (requestCode == 101) {
			if (data != null) {
				data.getBooleanExtra("demo", false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Puts a card being dragged back into the hand before pausing, so it is not lost hidden on
		// resume.
		if (mov != -1) {
			if (movida) {
				Icartas[hjug][mov].setVisibility(View.VISIBLE);
				Bcartas[mov].setVisibility(View.VISIBLE);
				Imover.setVisibility(View.GONE);
			}
			mov = -1;
		}
		if (findViewById(R.id.ScrollMarc).getVisibility() == View.VISIBLE) // Si es visible el marcador ocultarlo
			findViewById(R.id.ScrollMarc).setVisibility(View.GONE);
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
		// Pending computer moves are dropped here; onResume reloads the saved "Root" state to
		// continue instead.
		HandlerOrd.removeCallbacksAndMessages(null);
		HandlerI.removeCallbacksAndMessages(null);
		if (pausado2 != 0) {
			for (int i = 0; i < njugs; i++) {
				Tjmes[i].setVisibility(View.GONE);
			}
			dcarmes(cartasm, ncmes, false, -1);
		}
		// Only offline, non-exiting sessions are saved, and cargar makes onResume reload that
		// save.
		if (!salir && !online) {
			graba("Root");
			cargar = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cargar) {
			for (int i = 0; i < njugs; i++) {// Cancelar todas las animaciones pendientes
				Icartasm[i].setAnimation(null);
			}
			carga("Root");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (pnuevo)
			return;
		// A long press while an animation pause is active skips the wait instead of opening the
		// menu.
		if (pausado2 != 0) { // Poner en Pausa el juego
			if (pfinanimacion)
				return;
			HandlerOrd.removeCallbacksAndMessages(null);
			if (!vnombres)
				for (int i = 0; i < njugs; i++)
					Tjmes[i].setVisibility(View.GONE);
			dcarmes(cartasm, ncmes, false, -1);
			if (apuesta[hjug] == -1 || (cmano[npunts] == -6 && palotriunfo == 0))
				bapostar();
			if (pausado2 == 1) {
				cargadialogs();
			}
			pausado2 = 0;
			return;
		} else if (pausado && apuesta[hjug] != -1 && !(cmano[npunts] == -6 && palotriunfo == 0)) { // Es el turno del jugador
																									// humano
			boolean vacio = true;
			for (int i = 0; i < njugs; i++) {
				if (ncj[i] != 0)
					vacio = false;
			}
			if (!vacio || ncmes != 0 || (pfinanimacion && pausado2 == 0)) // Si hay cartas en la mesa o no va a las siguiente mano
				showToast(getString(R.string.esperaturno), Toast.LENGTH_SHORT);
			return;
		}

		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_partida, menu);
		menu.findItem(R.id.recomienda).setVisible(!online);
		menu.findItem(R.id.opciones).setVisible(!online);
		menu.findItem(R.id.cancelar).setVisible(online);
		omenu = menu;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // Boton Menu principal
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			RelativeLayout relativelayout1 = (RelativeLayout) findViewById(R.id.LayoutP);
			if (relativelayout1.getVisibility() == View.VISIBLE)
				openContextMenu(relativelayout1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expected number of tricks player i takes with trump suit tri, summing a per-card chance from
	 * pvalor or ptriunfo indexed by player count and the card's effective rank.
	 */
	private double recapuestajug(int i, int tri) {
		int lp = ncj[i];
		double nlb = 0;
		for (int t = 0; t < lp; t++) {
			double med = 0;
			if (cartasjug[i][t].palo == tri) {
				if (ncarjug == 1) {
					double vp = 0;
					for (int j = 0; j < njugs; j++) {
						if (apuesta[j] > 0) {
							if (j == ordpri)
								vp += 0.5;
							else
								vp += apuesta[j];
						}
					}
					// With a single card per player, the chance a trump wins shrinks with the
					// other bids already made; the first player counts as 0.5. Negative results
					// are clamped to 0.
					med = 1 - (1 - ptriunfo[njugs][vplus(i, t)]) * (1 + vp);
				} else {
					med = 1 - (1 - ptriunfo[njugs][vplus(i, t)]);
				}
				if (med < 0)
					med = 0;
			} else {
				if (tri == 0) {
					med = 1 - (1 - pvalor[njugs][vplus(i, t)]) / 2;
				} else {
					if (ncarjug == 1 && ordpri != i) {
						med = 0;
					} else
						med = pvalor[njugs][vplus(i, t)];
				}
			}
			// Computer players' estimates are scaled by their style factor; each card's chance is
			// capped at 1.
			if (i != hjug)
				med *= tipojug[i];

			if (med > 1)
				med = 1;
			nlb += med;
		}
		return nlb;
	}

	/**
	 * Effective rank index: the position whose order equals the card's order raised by its plus;
	 * falls back to rank minus one when no position matches.
	 */
	public int vplus(int j, int t) {
		for (int i = 1; i <= 10; i++) {
			if (ocartas[i] == (ocartas[cartasjug[j][t].valor] + cartasjug[j][t].plus))
				return i - 1;
		}
		return cartasjug[j][t].valor - 1;
	}

	public int recapuesta(int j) {
		int lp = ncj[j];
		int npmax = 0;
		int mplus;
		double nlb = 0;
		for (int t = 0; t < lp; t++) {
			// plus is computed once per card and cached, so it stays from the first call until
			// reset elsewhere.
			if (cartasjug[j][t].plus == 0) {
				for (int i = 0; i < lp; i++) {
					if ((cartasjug[j][t].palo == cartasjug[j][i].palo) && (ocartas[cartasjug[j][i].valor] > ocartas[cartasjug[j][t].valor])) {
						cartasjug[j][t].plus++;
					}
				}
			}
		}
		// Round type -2: bid 1 only when no opponent is expected to take half a trick or more.
		if (cmano[npunts] == -2) {
			boolean facil = true;
			for (int i = 0; i < njugs; i++) {
				if (i != j) {
					double med;
					if (apuesta[i] == -1)
						med = recapuestajug(i, palotriunfo);
					else
						med = apuesta[i];
					if (med >= 0.5)
						facil = false;
					if (med > nlb)
						nlb = med;
				}
			}
			if (facil)
				npmax = 1;
			else
				npmax = 0;
		} else {
			// Without a trump chosen yet, the bid is based on the best of the four suits.
			if (cmano[npunts] == -6 && palotriunfo == 0) { // NO TRIUNFO
				for (int i = 1; i <= 4; i++)
					nlb = Math.max(nlb, recapuestajug(j, i));
				npmax = (int) Math.round(nlb);
			} else {
				nlb = recapuestajug(j, palotriunfo);
				npmax = (int) Math.round(nlb);
			}
		}
		if (cmano[npunts] != -6 || palotriunfo != 0) {
			mplus = 0;
			int c = 0;
			for (int i = 0; i < njugs; i++) {
				if (i != j)
					mplus += apuesta[i];
				if (apuesta[i] != -1)
					c++;
			}
			// Only the last bidder is constrained: when the total would equal the number of cards,
			// the bid is moved up or down to whichever is nearer the estimate, then floored at 0
			// or 1.
			if (c == njugs - 1) { // Es el último en apostar y no ha dicho la apuesta, obligar a controlar el screw.
				if (pnoscrew == false) {
					if (ncarjug - mplus == npmax) { // Si fuera screw
						if ((!((npmax + 1) - nlb < -npmax + 1 + nlb) && npmax != 0) || npmax >= ncarjug)
							npmax--;
						else
							npmax++;
					}
					if (npmax < 0) {
						if ((ncarjug - mplus) == 0)
							npmax = 1;
						else
							npmax = 0;
					}
				}
			}
		}
		if (npmax < 0 && dep) {
			Depuracion2("ERROR APUESTA", true);
			graba("DEP2");
			salir();
		}
		if (npmax < 0)
			npmax = 0;

		// The result is kept within 0..cards in hand.
		if (npmax >= ncj[j])
			npmax = ncj[j];

		return npmax;
	}

	public void apuesta(int j) {
		apuesta[j] = recapuesta(j);
		Tjug[j].setText(nombre(j) + ": " + "(" + apuesta[j] + ")");
	}

	@Override
	public void onClick(View v) {
		if (demostracion)
			return;
		if (pnuevo)
			return;
		if (findViewById(R.id.ScrollMarc).getVisibility() == View.VISIBLE) {
			ocultamarc();
			return;
		} else if (v.getId() >= 0 && v.getId() < ncarjug) { // Jugada
			JugClick(v.getId());
			return;
		} else if (v.getId() == 10000) { // Ver marcador pulsando el jugador arriba
			if (!(pausado && apuesta[hjug] != -1 && !(cmano[npunts] == -6 && palotriunfo == 0)) && pausado2 == 0
					&& !pfinanimacion) {
				RelativeLayout l = (RelativeLayout) findViewById(R.id.LayoutP);
				vermarcador(l);
			}
			return;
		} else if (v.getId() >= 1000 && v.getId() < 2000) { // Baza
			int j;
			if (ordpri == 0) {
				j = njugs;
			} else {
				j = ordpri;
			}
			apuesta[hjug] = v.getId() - 1000;
			Tjug[hjug].setText(nombre(hjug) + ": (" + apuesta[hjug] + ")");
			// After the human bids, computer seats up to the first player (njugs when the first is
			// seat 0) bid in turn.
			for (int i = hjug + 1; i < j; i++) {
				apuesta(i);
			}
			for (int i = 0; i <= ncarjug; i++)
				b[i].setVisibility(View.GONE);
			if (cmano[npunts] == -2) { // Mano de humano SOLO
				dcarjug(true);
			} else if (cmano[npunts] == -6 && palotriunfo == 0) { // Alto Rojo
				// Choosing the trump: highest bidder keeps the bid and everyone else is reset to
				// -1; with all bids zero, the first player takes it.
				int ma = 0;
				for (int i = 1; i < njugs; i++) {
					if (apuesta[i] > apuesta[ma])
						ma = i;
				}
				if (apuesta[ma] == 0) {
					ma = ordpri;
				}
				for (int i = 0; i < njugs; i++) {
					if (i != ma) {
						apuesta[i] = -1;
						Tjug[i].setText(nombre(i));
					}
				}
				if (ma == hjug) { // Para terminar el Alto Rojo
					bapostar();
					return;
				} else {
					int mp = 0;
					double nl = 0;
					// The computer highest bidder picks the suit with the largest expected trick
					// count; with all zero mp stays 0.
					for (int i = 1; i <= 4; i++) {
						double med = recapuestajug(ma, i);
						if (med > nl) {
							nl = med;
							mp = i;
						}
					}
					palotriunfo = mp;
					String sjuego = "";
					if (palotriunfo == 1)
						sjuego = getString(R.string.diamantes);
					else if (palotriunfo == 2)
						sjuego = getString(R.string.corazones);
					else if (palotriunfo == 3)
						sjuego = getString(R.string.picas);
					else
						sjuego = getString(R.string.treboles);
					showToast(nombre(ma) + ": " + getString(R.string.triunfa) + " " + sjuego, Toast.LENGTH_LONG);
					for (int i = ma + 1; i < njugs; i++)
						apuesta(i);
					bapostar(); // Para terminar el Alto Rojo con triunfo del ordenador
					return;
				}
			}
		}
		// Resumes play: the human acts immediately if first, otherwise the computer's first move
		// is posted after half of vel.
		if (ordpri == hjug) { // Reanudaría por si se trata de un turno de una baza y no apuesta de jugador
			pausado = false;
			selactjug(hjug, -1);
			if (demostracion)
				JugDemo(vel);
		} else { // Turno ordenador
			pausa();
			ojug = ordpri;
			selactjug(ojug, -1);
			HandlerOrd.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pausado && !online)
						ordenador(ordpri, vel * 2);
				}
			}, vel / 2);
		}
	}

	protected void almacena(int j) {

	}

	public void mostrarmarc() {

	}

	public void onCancelar() {

	}

	public void dar() {

	}
}
