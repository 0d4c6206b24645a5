package com.selbeno.ohhell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

	public class tcarta {int valor,palo,plus,mplus;
		public tcarta(int v,int p) {this.valor=v;this.palo=p;}
		public String getbitmapname() {String palonom;
				if(palo==1)palonom="dia";else if(palo==2)palonom="hea";else if(palo==3)palonom="spa";else palonom="clu";
				//baraja de 4 colores
				if(baraja4c && palo!=2 && palo!=3) {
					if(palo==1) return palonom+Integer.toString(valor)+"b";
					return palonom+Integer.toString(valor)+"g";
				}
				return palonom+Integer.toString(valor);
			}
	}
	int ncarjug=17,hjug=0; boolean sentidoreloj=true;
	tcarta[][] cartasjug;
	 ImageView[] Bcartas;
	 int cpad;
	 int[] ncj;
	int njugs;

     boolean oland,pausado;
     int altoc,anchoc;
     boolean baraja4c,solapar;
	ImageView Imonton,Imover;

	boolean pnuevo;
	int palotriunfo;
	int[] ocartas;
	//para mover cartas
	float antx,anty; int[] posivx;
    int mov,rcar;
	float posx,posy;  long antt; int oposy;boolean movida; int ncartas; int posmontonx;

	@Override
	public boolean onTouch(View v,MotionEvent me) {
    	if(me.getPointerCount()>1)return true;
    	if(pnuevo)return true;
    	//para ocultar el selector de marcador
    	if(me.getAction()==MotionEvent.ACTION_DOWN && v.getId()==R.id.LayoutP){if(findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE)ocultamarc();
			//doble toque: ordenar cartas
    		if(me.getEventTime()-antt<300) {
				ordcars(); dcarjug(false);}
			antt=me.getEventTime();
			return true;
		}
    	if((me.getAction()==MotionEvent.ACTION_MOVE) && mov!=-1){
    		if(mov>=0){
    			int umbral=(int)(0.03*getResources().getDisplayMetrics().xdpi+1);
    			if(umbral<3)umbral=3;
    			if(movida==false && (Math.abs(me.getX()-antx)>umbral || Math.abs(me.getY()-anty)>umbral)) {
    				Imover.setVisibility(View.VISIBLE); v.setVisibility(View.GONE);
    				Bcartas[mov].setVisibility(View.GONE);
    				movida=true;
    				}
    			this.posx+=me.getX()-antx; this.posy+=me.getY()-anty;
    			RelativeLayout.LayoutParams par1=(RelativeLayout.LayoutParams)Imover.getLayoutParams();
    			par1.setMargins((int)(this.posx),(int)this.posy+cpad,0,0);
    			RelativeLayout pl1=(RelativeLayout)findViewById(R.id.LayoutP);
    			pl1.requestLayout();
    			pl1.invalidate();
    		}
    		antx=me.getX(); anty=me.getY();return true;}
    	if(me.getAction()==MotionEvent.ACTION_DOWN && mov==-1) { //primer paso
    			antt=me.getEventTime();

    			movida=false;
    			if(v.getId()>=0 && v.getId()<ncj[hjug] && findViewById(R.id.ScrollMarc).getVisibility()!=View.VISIBLE)
    			{
    				// First touch on a card: positions of the hand are recomputed here so the drop
    				// slot can be found on release. ids from 0 to ncj[hjug]-1 are the card views;
    				// any other id resets mov to -1.
    				Imover.setElevation(10);
    				mov=v.getId(); antx=me.getX(); anty=me.getY();
    				double porcho,porrango=0.5;
    				int fil,numf;
    				if(oland) {
    					porcho=1;
    					if(ncj[hjug]!=ncarjug || solapar)porrango=1;
    					numf=2;
    					if(njugs==3)fil=1;else if(njugs>=4)fil=2;else fil=0; } else {if(njugs>=5)numf=njugs-2;else numf=3; fil=0; porcho=0.937;}

    				int mover;
    				if((int) (Width() - cpad*2 - (ncarjug + fil-1)*cpad-(ncarjug + fil)*(anchoc+cpad*2.0))>0){
    						if(njugs==3)mover=(int) ((Width() - ((anchoc+cpad*2)*(ncarjug+1) + cpad*(ncarjug-1)))/3.0);
    					else mover=(int) (((Width()-((anchoc+cpad*2)*ncarjug + cpad*(ncarjug-1)))/2.0 -anchoc-cpad*2)/2.0);}
    					else mover=cpad*2;
    				if(mover+anchoc+cpad*2 > Math.max(anchoc+cpad*3,0.10*Width())) {
    					mover=(int) (Math.max(anchoc+cpad*3,0.10*Width()) - anchoc - cpad*2);
    					}
    				double offsetx, offset3;
    				if(njugs==3 && oland) {offsetx=mover*2+anchoc+cpad*2; offset3=offsetx;}
    				else if(oland && solapar) {offsetx=(anchoc+cpad*2*(porrango+1))*fil; offset3=0;}
    				else {offsetx=0; offset3=0;}
    				// Gap left per card; if positive the cards are laid out apart and centred,
    				// otherwise they overlap, evenly spread from x=0 to Width minus one card
    				// width.
    				double noff = (Width() - offsetx) - cpad*2 - cpad*porrango*(ncj[hjug]-1)
    						-ncj[hjug]*(anchoc+cpad*2.0);
    					mover=(int) (noff / (ncj[hjug]+1));

    				double hoffc=0;
    				if (!oland)hoffc=-(Height() - getStatusBarHeight()) / 240.0;

    				for(int c1=0;c1<ncj[hjug];c1++) {
    					int pcarta;
    					if(mover>0) { //separadas, sin desplazamiento
    						pcarta=(int)(((Width() - offset3) - ((anchoc+cpad*2)*ncj[hjug] + cpad*porrango*(ncj[hjug]-1)))/2.0
    							+ (int)(anchoc+cpad*(porrango+2.0))*c1);
    						offsetx=0;
    					} else
    						pcarta=(int)(c1*(Width()- offsetx- anchoc - cpad*2)/(ncj[hjug]-1));

    					if(njugs==3 && oland) {
    						if(sentidoreloj)posivx[c1]=(int) (pcarta + offset3 + cpad);
    						else posivx[c1]=pcarta+cpad;
    						} else posivx[c1]=(int) (pcarta + offsetx / 2 + cpad);
    	 				}
    				// Sentinel at the right edge so the drop search can read posivx[c1+1] for the
    				// last card; posivx needs at least ncj[hjug]+1 entries.
    				posivx[ncj[hjug]] = Width();
    				double altodisp=(Height() - getStatusBarHeight())*porcho;
    				// Vertical position of the hand: the last of numf+1 equal bands, centred in
    				// it. For example, available height 900 with numf=3 gives bands of 225, so the
    				// band starts at 675 and the card is centred inside it.
    				posy=oposy=(int)(hoffc + altodisp/(numf+1.0)*numf + ((Height() - getStatusBarHeight())*porcho/(numf+1.0) - (altoc+cpad*2))/2.0);
    				posx=posivx[mov];

    				Bitmap ncarta= BitmapFactory.decodeResource(this.getResources(),
    						getResources().getIdentifier(cartasjug[hjug][mov].getbitmapname(), "drawable", getPackageName()));

    				Paint ppincel = new Paint();
    				ppincel.setFlags(Paint.FILTER_BITMAP_FLAG);
    				Matrix m = new Matrix();
    				// Card drawables are scaled from 225x313 to the current card size anchoc x
    				// altoc.
    				m.postScale((float) (anchoc / 225.0), (float) (altoc / 313.0));
    				Bitmap transformedImage = Bitmap.createBitmap(anchoc, altoc,ncarta.getConfig());
    				Canvas canvas = new Canvas(transformedImage);
    				canvas.drawBitmap(ncarta, m, ppincel);
    				Imover.setImageBitmap(transformedImage);
    				// Clears the highlight of any previously raised card so only the dragged one
    				// shows.
    				if(rcar>=0) {setBackgroundEmpty(Bcartas[rcar]);	rcar=-1;}
    				RelativeLayout.LayoutParams par1=(RelativeLayout.LayoutParams)Imover.getLayoutParams();
    				par1.setMargins((int)(this.posx),(int)this.posy+cpad,0,0);
    				return true; } else mov=-1;
    			}
    		else if((me.getAction()==MotionEvent.ACTION_UP)){ boolean ordena=false;
    			if(mov!=-1) {
    				if(movida) {v.setVisibility(View.VISIBLE); Bcartas[mov].setVisibility(View.VISIBLE); Imover.setVisibility(View.GONE);
    					if(!pausado){
    					double porcho1; int pxchobo,li,nfil;
    					if(oland) { nfil=2; pxchobo=(int) Math.max(anchoc+cpad*3,0.10*Width()) + cpad; porcho1=1;}
    					else {if(njugs>=5)nfil=njugs-2;else nfil=3; pxchobo=0; porcho1=0.937;}
    					if(ncartas!=52 && ((njugs!=6 && njugs!=4) || oland)) li = posmontonx + Imonton.getLayoutParams().width - pxchobo; else li=0;
    					double zz=(Height() - getStatusBarHeight())*porcho1/(nfil+1.0);
    					double posminy=(Height() - getStatusBarHeight())*porcho1/(nfil+1.0)*(nfil-1) + (zz - (cpad*2+altoc))/2.0;
    					// Released above the hand row: the card counts as played only if it lands
    					// horizontally inside the table area (the pile and the side strip are
    					// excluded) and vertically overlaps the band at posminy; it is then played
    					// through performClick as a normal tap.
    					if(posy+altoc < oposy) {
    						//carta soltada en la zona de juego: se juega
    						boolean fuera=((!(posx + anchoc > 0) || li != 0 || pxchobo!=0) && !(posx > pxchobo + li))
    								|| (!(posx+anchoc < Width()-pxchobo) && (!(posx < Width()) || pxchobo != 0));
    						boolean enzona=!fuera
    								|| (posx > pxchobo + li && posx < Width() && njugs == 3 && sentidoreloj)
    								|| (posx + anchoc > 0 && posx + anchoc < Width() - pxchobo && li == 0 && njugs == 3 && !sentidoreloj);
    						if(enzona && posy < altoc + posminy && posy + altoc > posminy) {
        						   mov=-1;
        						   v.performClick();
        						   return true;
        						   }
    					}
    					}
    					// Otherwise a drop over the hand row reorders the cards: cpos is the slot
    					// whose interval between two posivx values holds posx, or slot 0 if posx
    					// is left of the first card.
    					int cpos=-1;
    					if(posy > oposy-altoc) {
    							for(int c1=0;c1<ncj[hjug];c1++) {
    								if(((c1!=(mov-1) && (posx > posivx[c1] && posx < posivx[c1+1])) || (c1==0 && posx < posivx[c1]))) cpos=c1; }
    					}
    					if(cpos!=-1 && cpos!=mov) {
    						tcarta aux=cartasjug[hjug][mov];
    						if(cpos<mov) {
    							// When moving left, a drop past the slot's left edge inserts after
    							// it; the cards in between shift one place right (or left when
    							// moving right) before the card is placed.
    							if(!(posx < posivx[cpos]))cpos++;
    						for(int c3=mov;c3>cpos;c3--) {
    							cartasjug[hjug][c3]=cartasjug[hjug][c3-1]; }
    							} else if(cpos>mov)
    						for(int c3=mov;c3<cpos;c3++)
    							cartasjug[hjug][c3]=cartasjug[hjug][c3+1];
    						else cpos=-1;
    						//poner la carta
    						if(cpos!=-1) {
    						cartasjug[hjug][cpos]=aux;
    						dcarjug(false);
    						setBackgroundEmpty(Bcartas[ncj[hjug]-1]);
    						}
    						ordena=true;
    						} }
    				mov=-1;}
    				// Not dragged and not reordered: a press held over 700 ms is a long click,
    				// otherwise a click.
    				if(!ordena && !movida) {
    					if((me.getEventTime()-antt)>700) v.performLongClick(); else v.performClick();}
    	}
    	return true;
    }

	public void ordcars() {
		// Sort rank per suit, indexed by palo 1..4 (index 0 unused); lower rank goes further left.
		// The trump suit always gets 4 so it ends up last.
		int[] prior = new int[5];
		prior[0] = 0;
		prior[1] = 4;
		prior[2] = 2;
		prior[3] = 3;
		prior[4] = 1;

		if (palotriunfo != 0) {
			prior[palotriunfo] = 4;
			if (palotriunfo == 2) {
				prior[1] = 2;
				prior[3] = 1;
				prior[4] = 3;
			} else if (palotriunfo == 3) {
				prior[1] = 1;
				prior[2] = 3;
				prior[4] = 2;
			} else if (palotriunfo == 4) {
				prior[1] = 3;
				prior[2] = 1;
				prior[3] = 2;
			}
		}

		//con baraja de dos colores, reajusta el orden segun los palos que faltan en la mano
		if (!baraja4c) {
			int contrd = 0, contnr = 0, contaz = 0, contmin = 0;

			for (int a = 0; a < ncj[hjug]; a++) {
				if (cartasjug[hjug][a].palo == 1) contaz = 1;
				if (cartasjug[hjug][a].palo == 2) contmin = 1;
				if (cartasjug[hjug][a].palo == 3) contrd = 1;
				if (cartasjug[hjug][a].palo == 4) contnr = 1;
			}

			int mc = 0;
			if (contmin != 0) mc++;
			if (contrd != 0) mc++;
			if (contnr != 0) mc++;
			if (contaz != 0) mc++;

			if (contmin == 0 && mc > 2 && palotriunfo == 3) {
				prior[4] = 1;
				prior[1] = 2;
			} else if (contrd == 0 && mc > 2 && palotriunfo == 1) {
				prior[2] = 1;
				prior[4] = 2;
			} else if (contnr == 0 && mc > 2 && palotriunfo == 2) {
				prior[1] = 1;
				prior[3] = 2;
			} else if (contaz == 0 && mc > 2 && palotriunfo == 4) {
				prior[3] = 1;
				prior[2] = 2;
			}
		}

		Depuracion2(palotriunfo+":" + prior[1] + " " + prior[2] + " " + prior[3] + " " + prior[4],false);

		// Selection-style sort: a card swaps forward when it is non-trump with a lower suit rank,
		// when the current card is trump and the other is not, or when both share a suit and its
		// ocartas order by valor is lower.
		for (int d1 = 0; d1 < ncj[hjug]; d1++) {
			setBackgroundEmpty(Bcartas[d1]);
			for (int d2 = d1 + 1; d2 < ncj[hjug]; d2++) {
				if (  ((prior[cartasjug[hjug][d2].palo] < prior[cartasjug[hjug][d1].palo]) &&
						cartasjug[hjug][d2].palo != palotriunfo) ||
						(cartasjug[hjug][d1].palo == palotriunfo &&
								cartasjug[hjug][d2].palo != palotriunfo) ||
						(cartasjug[hjug][d2].palo == cartasjug[hjug][d1].palo && ocartas[cartasjug[hjug][d2].valor] < ocartas[cartasjug[hjug][d1].valor])) {
					tcarta aux1 = cartasjug[hjug][d2];
					cartasjug[hjug][d2] = cartasjug[hjug][d1];
					cartasjug[hjug][d1] = aux1;

				}
			}
		}
		// Sorting invalidates the index of any raised card.
		rcar=-1; //selecciona ninguno
	}
}
