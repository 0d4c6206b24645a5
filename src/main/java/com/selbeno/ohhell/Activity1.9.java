package com.selbeno.ohhell;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener,View.OnTouchListener  {
int vel;
boolean demostracion,cargar,salir,dep;
double TEsc;
int TSize,cpad;
boolean pausado;
int pausado2;
int sepm;
static int anuncioi;
static boolean anunciof;
int njugs;
int ncarjug=17;
int hjug=0;
boolean sentidoreloj=true;
int altoc,anchoc;
int ctapete=0,cdorso=0,cmarcador=0;
boolean nofiligrana=false;
int[] nivel=new int[6],apuesta=new int[6];
float[] tipojug=new float[6];
String nombres[];
int cmano[];
int color;
ImageView[] Icartasm,Bcartas;
ImageView Imonton,Imover;
ImageView[][] Icartas;
View[] b;
tcarta ucartasm[],carta[];
boolean oland;
TextView[] Tjmes,Tjug;
int npunts,ordpri,palotriunfo;
Canvas monCan;
Bitmap rback;
Bitmap monBmp;
int IntTcarta;
Handler HandlerOrd,HandlerI;
double auxt;
boolean pobtriunfo,pnoscrew,solapar;
boolean[] gtjug;
boolean pfinanimacion;
int posmontonx;
int rcar;
SoundPool soundPool;
int sbaza, sechar, serror;
boolean soundLoaded;

@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        final RelativeLayout ll=(RelativeLayout)findViewById(R.id.LayoutP);
        HandlerOrd=new Handler();
        HandlerI=new Handler();
        soundLoaded = false;
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(audioAttributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {soundLoaded = true;}});
        sbaza = soundPool.load(this, R.raw.baza, 1);
        sechar = soundPool.load(this, R.raw.echar, 1);
        serror = soundPool.load(this, R.raw.error, 1);
    HandlerOrd=new Handler();
        SharedPreferences settings = getSharedPreferences("OhHell", MODE_PRIVATE);
        Bundle extras= this.getIntent().getExtras();

if(savedInstanceState!=null) {anuncioi=savedInstanceState.getInt("anuncioi",0);anunciof=savedInstanceState.getBoolean("anunciof",false);}

