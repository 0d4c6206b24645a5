package com.selbeno.ohhell;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
	int ncartas, ncarjug=17, palotriunfo, ncmes, uordpri; 
	int[] ncj;
	boolean sentidoreloj = true;
    int ordpri; // player who has priority
	int hjug = 0; // the human player's fixed slot index
	int vel, cpad, anchoc, altoc, posmontonx;
	boolean pausado, vnombres, oland, pobtriunfo, 
				pfinbaza, pfinanimacion, animacion, 
				demostracion;
	
	// number of players
	int njugs;
	  
	int ojug;
    int[] bazas = new int[6]; // tricks won by each player in the current hand
    tcarta[] cartasm; // cards played to the current trick
	tcarta[] ucartasm;
	ImageView [] Icartasm;
	ImageView Imonton;
	TextView[] Tjmes;
    int[] ocartas;	// internal card strengths used for winner calculation in finbaza
	int ujgan; // winner of the last trick
	
    public class tcarta {
    	int valor;	//valor de la carta
    	int palo;
    	int plus;
    	int mplus;
    	public tcarta (int valor,int palo){
    		this.valor=valor;
    		this.palo=palo;
    	}
    	public String getbitmapname(){
    		String nombre;
    		if(palo==1)nombre="dia";
    		else if(palo==2)
    			nombre="hea";
    		else if(palo==3)
    			nombre="spa";
    		else nombre="clu";
    		
    		// four-colour deck: diamonds and clubs use their own images
    		if(baraja4c && palo!=2 && palo!=3){
    			if(palo==1)
    				return nombre+Integer.toString(valor)+"b";
    			return nombre+Integer.toString(valor)+"g";
    		}
    		
    		return nombre+Integer.toString(valor);
    	}	
    }	 
	
    
	public void finbaza(tcarta [] mano, boolean verant)
    {
	    int jugcartamaxima=0;
	    
	  	// verant replays the previous trick for display: it leaves ncmes, uordpri, ucartasm, bazas
	  	// and ordpri untouched and reuses the stored winner ujgan.
	  	if(!verant)ncmes=0;
	  	
	   if(!verant)uordpri=ordpri;
	
	    for(int i = 0; i < njugs; i++){
	        if(!verant)
	        {
	    	 // Copies values into the existing ucartasm objects rather than storing references, so
	    	 // later changes to mano do not alter the saved trick.
	    	 ucartasm[i].valor=mano[i].valor;
	    	 ucartasm[i].palo=mano[i].palo;   
	        }
	       
	        // Winner: highest card of the led suit; a trump overrides any non-trump
	        if((ocartas[mano[i].valor]>ocartas[mano[jugcartamaxima].valor] && mano[i].palo==mano[jugcartamaxima].palo)
	    		|| 
	    		(mano[i].palo==palotriunfo && mano[i].palo!=mano[jugcartamaxima].palo)) 
		 	    		jugcartamaxima = i;
	    	// Hide name labels at end of trick
	    	if(vnombres || (verant))
		       	Tjmes[i].setVisibility(View.GONE);
	    }
	    	
	    // mano is indexed by play order starting from the leader, so the winning index is shifted
	    // by ordpri and wrapped to get a player slot; e.g. njugs=4, ordpri=3, index 2 gives
	    // (2+3)-4 = slot 1.
	    if(!verant){
		 	jugcartamaxima += ordpri;
		 	    		
	    	if (jugcartamaxima >= njugs)
	    		jugcartamaxima -= njugs;
	    }
	    else jugcartamaxima=ujgan;
	    
	    // The trick winner leads the next trick; bazas is sized 6, so njugs must not exceed 6.
	    if(!verant){
		     ujgan=jugcartamaxima;
		     bazas[ujgan]++; 
		     ordpri=ujgan;
	    }	 
   		    	
	    pfinbaza=false;
		psonido(R.raw.baza);
	    	
	    if(animacion)
	    {	
			 int posxi, factorbaza, factorposxi;
			 double scale0, fl;
			 if(oland){    
				 posxi=(int)Math.max(anchoc+cpad*3, Width()*0.1)+cpad;
				 factorbaza=2;
				 scale0=1.0;
				 fl=1.0;
				 if(njugs==3 && sentidoreloj)
					 factorposxi=1;
				 else factorposxi=2;
			  }
			 else{
			 	 if(njugs>=5)factorbaza=njugs-2;
				 else factorbaza=3;
				 scale0=0.937;
				 posxi=0;
				 factorposxi=0;
				 fl=0.5;
			}
			double factoro=factorbaza+1.0;
			
			// height of one row of hands on the side of the screen
			double altofila=((Height()-getStatusBarHeight())*scale0)/factoro;
			double PtoReloX=((Height()-getStatusBarHeight())*scale0)/factoro*(factorbaza-1)+(altofila-(altoc+cpad*2))/2.0;
			int[] posxo = new int[njugs]; 
			pfinanimacion=true;
			TranslateAnimation[] animmoverep = new TranslateAnimation[njugs];
			double PtoRelXfin, PtoReloXfin;
			if(oland){
				if(jugcartamaxima!=0 
					 && jugcartamaxima!=2 
					 && (jugcartamaxima!=3 || njugs<5)
					 && (jugcartamaxima!=4 || njugs!=6)){
					
					PtoReloXfin=(Height()-getStatusBarHeight()-altoc-cpad*2)*0.75;
					if((jugcartamaxima==1 && sentidoreloj) 
							|| (jugcartamaxima==njugs-1 && !sentidoreloj))
						PtoRelXfin=0-anchoc-cpad*2;
					else PtoRelXfin=Width();
			     }	 
				 else{
					 if(jugcartamaxima==3 && njugs==6)
						  PtoRelXfin= (Width()-anchoc-2*cpad) *0.5;
					 else if(((jugcartamaxima==4 && sentidoreloj) 
							  || (jugcartamaxima==2 && !sentidoreloj)) && njugs==6)
						    PtoRelXfin=(Width()-anchoc-2*cpad)*0.85+anchoc+2*cpad;
					 else if(((jugcartamaxima==2 && sentidoreloj) 
							  || (jugcartamaxima==4 && !sentidoreloj)) && njugs==6)
						  PtoRelXfin=(Width()-anchoc-2*cpad)*0.15-anchoc-2*cpad;
					 else if(jugcartamaxima==0 
							 || (jugcartamaxima==2 && sentidoreloj && njugs==3)
							 || (jugcartamaxima==3 && sentidoreloj)
							 || (jugcartamaxima==2 && njugs>=5 && !sentidoreloj))
						 PtoRelXfin=anchoc+(Width()-anchoc-2*cpad)*0.75+2*cpad; 
					 else PtoRelXfin=(Width()-anchoc-2*cpad)*0.25-anchoc-2*cpad;
					 
					 if(jugcartamaxima==0)
						 PtoReloXfin=Height()-getStatusBarHeight();
					 else PtoReloXfin=0-altoc-cpad*2;
				  }   
			}
			else{
				if((jugcartamaxima==3 && njugs==6)
						||
						(jugcartamaxima==2 && njugs==4)) 
					 PtoRelXfin=(Width()-anchoc)*0.85;
				else if(njugs>=4 && (((jugcartamaxima==2 || jugcartamaxima==1) && !sentidoreloj)
												  ||
						((jugcartamaxima==3 || jugcartamaxima==4 || jugcartamaxima==5) && sentidoreloj)))
				{
					PtoRelXfin=Width();
				}
				else if(njugs==3 || jugcartamaxima==hjug) PtoRelXfin=Width();
				else PtoRelXfin=-anchoc-(cpad*2);
				
				if(jugcartamaxima==hjug){
					if(njugs==3)
		    		{
						PtoReloXfin=(altofila-(altoc+cpad*2))/2.0
								+(-(Height()-getStatusBarHeight())/240.0+altofila*factorbaza);
		    		}  
					else {
					   PtoReloXfin=Height()-getStatusBarHeight();
					}   
				}
				else {
					 int fila; // row of the winner's hand on the side of the screen
					 if(njugs!=4 && (njugs!=3 || sentidoreloj))
						 fila=jugcartamaxima;
					 else if(jugcartamaxima==2)
						 fila=1;
					 else fila=2;
				    if(njugs==5)
				    {
						if(jugcartamaxima==1 || jugcartamaxima==4) fila=2;
						else fila=1;
				    }
				    if(njugs==6)
				    {
				       if(jugcartamaxima==1 || jugcartamaxima==5) fila=3;
					   else if(jugcartamaxima==2 || jugcartamaxima==4) fila=2;
					   else fila=1;
				    }
					// Row 1 in layouts other than three players sits off the top of the screen, so
					// the cards fly out upward instead of to a row.
					if(fila!=1 || njugs==3){
						PtoReloXfin=(altofila-(altoc+cpad*2))/2.0+altofila*(fila-1);
					 }
					 else{
						PtoReloXfin=0-altoc-(cpad*2);
					  }  
				  }
				}
			
			// x offset taken by the deck
			int posmonton;
			// The deck offset is applied only for hands other than 52 cards, and for 4 or 6
			// players only in landscape.
			if(ncartas!=52 && ((njugs!=6 && njugs!=4) || oland))
				posmonton=posmontonx+Imonton.getLayoutParams().width-posxi;
			else
				posmonton=0;
			
			int anchomenu = BitmapFactory.decodeResource(getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getWidth();
			double distini;
		    if (njugs==3 && sentidoreloj && oland)
				   distini=((Width()-getStatusBarHeight())*3)*0.0021+anchomenu;
		    else if((double)Width()/Height() > 1.5 
		    		 ||
		    	(njugs==3 && !sentidoreloj && oland))
		          distini=anchomenu;
		    else distini=0.0;
		    
		    // free horizontal space left after placing the played cards
		    double espacio=Width()-distini-posmonton-factorposxi*posxi
		    		-((anchoc+cpad*2)*njugs+Math.round(cpad*fl*(njugs-1)));
			
			// When the cards fit, they are centred with a fixed step; otherwise the remaining
			// width is split evenly across njugs-1 gaps, so njugs must be at least 2.
			for(int i=0;i<njugs;i++){
			    if (espacio>0.0)
			    	posxo[i] = (int) (posmonton + posxi + espacio / 2.0 + i*Math.round(anchoc+cpad*(fl+2.0)));
			    else
			        posxo[i] = (int) Math.round(posmonton + posxi
			        		+ i*(Width()-distini-posmonton-factorposxi*posxi-anchoc-cpad*2)/(njugs-1));
	
				// Each card moves from its own x position to the same endpoint, so the delta
				// differs per card while the vertical delta is shared.
				animmoverep[i] = new TranslateAnimation(0.0F, (float)(PtoRelXfin-posxo[i]), 0.0F, (float)(PtoReloXfin-PtoReloX));
				animmoverep[i].setInterpolator(new LinearInterpolator());
				animmoverep[i].setRepeatCount(0);
				animmoverep[i].setDuration(vel/3);
			}
			
	  		// Only the last card's listener finishes the trick; all animations share duration
	  		// vel/3 and start together, so it ends together with the others.
	  		animmoverep[njugs-1].setAnimationListener(new Animation.AnimationListener() {
		            @Override
		            public void onAnimationEnd(Animation animation) {
		                   for(int j=0; j<njugs; j++)
		                   {  
		                   	// Clearing the animation before hiding keeps the view from being drawn
		                   	// again at its start position.
		                   	Icartasm[j].setAnimation(null);
	                        Icartasm[j].setVisibility(View.GONE);
		                   }
		                   
		                  finanimacion(verant);
		             }
		                @Override
		                public void onAnimationRepeat(Animation animation){ }
		                @Override
		                public void onAnimationStart(Animation animation){ }
		             });
			
			RelativeLayout Layout1 = (RelativeLayout) findViewById(R.id.LayoutP);
			for(int i=0;i<njugs;i++)
					Icartasm[i].bringToFront();
			
			Layout1.requestLayout();
			Layout1.invalidate();
			
		    for(int i=0;i<njugs;i++){
		    	Icartasm[i].startAnimation(animmoverep[i]);
		    }
		}	
	    else finanimacion(verant);
	}
    
    protected void pausa(){
		pausado=true;
	}	

	protected void continua(){
		pausado=false;
    	int njug=0;
    	int des = 1;
    	int fin = 1;
		
		// With no card on the table the leader plays; otherwise play passes to the seat after
		// ojug, wrapping from njugs-1 to 0.
		if (ncmes==0)
			njug=ordpri;
		else 
		{
			njug=ojug;
			njug++;
			if(njug==njugs)njug=0;
		}

		// des stays 1 only if every player holds ncarjug-1 cards, and fin stays 1 only if every
		// hand is empty.
		for(int i=0; i<njugs; i++){
			int n = ncj[i];
			if(n!=ncarjug-1)des=0;
			if (n!=0) fin=0;
		}

		if(des==1){
		 	dar();	
		}
		// An empty table of hands ends the hand here; otherwise the next player moves, with the
		// computer playing only offline seats other than hjug.
		if (fin==1){
		    finalmano();	
		}
		else{
		  if (!online && njug!=hjug) {
		        ordenador(njug, vel);
			}
     	    else {
			    selactjug(hjug, ojug);
			    if(demostracion)JugDemo(vel*2);
			}
		 }
	}
    
	/**
	 * Returns 0 if the card may be played, 1 if the player holds the led suit and must follow it,
	 * and 2 if trumping is required (pobtriunfo set), the led suit cannot be followed and a trump
	 * is held.
	 */
	public int cartavalida(tcarta[] mano,int numcartas, int jugcarta)
	{
		// ncmes counts cards already on the table; with none, there is no led suit to check
		// cartasm[0] against.
		if  (ncmes==0) return 0; // en primer lugar, cualquier carta es valida
		
		boolean paloalide=false;
		boolean palotriunfolide=false;
		
		for(int j=0; j<numcartas; j++){
			if  (mano[j].palo == cartasm[0].palo)
			{
	   	    	paloalide = true;
	   	    }	
		    if  (mano[j].palo == palotriunfo)
	   	    {
	   	    	palotriunfolide = true;				    	
	   	    }	
		} 
		
		if (paloalide && mano[jugcarta].palo != cartasm[0].palo)
			return 1;	//debe seguir el palo
		
		// Any of these conditions releases the obligation to trump: no trump in hand, the card is
		// a trump, it follows suit, or the rule is off.
		if (!palotriunfolide || mano[jugcarta].palo == palotriunfo || mano[jugcarta].palo == cartasm[0].palo || !pobtriunfo) 
			return 0;
		
		return 2;	//debe jugar triunfo
	}
		
}
