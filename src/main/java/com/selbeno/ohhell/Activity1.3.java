package com.selbeno.ohhell;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,
		View.OnClickListener, View.OnTouchListener {

	int ncarjug=17;
	int hjug = 0;
	int[] apuesta = new int[6];
	int[] bazas = new int[6];
	boolean sentidoreloj = true;
	int cmarcador = 0;
	public class tcarta{
		int mplus;
		int plus;
		int valor;
		int palo;
		public tcarta(int v,int p){
			valor=v;
			palo=p;
		}
		/**
		 * Builds a drawable name from suit and rank: palo 1 "dia", 2 "hea", 3 "spa", anything else
		 * "clu". With baraja4c, suit 1 gets a "b" suffix and clubs a "g" one, while hearts and
		 * spades keep the plain name.
		 */
		public String getbitmapname(){
			String nombre="";
			if(palo==1)
				nombre="dia";
			else if (palo==2)
				nombre="hea";
			else if (palo==3)
				nombre="spa";
			else
				nombre="clu";
			if(baraja4c){
				if(palo==2||palo==3)
					return nombre+Integer.toString(valor);
				if(palo==1)
					return nombre+Integer.toString(valor)+"b";
				return nombre+Integer.toString(valor)+"g";
			}
			return nombre+Integer.toString(valor);
		}
	}
	tcarta[] carta;
	tcarta[][] cartasjug;
	/**
	 * Redraws the draw pile: a row of overlapping images, the face-up trump when a trump suit is
	 * set and card backs otherwise.
	 */
	public void dcarmon(){
		monCan.drawColor(0,  PorterDuff.Mode.CLEAR);
		Bitmap id_bimp;
		if(palotriunfo==0)
			id_bimp=rback;
		else{
			// carta[51] is taken as the trump card shown on the pile, scaled to the anchoc by
			// altoc card size.
			id_bimp=BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(carta[51].getbitmapname(), "drawable", getPackageName()));
            // create a matrix object
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale((float)anchoc/id_bimp.getWidth(), (float)altoc/id_bimp.getHeight());
            // recreate the new Bitmap
            id_bimp = Bitmap.createBitmap(id_bimp, 0, 0, id_bimp.getWidth(), id_bimp.getHeight(), matrix, true);
		}
        // One image is drawn per roughly five cards left, so 52-32=20 undealt cards gives
        // round(20/5.0)=4 and images f1=0..4. Each is shifted one step further left.
        for(long f1=0;f1<=Math.round((52-ncartas)/5.0);f1=f1+1){
    		monCan.drawBitmap(id_bimp, (int)(Math.round((52-njugs)/5.0)*Math.round((sepm*anchoc)/225.0)-f1*Math.round((sepm*anchoc)/225.0)), 0.0f, null);
        }
        Imonton.invalidate();
        // With every card dealt the pile has nothing to show and is removed from the layout.
        if(ncartas>=52)
        	Imonton.setVisibility(ImageView.GONE);
        else
        	Imonton.setVisibility(ImageView.VISIBLE);
	}
	public void setTextEmpty(TextView t){
		((GradientDrawable)t.getBackground()).setColor(Color.TRANSPARENT);
	}
	public void setBackgroundEmpty(ImageView t){
		((GradientDrawable)t.getBackground()).setColor(Color.TRANSPARENT);
	}
	public void setBackgroundColor(ImageView t,int color){
		((GradientDrawable)t.getBackground()).setColor(color);
	}
	Canvas monCan;
	ImageView Imonton;
	int posmontonx;
	int altoc,anchoc,ordpri,uordpri;
	ImageView Imover;
	int palotriunfo;
	Bitmap rback  ;
	ImageView[] Icartasm;
	ImageView[][] Icartas;
	ImageView[] Bcartas;
	TextView[] Tjug;
	TextView[] Tjmes;
	int njugs;
	int ncartas;
	int npunts;
	int rcar;
	int cpad;
	int[] ncj;
	boolean[] gtjug;
	boolean mospar,vnombres,solapar,oland;
	int sepm;
	int[] cmano;
	int TSize;
	boolean movida;
	int IntTcarta;
	int mov;
	double TEsc,auxt;


	/**
	 * Lays out the hand of player hjug in the bottom row, then places that player's name label.
	 * When prev is set, the label background is also reset.
	 */
	public void dcarjug(boolean prev){
		int mpj=cpad;
		int threes=0;
		int offt=3;
		double xdis = 1.0;
		double rat = 1.0;
		double dec = 0;

		// A card still being dragged is put back in the hand and the drag image is hidden before
		// relayout. mov=-1 marks that no card is being moved.
		if(mov!=-1){
			if(movida){
				Icartas[hjug][mov].setVisibility(ImageView.VISIBLE);
				Bcartas[mov].setVisibility(ImageView.VISIBLE);
				Imover.setVisibility(ImageView.GONE);
			}
			mov=-1;
		}
			if(oland){
				if(njugs==3)
					threes=1;
				else if(njugs>=4)
					threes=2;
				dec = 0;
				if(ncj[hjug]==ncarjug&&solapar==false)
					xdis = .5;
				offt=2;
			}
			else{
				if(njugs>=5)
					offt=njugs-2;
			    dec = (-(Height()-getStatusBarHeight())/240.0);
				rat=.937;
				xdis = .5;
			}
			// tira is the top edge of the hand row. The usable height is split into offt+1 bands,
			// the card is centred in its band, and the row sits in the last band, shifted by dec.
			double tira=(((Height()-getStatusBarHeight())*rat/(offt+1.0))-(altoc+mpj*2))/2.0+(dec+(Height()-getStatusBarHeight())*rat/(offt+1.0)*offt);
			

			int sep=0;
			// sep is a side gap, used only when a full hand of ncarjug cards plus the three
			// reserved slots still fits in the width. Otherwise it falls back to 2*mpj.
			if((int)(Width()-sep-2*mpj-(ncarjug+threes-1)*mpj-(ncarjug+threes)*((2.0+0.0)*mpj+anchoc))>0 ){
				 if(njugs==3)
						 sep=(int)((Width()-((ncarjug+1)*(anchoc+2*mpj)+mpj*(ncarjug-1)))/3.0);
				 else
					 sep=(int)(((Width()-((ncarjug)*(anchoc+2*mpj)+mpj*(ncarjug-1)))/2.0-anchoc-2*mpj)/2.0);
			}	
			else
				sep=2*mpj;
			// The gap plus one card is capped at the larger of a card with margins or 10% of the
			// width.
			if(((sep+anchoc +2*mpj))>Math.max(anchoc+3*mpj, Width()*0.1))
				sep=(int) (Math.max(anchoc+3*mpj, Width()*0.1)-anchoc-2*mpj);
			double avatardist=0;
			// space left beside the row when three players play in landscape
			double sidedist=0;
			// With three players in landscape, a column of width avatardist is kept free beside
			// the row. sentidoreloj decides whether it is on the left, which is why the margins
			// below add sidedist only when it is set.
			if(njugs==3&&oland){
				avatardist=sep*2+anchoc+2*mpj;
				sidedist=avatardist;
			}
			else if(oland&&solapar)
				avatardist=(anchoc+2*mpj*(xdis+1.0))*threes;
			int acth =mpj;

			// osep is the free space per gap when the cards sit side by side. If it is positive
			// the hand is centred, otherwise the cards are spread over the full width and overlap.
			int osep=(int)((Width()-avatardist-2*mpj-mpj*xdis*(ncj[hjug]-1)-ncj[hjug]*(anchoc+2.0*mpj))/(ncj[hjug]+1));
			for (int f=0;f<ncarjug;f=f+1){
				if(f<ncj[hjug]){
	
					// In one-card rounds (cmano -2), the player's own card stays face down until a
					// bid is placed.
					if(cmano[npunts]==-2 && apuesta[hjug]==-1)
						Icartas[hjug][f].setImageBitmap(rback);
					else{
						Icartas[hjug][f].setImageResource(getResources().getIdentifier(cartasjug[hjug][f].getbitmapname(), "drawable", getPackageName()));
					}
					RelativeLayout.LayoutParams guide=(RelativeLayout.LayoutParams)Icartas[hjug][f].getLayoutParams();
					int mpj2=0;
					if(osep>0){
						mpj2=(int) ((Width()-sidedist-((mpj*2+anchoc)*ncj[hjug]+mpj*xdis*(ncj[hjug]-1)))/2.0+(int)(anchoc+mpj*(xdis+2.0))*f);
						// centred cards need no side offset
						avatardist=0;
					}
					else
						mpj2=(int) (f*(Width()-avatardist-anchoc-2*mpj)/(ncj[hjug]-1));
	
				if(njugs==3 && oland){
					if (sentidoreloj)
						guide.setMargins((int)(mpj2+sidedist+mpj),(int)(tira+mpj), 0, 0);
					else      
					guide.setMargins(mpj2+mpj,(int)(tira+mpj), 0, 0);
				}else
					guide.setMargins((int)(mpj2+avatardist/2.0+mpj),(int)(tira+mpj), 0, 0);
	
				Icartas[hjug][f].setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams Bguide=(RelativeLayout.LayoutParams)Bcartas[f].getLayoutParams();
				if(njugs==3&&oland){
					if (sentidoreloj)
						Bguide.setMargins((int)(mpj2+sidedist),(int)(tira), 0, 0);
					else
						Bguide.setMargins(mpj2,(int)(tira), 0, 0);
				}else
					Bguide.setMargins((int)(mpj2+avatardist/2.0),(int)(tira), 0, 0);
					Bcartas[f].setPadding(mpj, mpj,mpj, mpj);

	
				Icartas[hjug][f].setVisibility(View.VISIBLE);
				Bcartas[f].setVisibility(View.VISIBLE);
	
				// acth records the left edge of the first card so the name label lines up with the
				// hand.
				if(f==0){
					if(njugs==3){
						if (sentidoreloj)
							acth=(int)(mpj2+sidedist);
						else        
							acth=mpj2;
					}
					else
						acth=(int)(mpj2+avatardist/2.0);
					
					
				}
			}

				else{
					Icartas[hjug][f].setVisibility(View.GONE);
					Bcartas[f].setVisibility(View.GONE);
				}

			}
		
		
		// With an empty hand, the label is centred where a single card would be.
		if(ncj[hjug]==0){
			acth=(int)((Width()-sidedist-(anchoc+2*mpj))/2.0);
			if(njugs==3){
				if (sentidoreloj)
					acth = (int)(acth+ sidedist);
			}
		}
			
			RelativeLayout.LayoutParams um=(RelativeLayout.LayoutParams)Tjug[hjug].getLayoutParams();
			int Vdistt=(int) Math.round(sepm*anchoc/225.0);
		
			// The label goes below the cards only if it fits above the screen bottom and the card
			// size index is under 94. Otherwise it is drawn over the lower edge of the cards with
			// a grey background, and gtjug records that choice.
			if(IntTcarta<94 && (oland||!mospar
				||!(tira+altoc+mpj*1.5+TSize>Height()-getStatusBarHeight()-TEsc*3.0-(TSize*0.8+TSize*0.55)*auxt/0.9)
				)&& !(tira+altoc+mpj*1.5+TSize>Height()-getStatusBarHeight()) ){
				if(prev)
					setTextEmpty(Tjug[hjug]);
				um.setMargins(acth+mpj,(int)(tira+altoc+mpj*1.5), 0, 0);
				gtjug[hjug]=false;
			}
			else{
				if(prev){
					if(ncj[hjug]==0)
						setTextEmpty(Tjug[hjug]);
					else
						((GradientDrawable)Tjug[hjug].getBackground()).setColor(0xff999999);
				}
				um.setMargins(acth+mpj*2,(int)(tira+altoc+mpj-TSize), 0, 0);
				gtjug[hjug]=true;
			}
			Tjug[hjug].bringToFront();
			Imover.bringToFront();
			RelativeLayout Ll=(RelativeLayout)findViewById(R.id.LayoutP);
			Ll.requestLayout();
			Ll.invalidate();
	}
	/**
	 * Places the cards played to the current trick, one per player slot, and their owners' names.
	 * Slots from num_cartas up to njugs are hidden.
	 */
	public void dcarmes(tcarta[] jugada, int num_cartas, boolean poniendo,int mgan){
		double rat=1;
	    double dec=0.0;
	    double xdis=1;
	    int inner=3;
	    int offj=0;
	    int mpj=cpad;
	    int addH=0;
	    if(oland){
	    	offj=(int) Math.max(anchoc+3*mpj, Width()*0.1)+mpj;
	    	if(njugs==3&&sentidoreloj)
	    		addH=1;
	    	else
	    		addH=2;
	    	inner=2;
	    	if((njugs==3&&sentidoreloj)){
		    	dec=((Width()-getStatusBarHeight())*24*0.0021);
	    	}
	    	else if((Width()*1.0/Height()>1.42)||(njugs==3&&!sentidoreloj)){
	    		int inter=BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getWidth();
	    		double offj2=(njugs>=5&&oland&&Width()*1.0/Height()<1.5)?((Width()-getStatusBarHeight())*3*0.0021):Math.max(anchoc+3*mpj, Width()*0.1);
	    		dec=Math.max(0, (int)offj2+inter-offj);
	    	}
	    }
	    else{
	    	if(njugs>=5)
	    		inner=njugs-2;
	    	xdis=0.5;
	    	rat=.937;
	    }
		// When cards remain undealt, the trick row starts to the right of the pile, except in
		// portrait with 4 or 6 players.
		int cmon=0;
		if(ncartas!=52)
			if(njugs!=6&&njugs!=4||oland)
	    		cmon=posmontonx+Imonton.getLayoutParams().width-offj;
		double tira=(Height()-getStatusBarHeight())*rat/(inner+1.0)*(inner-1)+(((Height()-getStatusBarHeight())*rat/(inner+1.0))-(altoc+mpj*2))/2.0;
		BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getWidth();
		int cargam= anchoc+mpj*2;
		// avsep is the width left after all played cards sit side by side. A positive value
		// centres them, otherwise they are spread and overlap.
		double avsep=Width()-dec-cmon-(offj*addH)-((cargam*num_cartas)+Math.round(mpj*xdis*(num_cartas-1.0)));
		int mpj2;
		for(int f=0;f<njugs;f=f+1){
			if(f<num_cartas){//f=jugador, i=carta de un jugador
				Icartasm[f].setImageResource(getResources().getIdentifier(jugada[f].getbitmapname(), "drawable", getPackageName()));
                RelativeLayout.LayoutParams guide=(RelativeLayout.LayoutParams)Icartasm[f].getLayoutParams();
                if(avsep>0){
                	mpj2=(int)(cmon+offj+avsep/2.0+f*Math.round(anchoc+mpj*(xdis+2.0)));
                }
                else{
                	mpj2=(int)Math.round(cmon+offj+f*(Width()-dec-cmon-(offj*addH)-anchoc-mpj*2)/(num_cartas-1.0));
                }
                guide.setMargins(mpj2,(int)(tira), 0, 0);
								Icartasm[f].setLayoutParams(guide);
                Icartasm[f].setPadding(mpj, mpj, mpj, mpj);
                
                Icartasm[f].setVisibility(View.VISIBLE);
				if (vnombres||poniendo){
        			RelativeLayout.LayoutParams jmv=(RelativeLayout.LayoutParams)Tjmes[f].getLayoutParams();
        			int Vdistt=(int) Math.round(sepm*anchoc/225.0);
        				if(IntTcarta<94){
        					setTextEmpty(Tjmes[f]);
        					jmv.setMargins(mpj2+mpj,(int)(tira+altoc+mpj), 0, 0);
        				}
        				else{
        					((GradientDrawable)Tjmes[f].getBackground()).setColor(0xff999999);
        					jmv.setMargins(mpj2+mpj*2,(int)(tira+altoc+mpj-TSize), 0, 0);
        				}
        			// Slot f belongs to the player f places after ordpri (or after uordpri while
        			// placing), wrapped into 0..njugs-1. For example, with 4 players, ordpri 3 and
        			// f 2, the slot shows player 1.
        			int sy=f;
        			if(!poniendo)
        				sy=f+ordpri;
        			else
        				sy=f+uordpri;
        			if(sy>=njugs)
        				sy=sy-njugs;
        				Tjmes[f].setText(nombre(sy));
					int fontcolor=0,backcolor=0;
					if(cmarcador==1){
        				backcolor=Color.rgb(255, 255, 255);
        				fontcolor=Color.rgb(0, 0, 0);
					}
					else{
        				fontcolor=Color.rgb(255, 255, 255);
        				backcolor=Color.rgb(0, 0, 0);			
        			} 
        			// The trick winner's name is drawn in the background colour while cards are
        			// being placed.
        			if(sy==mgan&&poniendo)						
        				Tjmes[f].setTextColor(backcolor);//text color
        			else
        				Tjmes[f].setTextColor(fontcolor);//text color
					Tjmes[f].setVisibility(View.VISIBLE);
					Tjmes[f].bringToFront();
					}
		
			}
			else{
				Icartasm[f].setVisibility(View.GONE);
				if(vnombres)
					Tjmes[f].setVisibility(View.GONE);
			}
		}
		if(vnombres||poniendo){
			RelativeLayout Ll=(RelativeLayout)findViewById(R.id.LayoutP);
			Ll.requestLayout();
			Ll.invalidate();
		}	
	}
	/**
	 * Sets the hand size for the round at npunts: 1 for a -2 round, the given count for a positive
	 * one, otherwise as many as divide evenly (4 players gives 52/4=13).
	 */
	public void nuevo2(boolean minit){
		if(cmano[npunts]==-2){
      			ncarjug=1;
      		}
		else if(cmano[npunts]>0){
         		ncarjug=cmano[npunts];
      		}
		else{
         		ncarjug=52/njugs;
      		}
		if(minit)
			barajar();
		// A -3 round has no trump suit, so palotriunfo 0 makes the pile show card backs.
		if(cmano[npunts]==-3){
			palotriunfo=0;
			showToast(getString(R.string.notriunfo),Toast.LENGTH_LONG);
		}
		for(int p=0;p<njugs;p=p+1)
			bazas[p]=0;
        rcar=-1;
	}	
	
	
}