else {anuncioi=extras.getInt("Anuncioi",0);anunciof=extras.getBoolean("Anunciof",false);}
        Depuracion2("mllad1:"+anuncioi+" "+anunciof,false);
        if(anuncioi!=0 || anunciof) {if(anuncioi==0) anuncioi=1;
            if(savedInstanceState!=null) {
                Depuracion2("Mll_2:"+anuncioi,false);
                if(savedInstanceState.getInt("Black",View.GONE)==View.VISIBLE)
                {
                    Depuracion2("Mll_3:"+anuncioi,false);
                    HandlerI.postDelayed(new Runnable() {
                        @Override
                        public void run() {findViewById(R.id.blackLayout).setVisibility(View.GONE);}
                    }, 500);
                }
            else findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
            else {Depuracion2("Mll_4:"+anuncioi,false);findViewById(R.id.blackLayout).setVisibility(View.GONE);}

    }
        else {if(interstitial!=null){interstitial.show(this); anuncioi=2;}
        if (anuncioi==0 && interstitial4!=null)  {interstitial4.show(this); anuncioi=2;}
        if(anuncioi==0) {anuncioi=1;findViewById(R.id.blackLayout).setVisibility(View.GONE);}}
        solapar=settings.getBoolean("solapar",true);
        String cartasel=settings.getString("TCarta","Auto");
        int ncartas=settings.getInt("Rootncartas",0);
        boolean cargaPartida=extras.getBoolean("Cargar",false);
        demostracion=extras.getBoolean("Demo",false);
        //Number of rounds listed in cmano, ended by -1
        int ipar=0;
if(ncartas==0 || online){
        if(cargaPartida){
        njugs=settings.getInt("njugs",0);
        for(ipar=0;;ipar++){cmano[ipar]=settings.getInt("cmano"+ipar,-1);
        if(cmano[ipar]==-1)break;}
        for(int i=0;i<6;i++)nombres[i]=settings.getString("nombre"+i,"");}
        else{
        for(int i=0;i<6;i++)nombres[i]=settings.getString("opcnombre"+i,"");
        njugs=extras.getInt("Njugs",2);

        if(dep){nivel[0]=0;nivel[1]=2;nivel[2]=0;nivel[3]=2;for(int p=0;p<njugs;p++)tipojug[p]=1;}
        else for(int p=0;p<njugs;p++){
        if(Math.random()<0.5)nivel[p]=0;
        else nivel[p]=2;
        tipojug[p]=(float)(0.9+0.2*Math.random());}
            int PSmano=settings.getInt("PSmano",0);

            int pminimo=settings.getInt("Pminimo",-1),pmaximo=settings.getInt("Pmaximo",-1);
            int cmaxnc=52/njugs;
            // With no maximum set, the card count drops by one when 52 divides evenly by the
            // player count, so a full deal never uses the whole deck. Example: 4 players give 13,
            // reduced to 12.
            if((52%njugs)==0 && !settings.getBoolean("Ptodas",false) && pmaximo==-1)cmaxnc--;
            if(pmaximo>0 && pmaximo<cmaxnc)cmaxnc=pmaximo;
            // Any minimum of one or below becomes 1, so a round never deals zero cards.
            if(pminimo<=0 || pminimo<=1)pminimo=1;

            if(PSmano==0){//Down, then up
                // The first pass counts down from cmaxnc to pminimo. Example: pminimo=1 and
                // cmaxnc=5 give 5,4,3,2,1, and ipar becomes 5.
                for(int p=pminimo;p<=cmaxnc;p++)cmano[p-pminimo]=cmaxnc-p+pminimo;
                ipar=cmaxnc-pminimo;ipar++;
                // The climb starts at pminimo+1 so the lowest round is not repeated. The example
                // continues with 2,3,4,5, for a total of 9 rounds.
                for(int p=pminimo+1;p<=cmaxnc;p++)cmano[p+ipar-pminimo-1]=p;
                ipar+=(cmaxnc-pminimo);
                }
            else if(PSmano==1)//Up, then down
            {for(int p=pminimo;p<=cmaxnc;p++)cmano[p-pminimo]=p;
                ipar=(cmaxnc-pminimo);ipar++;
                // The descent stops one below cmaxnc so the peak is not repeated. With pminimo=1
                // and cmaxnc=5 this gives 1..5 and then 4,3,2,1.
                for(int p=pminimo;p<cmaxnc;p++)cmano[p+ipar-pminimo]=cmaxnc-p+pminimo-1;
                ipar+=(cmaxnc-pminimo);}
            else{for(int p=pminimo;p<=cmaxnc;p++)cmano[p-pminimo]=cmaxnc-p+pminimo;//Down only
                ipar=(cmaxnc-pminimo);ipar++;}

            if(settings.getBoolean("Pextra",false))
            {for(int p=1;p<njugs;p++){cmano[ipar+p-1]=cmano[ipar-1];}ipar+=(njugs-1);}
            // A -1 ends the list. The loaders at 125 and 169 stop at that marker, and ipar counts
            // the rounds before it.
            cmano[ipar]=-1;
            pnoscrew=settings.getBoolean("Pnoscrew",false);pobtriunfo=settings.getBoolean("Pobtriunfo",false);
            if(settings.getBoolean("Pindias",false))
                {for(int p=0;p<ipar;p++)if(cmano[p]==1)cmano[p]=-2;}
             if((settings.getBoolean("Psintriunfo",false)) && 52%njugs==0)
                {for(int p=0;p<ipar;p++)if(cmano[p]==52/njugs)cmano[p]=-3;}
        }}
else{
    for(ipar=0;;ipar++){cmano[ipar]=settings.getInt("Rootcmano"+ipar,-1);
        if(cmano[ipar]==-1)break;}
    for(int i=0;i<6;i++)nombres[i]=settings.getString("Rootnombre"+i,"");
    njugs=settings.getInt("Rootnjugs",0);
}
        ncarjug=1;
// ncarjug is the largest hand of any round and sets the card size. Negative markers do not count,
// except -3, which counts as a full deal.
for(int i=0;i<ipar;i++){
        if(cmano[i]>ncarjug)ncarjug=cmano[i];
        else if(cmano[i]==-3)if((52/njugs)>ncarjug)ncarjug=52/njugs;}
        double  mdespl;
        int topjugs=njugs,filas;
        // Portrait layout stacks players in rows. Landscape keeps at most 4 players across the top
        // and uses 2 rows.
        if(Width()<Height()){oland=false;                       mdespl=0.937;if(njugs>=5)filas=njugs-2;else filas=3;
        }else{oland=true;                       mdespl=1;if(njugs>=4)topjugs=4;filas=2;}

        if(!cartasel.equals("Auto") && !cartasel.equals("Original")){
            IntTcarta=Integer.parseInt(cartasel);

         // In landscape without overlap, the card height is the smaller of the width-bound and
         // height-bound values. 225 by 313 is the card bitmap's width by height, so height is
         // width/225*313.
         if( (Width()/(1.09625*(ncarjug+topjugs-2))*IntTcarta/100.0/225.0*313.) < ((Height()-getStatusBarHeight())*mdespl/(1.1*(filas+1))*IntTcarta/100.0) && oland && solapar==false)
            altoc=(int)(Width()/(1.09625*(ncarjug+topjugs-2))*IntTcarta/100.0/225.0*313.);
     else {if(solapar && oland && njugs>=4) altoc=(int)((Height()-getStatusBarHeight())*mdespl/(1.2*(filas+1))*IntTcarta/100.0) ;else
        altoc=(int)((Height()-getStatusBarHeight())*mdespl/(1.1*(filas+1))*IntTcarta/100.0);
     }
        }

    else{

        if(((Width()/(1.12031250*(ncarjug+topjugs-2)))/225.0*313.)<
                ((Height()-getStatusBarHeight())*mdespl/(1.2*(filas+1))) && oland && solapar==false)
            altoc=(int)(Width()/(1.12031250*(ncarjug+topjugs-2))/225.0*313.);
           else {
            if(solapar && oland && njugs>=4)  altoc=(int)((Height()-getStatusBarHeight())*mdespl/(1.3*(filas+1)))   ;else
        altoc=(int)((Height()-getStatusBarHeight())*mdespl/(1.2*(filas+1)))   ;}}

        // On landscape screens narrower than 1.42:1, auto-sized cards shrink by 5% for 3 players
        // and 8% for 4 or more to make room.
        if(oland && Width()*1.0/Height()<1.42 && cartasel.equals("Auto")) {
            if(njugs==3)altoc=(int)Math.round(altoc*0.95);
            else if(njugs>=4)altoc=(int)Math.round(altoc*0.92);
        }
        // Original size never goes above the native bitmap height of 313.
        if(cartasel.equals("Original") && altoc>313)altoc=313;

        TSize=Math.max((int)(Width()*0.9),(Height()-getStatusBarHeight()))/36;

            TEsc =(Height()-getStatusBarHeight())*0.0021;
        // altoc is recomputed from the truncated anchoc so width and height keep the 225:313 ratio
        // after integer rounding.
        anchoc=(int)(((double)altoc/(double)313)*225.0);cpad=(int)(altoc*0.035);altoc=(int)(((double)anchoc/(double)225)*313.0);

//Card back
int drawableid;cargaconf();
if(cdorso==1) drawableid=R.drawable.brojo;
else if(cdorso==2) drawableid=R.drawable.bazul;
else if(cdorso==3) drawableid=R.drawable.bverde;
else if(cdorso==4) drawableid=R.drawable.bverde2;
else if(cdorso==5) drawableid=R.drawable.bvioleta;
else if(cdorso==6) drawableid=R.drawable.bpistacho;
else drawableid=R.drawable.borig;

        if(!nofiligrana){
        // The pattern overlay is chosen by card height: one bitmap up to 100 px, another below
        // 150, and the full one above that.
        if(altoc<=100)rback=overlay(BitmapFactory.decodeResource(this.getResources(), drawableid),BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib100));
            else if(altoc<150)rback=overlay(BitmapFactory.decodeResource(this.getResources(), drawableid),BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib150));
            else rback=overlay(BitmapFactory.decodeResource(this.getResources(), drawableid),BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib));}
        else {
                Bitmap bordor=BitmapFactory.decodeResource(this.getResources(), drawableid);
                // Without the overlay, the back is scaled straight to the card size, with
                // filtering to smooth the downscale.
                Matrix m= new Matrix();m.postScale((float)(anchoc*1.0/bordor.getWidth()),(float)(altoc*1.0/bordor.getHeight()));Paint p=new Paint();p.setFlags(Paint.FILTER_BITMAP_FLAG);
                rback=Bitmap.createBitmap(anchoc,altoc,bordor.getConfig());
                new Canvas(rback).drawBitmap(bordor,m,p);
        }

        //Color Tapete
        if(ctapete==1)color=Color.rgb(190, 190, 190);
        else if(ctapete==2) color=Color.rgb(35, 67, 118);
        else if(ctapete==3) color=Color.rgb(55,100,67);
        else if(ctapete==4) color=Color.rgb(90, 28, 49);
        else if(ctapete==5) color=Color.rgb(92, 34, 33);
        else color=Color.rgb(0, 128, 128);
        ll.setBackgroundColor(color);
        this.registerForContextMenu(ll);

        int colortext=0;
        if(cmarcador==1)colortext=Color.rgb(0,0, 0);
        else colortext=Color.rgb(255, 255 ,255);
        ((TextView)findViewById(R.id.textViewPartida)).setTextColor(colortext);
        ((TextView)findViewById(R.id.textPartida)).setTextColor(colortext);


        double av=0;
        if((njugs>=4) && oland && solapar) av=(anchoc+cpad*3)*(topjugs-2);
        // nresto is the width left after a full hand with its padding and gaps. If nothing is left
        // (doval), 4 players in landscape get smaller text through auxt.
        double nresto=Width()-av-cpad*2- (cpad*0.5)*(ncarjug-1)-ncarjug*(anchoc+cpad*2.0);boolean doval=false;if(!(nresto>0))doval=true;

        if(njugs==4 && doval==true && (oland)) auxt=0.87;else if(njugs>=5)auxt=0.87;else auxt=1;
            //Configurar marcadores
        RelativeLayout.LayoutParams paramsm=(RelativeLayout.LayoutParams)findViewById(R.id.textViewPartida).getLayoutParams();
            if(oland){
              paramsm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              int mdere=njugs==3?cpad*5:0;
              // With 3 players going clockwise the score label sits near the right edge. Otherwise
              // it clears the column of a side player's cards.
              if(njugs==3 && sentidoreloj)paramsm.setMargins(0, 0,(int)(TEsc*15)+mdere,(int)(((((Height()-getStatusBarHeight())*mdespl)/3-(altoc+cpad*2))/2+altoc+cpad*2+TEsc*2)));
              else paramsm.setMargins(0, 0,(int)(Math.max(anchoc+cpad*3,Width()*0.1)+cpad+mdere),(int)(((((Height()-getStatusBarHeight())*mdespl)/3-(altoc+cpad*2))/2+altoc+cpad*2+TEsc*2)));
            }
            else {paramsm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);paramsm.setMargins((int)(TEsc*15), 0, 0,(int)(TEsc*3));}
            ((TextView)findViewById(R.id.textViewPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.80*auxt));
        ((TextView)findViewById(R.id.textPartida)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.55*auxt));


        RelativeLayout.LayoutParams paramsmarc=(RelativeLayout.LayoutParams)findViewById(R.id.tableMarc).getLayoutParams();
        paramsmarc.setMargins(0,(int)(TSize/1.5),Width()/20,0);
        findViewById(R.id.tableMarc).setLayoutParams(paramsmarc);
        TableLayout ll2=(TableLayout)findViewById(R.id.tableMarc);
        ll2.setPadding(TSize/8,TSize/8,TSize/8,TSize/8);

        //Menu button
        if(!online){
        if(oland){
            int alturamenu=BitmapFactory.decodeResource(this.getResources(), R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark).getHeight();
            int margTMB;
          // Below a 1.5:1 aspect the menu icon is placed just above the middle row of cards. Wider
          // screens centre it vertically.
          if((Width()*1.0/Height())<1.5) margTMB=(int)((Height()-getStatusBarHeight()-(alturamenu))-(((((Height()-getStatusBarHeight())/3.0-(altoc+cpad*2))/2+altoc+cpad*3  )))  );
          else margTMB=(int)(  (Height()-getStatusBarHeight()  )*mdespl/2-alturamenu/2);
            RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)findViewById(R.id.imenu).getLayoutParams();
        if(njugs==3 && sentidoreloj) {
            param.setMargins(0, 0, (int) (Math.max((Height()-getStatusBarHeight())*0.0021,(Width()-getStatusBarHeight())*0.0021)*3), margTMB);

        }
        else if(njugs>=5 && (Width()*1.0/Height())<1.5){
            int MPJL=(int)(((Height()-getStatusBarHeight())/3.0-(altoc+cpad*2))/2);
            int MJJT=(int)(MPJL+((Height()-getStatusBarHeight())/3.0*2+((Height()-getStatusBarHeight())/3.0-(altoc+cpad*2))/2+altoc+cpad*2+TSize-MPJL)/3.0);

            // With 5 or more players on narrow landscape, the icon is centred in the gap between
            // the upper player's cards and the next player's text.
            margTMB=(Height()-getStatusBarHeight()-(alturamenu))-(MPJL+altoc+cpad*2+(MJJT-MPJL-alturamenu-altoc*1-cpad*2)/2);

        param.setMargins(0, 0, 0, margTMB );

        }
        else param.setMargins(0, 0,(int)(Math.max(anchoc+cpad*3,Width()*0.1)), margTMB );
        }
        ((ImageView)findViewById(R.id.imenu)).setVisibility(View.VISIBLE);
        }
        //Crear Imagenes
        Bitmap.Config cfg = Bitmap.Config.ARGB_8888;
        for(int p=0;p<njugs;p++){
            // Opponents' card views include padding for a frame. The local player's cards are
            // built in the loop below without it.
            if(p!=hjug)
            {
            // 17 views are always made per player, matching the largest value ncarjug starts with.
            for(int i=0;i<17;i++){
                Icartas[p][i]=new ImageView(this);
                Icartas[p][i].setVisibility(View.GONE);
                ll.addView(Icartas[p][i]);
                GradientDrawable gradientDrawable=new GradientDrawable();
                gradientDrawable.setCornerRadius((float)(altoc/18.0));
                Icartas[p][i].setBackground(gradientDrawable);
                setBackgroundEmpty(Icartas[p][i]);

                Icartas[p][i].getLayoutParams().width=anchoc+2*cpad;
                Icartas[p][i].getLayoutParams().height=altoc+2*cpad;
            }}
            GradientDrawable gradientDrawable=new GradientDrawable();
            gtjug[p]=false;

            Tjug[p]=new TextView(this);ll.addView(Tjug[p]);
            Tjug[p].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.60));Tjug[p].setTypeface(Typeface.DEFAULT_BOLD);
            gradientDrawable.setCornerRadius((float)(TSize/3.8));
            Tjug[p].setBackground(gradientDrawable);
            Tjug[p].setPadding(TSize/7,0,TSize/7,0);
            // All player labels share id 10000, so click handling can tell them apart from cards
            // (ids 0-16) and buttons (1000+).
            Tjug[p].setOnClickListener(this);Tjug[p].setId(10000);

            GradientDrawable gradientDrawable2=new GradientDrawable();
            Tjmes[p]=new TextView(this);ll.addView(Tjmes[p]);Tjmes[p].setVisibility(View.GONE);
            Tjmes[p].setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(TSize*0.60));Tjmes[p].setTypeface(Typeface.DEFAULT_BOLD);
            gradientDrawable2.setCornerRadius((float)(TSize/3.8));
            Tjmes[p].setBackground(gradientDrawable2);
            Tjmes[p].setPadding(TSize/7,0,TSize/7,0);
        }



            for(int i=0;i<17;i++){
                Bcartas[i]=new ImageView(this);ll.addView(Bcartas[i]);

                Bcartas[i].getLayoutParams().width=anchoc+2*cpad;
                Bcartas[i].getLayoutParams().height=altoc+2*cpad;

                GradientDrawable gradientDrawable=new GradientDrawable();
                gradientDrawable.setCornerRadius((float)(altoc/18.0));
                Bcartas[i].setBackground(gradientDrawable);
                setBackgroundEmpty(Bcartas[i]);

                Icartas[hjug][i]=new ImageView(this);
                Icartas[hjug][i].setVisibility(View.GONE);
                ll.addView(Icartas[hjug][i]);

                Icartas[hjug][i].getLayoutParams().width=anchoc;
                Icartas[hjug][i].getLayoutParams().height=altoc;
                Icartas[hjug][i].setOnTouchListener(this);
                Icartas[hjug][i].setOnClickListener(this);
                // A card's view id is its index in the hand, so touch and click handlers can find
                // the card from the view.
                Icartas[hjug][i].setId(i);


            }


        findViewById(R.id.LayoutP).setOnTouchListener(this);

        for(int i=0;i<52;i++){
            carta[i]=new tcarta(0,0);
        }


        double posic;
        // In portrait, the pile sits in the row given by maux and is centred vertically in it.
        // With 4 or 6 players it goes in the first row. In landscape it is centred in the middle
        // third.
        if(!oland){int maux=(njugs!=6 && njugs!=4)?filas:1;posic=(Height()-getStatusBarHeight())*mdespl/(filas+1.0)*(maux-1) +  ((Height()-getStatusBarHeight())*mdespl/(filas+1.0)-(altoc+2*cpad))/2;
        }else {posic=(Height()-getStatusBarHeight())*mdespl/3+((Height()-getStatusBarHeight())*mdespl/3-(altoc+2*cpad))/2;}


        ll.addView(Imonton=new ImageView(this));

        // The pile width adds one sepm-scaled step for every 5 cards left after one card per
        // player is dealt.
        Imonton.getLayoutParams().width=(int)(anchoc+Math.round((52-njugs)/(double)5)*Math.round((sepm*anchoc/225.0))+2*cpad);Imonton.getLayoutParams().height=altoc+2*cpad;
        RelativeLayout.LayoutParams params2 =(RelativeLayout.LayoutParams)Imonton.getLayoutParams();
        // A negative x margin pushes the pile partly off the left edge on tall portrait screens,
        // so more of the table stays visible.
        if(!oland && njugs==6 && (Height()*1.0/Width())<=1.85)posmontonx=0;
        else if(oland) {if(njugs>=4) posmontonx=(int)(Math.max(anchoc+cpad*3,Width()*0.1)+Width()*0.03);
            else if(sentidoreloj)posmontonx=(int)(Math.max(anchoc+cpad*3,Width()*0.1)+Width()*0.055);
            else posmontonx=(int)(Width()*0.15-altoc*0.5);}
        else {
            if((IntTcarta<88 && !cartasel.equals("Auto")) || !(Height()*1.0/Width() > 1.5)) {if(Height()*1.0/Width()<1.85 || njugs>=6)posmontonx=(int)(-anchoc*0.25);else posmontonx=(int)(-anchoc*0.45);}
            else if(Height()*1.0/Width()>=1.85) {if(njugs<6){if(njugs==4){posmontonx=(int)(-anchoc*0.45);}else posmontonx=(int)(-anchoc*0.6);}else posmontonx=(int)(-anchoc*0.35);}
            else posmontonx=(int)(-anchoc*0.35);
        }
        params2.setMargins(posmontonx , (int) (posic), 0 , 0);

        Imonton.setLayoutParams(params2);
        Imonton.setPadding(cpad,cpad,cpad,cpad);
        // There are 18 buttons, numbered 0-17, with ids from 1000.
        for(int p=0;p<18;p++){b[p]=creaboton(Integer.toString(p),1000+p,TSize*2);}
        // The pile bitmap matches the view size minus padding. It is drawn through monCan and
        // shown in Imonton.
        monBmp=Bitmap.createBitmap(Imonton.getLayoutParams().width-cpad*2,altoc,cfg);
        monCan=new Canvas(monBmp);
        Imonton.setImageBitmap(monBmp);


        for(int p=0;p<njugs;p++){
            Icartasm[p]=new ImageView(this);
            Icartasm[p].setVisibility(View.GONE);
            ll.addView(Icartasm[p]);
            Icartasm[p].getLayoutParams().width=anchoc+2*cpad;
            Icartasm[p].getLayoutParams().height=altoc+2*cpad;
            ucartasm[p]=new tcarta(0,0);

        }
        ll.addView(Imover=new ImageView(this));Imover.getLayoutParams().width=anchoc;
        Imover.getLayoutParams().height=altoc;Imover.setScaleType(ImageView.ScaleType.MATRIX);
        Imover.setVisibility(View.GONE);
