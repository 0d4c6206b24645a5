package com.selbeno.ohhell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,View.OnClickListener,View.OnTouchListener{
	static int anuncioi;
	Handler HandlerI,HandlerOrd;
	int caro,color,mordpri;
	MediaPlayer mp;
	int ncartas,ncmes,njugs,npunts,ojug,ordpri,palotriunfo;
	boolean pnoscrew,pobtriunfo;
	int rcar,sbaza,sechar,serror;
	boolean soundLoaded;
	SoundPool soundPool;
	int spunt,uordpri;
	int ncarjug=17,hjug=0;
	boolean sentidoreloj=true,ordenar=false;
	int ctapete=0,cdorso=0,cmarcador=0;
	boolean nofiligrana=false;
	int[] nivel=new int[6];
	float[] tipojug=new float[6];
	int[] apuesta=new int[6],bazas=new int[6];
	int[][] puntos;
	tcarta[] carta;
	tcarta[][] cartasjug;
	tcarta[] cartasm,ucartasm;
	ImageView[] Bcartas;
	TextView[] Tjug,Tjmes;
	int[] ncj;
	int vel;
	String nombres[];
	int ujgan;
	boolean pausado;
	int pausado2;
	boolean pfinbaza,pfinanimacion;
	boolean baraja4c,sonido,mospar,mospun,animacion;
	boolean salir,demostracion,dep,vnombres,pnuevo,pmsg;
	int[] cmano;
	View[] b;
	
	public void cargaconf() {
		SharedPreferences settings = getSharedPreferences("OhHell", 0);
		spunt=settings.getInt("PSpunt",0);
		baraja4c=settings.getBoolean("baraja4C",true);
		sentidoreloj=settings.getBoolean("PSentidoreloj",true);
		sonido=settings.getBoolean("sonido",true);
		mospar=settings.getBoolean("mospar",true);
		mospun=settings.getBoolean("mospun",true);
		animacion=settings.getBoolean("animacion",true);
		vel=settings.getInt("vel",1000);
		if (demostracion && dep) {
			vel=10;
			animacion=false;
			sonido=false;
		}
		// Demo mode runs 1.5 times slower than the chosen speed, e.g. 1000 becomes 1500, after any
		// debug override to 10.
		if (demostracion) vel= (int) (vel*1.5);
		ordenar=settings.getBoolean("ordenar",false);
		ctapete= settings.getInt("ctapete",0);
		cdorso= settings.getInt("cdorso",0);
		nofiligrana=settings.getBoolean("nofiligrana",false);
		cmarcador= settings.getInt("cmarcador",0);
		vnombres=settings.getBoolean("vnombres",false);
	}
	public void carga (String clave) {
		SharedPreferences settings = getSharedPreferences("OhHell", 0);
		// A stored ncartas of 0 means no saved game under this key; salir writes Rootncartas=0 to
		// discard the autosave, which makes the next load fall to the toast branch.
		if (settings.getInt(clave+"ncartas", 0)!=0) {
			ncartas = settings.getInt(clave+"ncartas", 0);
			njugs = settings.getInt(clave+"njugs", 0);
			online = settings.getBoolean(clave + "online", false);
			ordpri = settings.getInt(clave + "ordpri", 0);
			uordpri = settings.getInt(clave + "uordpri", 0);
			ujgan = settings.getInt(clave + "ujgan", 0);
			mordpri = settings.getInt(clave + "mordpri", 0);
			pausado = settings.getBoolean(clave + "pausado", false);
			pausado2 = settings.getInt(clave + "pausado2", 0);
			pfinbaza = settings.getBoolean(clave + "pfinbaza", false);
			pfinanimacion = settings.getBoolean(clave + "pfinanimacion", false);
			demostracion = settings.getBoolean(clave + "demostracion", false);
			ncmes = settings.getInt(clave + "ncmes", 0);
			npunts = settings.getInt(clave + "npunts", 0);
			int i = 0;
			// The cmano list ends with a -1 sentinel, read back one slot at a time until that
			// sentinel is reached; graba writes the same sentinel, so the two loops must stay
			// symmetric.
			do {
				cmano[i] = settings.getInt(clave + "cmano" + i, -1);
				i++;
			} while (cmano[i - 1] != -1);
			palotriunfo = settings.getInt(clave + "palotriunfo", 0);
			// cmano[npunts] picks the cards per player for the current hand: -2 means one card, a
			// positive value is the count itself, and any other code deals the whole deck evenly,
			// e.g. 52/5 = 10 cards each.
			if (cmano[npunts] == -2) ncarjug = 1;
			else if (cmano[npunts] > 0) ncarjug = cmano[npunts];
			else ncarjug = 52/njugs;
			// The deck must be restored before the hand and table loops, since those look cards up
			// in carta by value and suit.
			for (i = 0; i < 52; i++) {
				carta[i].valor = settings.getInt(clave + "cartavalor" + i, 0);
				carta[i].palo = settings.getInt(clave + "cartapalo" + i, 0);
				carta[i].plus = settings.getInt(clave + "cartaplus" + i, 0);
				carta[i].mplus = settings.getInt(clave + "cartamplus" + i, 0);
			}
			for (i = 0; i < njugs; i++) {
				nivel[i] = settings.getInt(clave + "nivel" + i, 0);
				tipojug[i] = settings.getFloat(clave + "tipojug" + i, 0);
				ncj[i] = settings.getInt(clave + "ncj" + i, 0);
				apuesta[i] = settings.getInt(clave + "apuesta" + i, 0);
				bazas[i] = settings.getInt(clave + "bazas" + i, 0);
				for (int j = 0; j < ncj[i]; j++) {
					int valor = settings.getInt(clave + "carta" + i + "valor" + j, 0);
					int palo = settings.getInt(clave + "carta" + i + "palo" + j, 0);
					// Hands are stored as value and suit pairs, then mapped back to the shared
					// carta objects so every hand entry aliases the same card instance as the
					// deck.
					for (int k = 0; k < 52; k++)
						if ((palo == carta[k].palo && valor == carta[k].valor)) {
							cartasjug[i][j] = carta[k];
						}
				}
				for(int j=0; j<npunts; j++)
					puntos[i][j]=settings.getInt(clave+i+"puntos"+j,0);
				// The player at index mordpri gets black text; everyone else gets white.
				if (i == mordpri) Tjug[i].setTextColor(Color.BLACK);
				else Tjug[i].setTextColor(Color.WHITE);
			}
			for (i = 0; i < ncmes; i++) {
				int valor = settings.getInt(clave + "cartasmvalor" + i, 0);
				int palo = settings.getInt(clave + "cartasmpalo" + i, 0);
				for (int j = 0; j < 52; j++)
					if ((palo == carta[j].palo && valor == carta[j].valor)) cartasm[i] = carta[j];
			}
			for (i = 0; i < njugs; i++) {
				ucartasm[i].valor = settings.getInt(clave + "ucartasmvalor" + i, 0);
				ucartasm[i].palo = settings.getInt(clave + "ucartasmpalo" + i, 0);
			}
			rcar = settings.getInt(clave + "tirada", -1);
			ojug = settings.getInt(clave + "ojug", 0);
			spunt = settings.getInt(clave + "spunt", 5);
			for (i = 0; i < 6; i++) nombres[i] = settings.getString(clave + "nombre" + i, "");
			pnoscrew = settings.getBoolean(clave + "pnoscrew", false);
			pobtriunfo = settings.getBoolean(clave + "pobtriunfo", false);
			pnuevo = settings.getBoolean(clave + "pnuevo", false);
			pmsg = settings.getBoolean(clave + "pmsg", false);
		} else {
			showToast(getString(R.string.nocarga), 0);
			return;
		}
		// rcar of 0 or more marks a highlighted card; values below -1 instead index a button as
		// b[rcar+100], so -100 maps to b[0].
		if(rcar>=0 && !pausado) setBackgroundColor(Bcartas[rcar],Color.YELLOW);
		else if (rcar<-1) {
			((Button) (b[rcar+100])).setTextColor(getResources().getColor(R.color.botonrec));
		}
		for (int i = 0; i < njugs; i++) {
			if (i!=hjug) dcarord(i);
		}
		RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.LayoutP);
		relLayout.requestLayout();
		relLayout.invalidate();
		if (ordenar && !online) ordcars();
		dcarjug(true);
		dcarmes(cartasm,ncmes,false,-1);
		dcarmon();
		puntos(mospun);
		partida(mospar);
		if (pnuevo) {
			HandlerI.postDelayed(new Runnable() {
				public void run() {
					if (pnuevo) {
						findViewById(R.id.blackLayout).setVisibility(View.GONE);
						pnuevo=false;
						nuevo4(!clave.equals("Root"));
					}
				}}, 500);
		} else {
			HandlerI.postDelayed(new Runnable() {
				public void run() {
					findViewById(R.id.blackLayout).setVisibility(View.GONE);
				}
			}, 500);
			// With a full 52-card deal the trump suit is announced after a delay; pmsg is
			// persisted so a reloaded autosave still shows the announcement once.
			if (ncartas==52 && (!clave.equals("Root") || pmsg)) {
				pmsg=true;
				HandlerI.postDelayed(new Runnable() {
					public void run() {
						if (pmsg) {
							pmsg = false;
							// Trump codes run 1 diamonds, 2 hearts, 3 spades, anything else clubs;
							// 0 means no trump.
							if (palotriunfo==0) showToast(getString(R.string.notriunfo),1);
							else {
								String T = "";
								if (palotriunfo == 1)
									T = getString(R.string.diamantes);
								else if (palotriunfo == 2)
									T = getString(R.string.corazones);
								else if (palotriunfo == 3)
									T = getString(R.string.picas);
								else
									T = getString(R.string.treboles);
								showToast(getString(R.string.triunfa) + " " + T, 1);
							}
						}
					}
				}, 500);
			}
			cargadialogs();
			// Bidding is still open while this player's bid is -1, or in a -6 hand whose trump is
			// not yet chosen; otherwise play resumes from the saved stage.
			if (apuesta[hjug]!=-1 && !(cmano[npunts]==-6&&palotriunfo==0)) {
				// A full table (one card per player) means the trick was saved before it was
				// collected, so it is finished first.
				if (ncmes==njugs && !online) finbaza(cartasm, false);
				else if (pausado && !online) {
					Depuracion2("pfinbaza:" + pfinbaza, false);
					if (pfinbaza) {
						pfinbaza = false;
						Depuracion2("continua", false);
						continua();
					} else if (pfinanimacion) finanimacion(pausado2 != 0);
					else {
						boolean b = true;
						// Computer play resumes only if some player still holds cards.
						for (int i = 0; i < njugs; i++) if (ncj[i] > 0) b = false;
						if (!b) ordenador(ojug, vel * 2);
					}
				} else {
					selactjug(hjug,-1);
					if (demostracion) JugDemo(vel * 2);
					else pfinanimacion = false;
				}
			} else bapostar();
		}
	}
	public void demo() {
		demostracion=true;
		JugDemo(vel);
	}
	/**
	 * Each field is saved under the key prefix clave, so "" and "Root" keep separate games; carga
	 * must read back the same keys.
	 */
	public void graba (String clave) { //partida en curso
		SharedPreferences settings = getSharedPreferences("OhHell", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(clave+"online",online);
		editor.putInt(clave+"ordpri",ordpri);
		editor.putInt(clave+"uordpri",uordpri);
		editor.putInt(clave+"ujgan",ujgan);
		editor.putBoolean(clave+"pausado",pausado);
		editor.putInt(clave+"pausado2",pausado2);
		editor.putBoolean(clave+"pfinbaza",pfinbaza);
		editor.putBoolean(clave+"pfinanimacion",pfinanimacion);
		editor.putBoolean(clave+"demostracion",demostracion);
		editor.putInt(clave+"ncartas",ncartas);
		editor.putInt(clave+"ncmes",ncmes);
		editor.putInt(clave+"npunts",npunts);
		int i=0;
		// The -1 sentinel is written too, so carga knows where the list ends.
		do {
			editor.putInt(clave+"cmano"+i,cmano[i]); i++;
		} while (cmano[i-1]!=-1);
		editor.putInt(clave+"palotriunfo",palotriunfo);
		for (i=0; i<52; i++) {
			editor.putInt(clave+"cartavalor"+i, carta[i].valor);
			editor.putInt(clave+"cartapalo"+i, carta[i].palo);
			editor.putInt(clave+"cartaplus"+i, carta[i].plus);
			editor.putInt(clave+"cartamplus"+i, carta[i].mplus);
		}
		for (i=0; i<njugs; i++) {
			editor.putInt(clave+"nivel"+i,nivel[i]);
			editor.putFloat(clave+"tipojug"+i,tipojug[i]);
			editor.putInt(clave+"ncj"+i,ncj[i]);
			editor.putInt(clave+"apuesta"+i,apuesta[i]);
			editor.putInt(clave+"bazas"+i,bazas[i]);
			for (int j=0; j<ncj[i]; j++) {
				editor.putInt(clave+"carta"+i+"valor"+j,cartasjug[i][j].valor);
				editor.putInt(clave+"carta"+i+"palo"+j,cartasjug[i][j].palo);
			}
			for (int j=0; j<npunts; j++)
				editor.putInt(clave+i+"puntos"+j, puntos[i][j]);
		}
		for (i=0; i<ncmes; i++) {
			editor.putInt(clave+"cartasmvalor"+i,cartasm[i].valor);
			editor.putInt(clave+"cartasmpalo"+i,cartasm[i].palo);
		}
		for (i=0; i<njugs; i++) {
			editor.putInt(clave+"ucartasmvalor"+i,ucartasm[i].valor);
			editor.putInt(clave+"ucartasmpalo"+i,ucartasm[i].palo);
		}
		editor.putInt(clave+"tirada",rcar);
		editor.putInt(clave+"njugs",njugs);
		editor.putInt(clave+"ojug",ojug);
		editor.putInt(clave+"mordpri",mordpri);
		editor.putInt(clave+"spunt",spunt);
		for (i=0; i<6; i++) editor.putString(clave+"nombre"+i,nombres[i]);
		editor.putBoolean(clave+"pnoscrew",pnoscrew);
		editor.putBoolean(clave+"pobtriunfo",pobtriunfo);
		editor.putBoolean(clave+"pnuevo",pnuevo);
		editor.putBoolean(clave+"pmsg",pmsg);
		// commit writes synchronously, so the save is on disk before salir finishes the activity.
		editor.commit();
	}
	public void recomienda() {
		// No suggestion is made while play is paused or when the human has no cards left.
		if (pausado || ncj[hjug]==0) return;
		pensar(hjug,0);
		if (rcar>=0) setBackgroundEmpty(Bcartas[rcar]);
		// pensar leaves its chosen card index in caro, which becomes the new highlight.
		rcar=caro;
		setBackgroundColor(Bcartas[rcar],Color.YELLOW);
	}
	protected void salir() {
		Intent mIntent = getIntent();
		mIntent.getExtras();
		Intent data=new Intent();
		data.putExtra("Anuncioi",anuncioi);
		setResult(100,data);
		// Outside online play, leaving clears the autosave by zeroing its card count.
		if (!online) {
			SharedPreferences settings = getSharedPreferences("OhHell", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Rootncartas", 0);
			editor.commit();
		}
		salir=true;
		finish();
	}
	@Override
	public void onBackPressed() {
		// Back first closes the open score panel, then exits directly in demo or online mode.
		if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE) ocultamarc();
		else if (demostracion || online) salir();
		else if (!pnuevo) {
			// A nonzero pausado2 means a delayed computer action is pending; back cancels it and
			// restores the table instead of leaving.
			if (pausado2!=0) {
				if (!pfinanimacion) {
					HandlerOrd.removeCallbacksAndMessages(null);
					if (!vnombres) for (int i = 0; i < njugs; i++) Tjmes[i].setVisibility(View.GONE);
					dcarmes(cartasm, ncmes, false, -1);
					if (apuesta[hjug]==-1 || (cmano[npunts]==-6&&palotriunfo==0)) bapostar();
					if (pausado2 == 1) cargadialogs();
					pausado2 = 0;
				}
			} else {
				// While the computer is mid-turn, leaving is refused with a wait message rather
				// than offering to save.
				if (pausado && apuesta[hjug]!=-1 && !(cmano[npunts]==-6&&palotriunfo==0)) {
					boolean b = true;
					for (int i = 0; i < njugs; i++) if (ncj[i] != 0) b = false;
					if (!b || ncmes != 0 || (pfinanimacion && pausado2 == 0)) showToast(getString(R.string.esperaturno), 0);
				}
				else new AlertDialog.Builder(this).setMessage(getString(R.string.grabar))
							.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									graba("");
									salir();
								}
							}).setNeutralButton(getString(R.string.cancelar), null)
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									salir();
								}
							}).show();
			}
		}
	}
	@ Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	protected void psonido (int idson) {
		// Sound plays only when enabled and the ringer is in normal mode.
		if (sonido && ((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode()==AudioManager.RINGER_MODE_NORMAL) {
			if (soundLoaded) {
				AudioManager mgrAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume is scaled to the music stream's current level, e.g. 6 of 15 gives 0.4.
				float Vol = (float) mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC)/mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				if (idson==R.raw.baza) soundPool.play(sbaza, Vol, Vol, 0, 0, 1);
				else if (idson==R.raw.echar) soundPool.play(sechar, Vol, Vol, 0, 0, 1);
				else if (idson==R.raw.error) soundPool.play(serror, Vol, Vol, 0, 0, 1);
			} else {
				// Until the sound pool finishes loading, a one-shot MediaPlayer is used and
				// released when playback completes.
				mp = MediaPlayer.create(getApplicationContext(), idson);
				if (mp!=null) mp.setOnPreparedListener(this);
				if (mp!=null) {
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.reset();
							mp.release();
						}
					});
					mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Returning true marks the error as handled, so the completion
							// callback is not triggered.
							return true;
						}
					});
					mp.start();
				}
			}
		}
	}
	
}