// A stored root card count with online off defers setup to a later load. Otherwise a new or saved
// game starts here.
if(ncartas!=0 && !online)cargar=true;
else {rcar=-1;nuevo(cargaPartida);
            // The saved ncartas is reset after loading so the next launch does not reload the same
            // game.
            if(cargaPartida){            carga("");SharedPreferences.Editor editorPN=settings.edit();editorPN.putInt("ncartas", 0);editorPN.commit();}
            cargar=false;
            // In demo mode with the local seat leading, play starts on its own at double delay.
            if(demostracion && ordpri==hjug){selactjug(hjug,-1);JugDemo(vel*2);}
}
salir=false;

// Rows are inserted at index 0 while i counts down, so row 0 (the names) ends up on top, followed
// by the rounds in order.
for(int i=ipar;i>=0;i--){
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        TableRow fila=new TableRow(this);
        for(int j=njugs;j>=0;j--){TextView textView=new TextView(this);textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(TSize*0.705));textView.setPadding(Width()/45,0,Width()/45, 0);
        textView.setTypeface(Typeface.DEFAULT_BOLD);textView.setGravity(Gravity.CENTER);
        // The id encodes row and column as i*10+100+j. This only stays unique while njugs+1 is
        // less than 10.
        textView.setId(i*10+100+j);
        if(j>0 && i==0){
        String aux=nombre(j-1);String aux2=aux;
        // Names are cut to fit, with a limit of 38/njugs characters in landscape and 24/njugs in
        // portrait.
        if(aux2.length()>=(((oland)?38/njugs:24/njugs))) aux=aux.substring(0,((((oland)?38/njugs:24/njugs)))) ;textView.setText(aux);textView.setTextColor(getResources().getColor(R.color.tmarcador));
        }
        else if(j==0 && i>0){
            int caux=cmano[i-1];
        // Special round codes are shown as letters: -2 I, -3 -, -4 CH, -5 O, -6 S. Any other value
        // is shown as a number.
        String saux=caux==-2 ? "I" : (caux==-3 ? "-" : (caux==-4 ? "CH" : (caux==-5 ? "O" : (caux==-6 ? "S" : Integer.toString(caux)))));textView.setText(saux);textView.setTextColor(getResources().getColor(R.color.tmarcador));
        }    fila.addView(textView,0);
        }int scala=(TSize);fila.setPadding(scala/8,scala/8,scala/8,scala/8);ll2.addView(fila,0);
}

        findViewById(R.id.LayoutMarc).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (findViewById(R.id.ScrollMarc).getVisibility()== View.VISIBLE)
        ocultamarc();
        }});
        findViewById(R.id.tableMarc).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        }});

        findViewById(R.id.textPartida).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // The score table opens only when not paused, or while the local bid is still open, or
        // during a -6 round before trumps are chosen. It never opens during an animation or a
        // second pause.
        if((pausado==false || apuesta[hjug]==-1 || (cmano[npunts]==-6 && palotriunfo==0)) && pausado2==0 && !pfinanimacion ){
        vermarcador(ll);}
        }});

        findViewById(R.id.textViewPartida).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if((pausado==false || apuesta[hjug]==-1 || (cmano[npunts]==-6 && palotriunfo==0)) && pausado2==0 && !pfinanimacion ){
        vermarcador(ll);}
        }});
        ((ImageView)findViewById(R.id.imenu)).setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
    if (findViewById(R.id.ScrollMarc).getVisibility()==View.VISIBLE) ocultamarc();else openContextMenu(findViewById(R.id.LayoutP));
    if(getPackageName().equals("com.selbeno.ohhell_on"))
    {}
        }});

        }

public class tcarta {
        int valor,palo,plus,mplus;
        public tcarta(int valor, int palo) {
        this.valor = valor;
        this.palo = palo;
        }
        public String getbitmapname() {
        String file;
        // Suit 1 is dia, 2 hea and 3 spa. Any other value falls back to clu.
        if(palo==1)file="dia";else if(palo==2)file="hea";else if(palo==3)file="spa";else file="clu";
// With baraja4c on, diamonds get a "b" suffix and clubs get a "g" suffix, while hearts and spades
// keep the plain name.
if(baraja4c && palo==1) file+=Integer.toString(valor)+"b";
else if(baraja4c && palo!=2 && palo!=3) file+=Integer.toString(valor)+"g";
else file+=Integer.toString(valor);
        return file;
        }

}

}
