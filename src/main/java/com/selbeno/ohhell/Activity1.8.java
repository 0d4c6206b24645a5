package com.selbeno.ohhell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener,  View.OnClickListener, View.OnTouchListener{

    static boolean anunciof=false;
    static int anuncioi=0;

    boolean pausado, pfinbaza, pfinanimacion, animacion, pnoscrew;
    int pausado2;
    boolean salir, demostracion;
    boolean vnombres, pnuevo;
    int njugs, ncarjug=17, hjug = 0;
    int[]cmano;
    View []b;
    TextView []Tjmes ;
    TextView []Tjug;
    ImageView []Bcartas;
    ImageView Imonton;
    int npunts, cpad, rcar, anchoc, altoc, TSize, vel, mordpri, ordpri;
    int posmontonx, palotriunfo;
    boolean oland;
    int ncartas, ncmes;
    boolean sentidoreloj=true, ordenar=false;
    int apuesta[]=new int[6];
    tcarta [][]cartasjug;
    tcarta []cartasm;
    int []ncj;
    int[][]puntos;
    int ojug;
    Handler HandlerOrd, HandlerI;


    public boolean JugClick(int valor) {//valor: posición de la carta seleccionada

        // Nonzero pausado2 means the game is waiting for a tap to go on, so any card tap only
        // dismisses the wait. The value 1 also reloads the dialogs.
        if(pausado2!=0) //Continuar juego cuando se apuesta o se pide otra mano
        {
            if(!pfinanimacion)
            {
                HandlerOrd.removeCallbacksAndMessages(null);

                if(!vnombres)
                for (int i = 0; i < njugs; i++) {
                    Tjmes[i].setVisibility(View.GONE);
                }


                dcarmes(cartasm, ncmes, false, -1);//Limpiar Monton
                // The human must bid when their bid is still -1, or when the current hand code is
                // -6 and no trump suit is set.
                if(apuesta[hjug]==-1 ||
                        (cmano[npunts] == -6 && palotriunfo == 0)) //me toca apostar
                {
                    bapostar();
                }
                if(pausado2==1)cargadialogs();
                pausado2=0;
            }
            return true;
        }



        if(pausado||pfinanimacion)
        {
            return false;
        }

        // cartavalida returns 0 for a legal card, 1 when the led suit is not followed, and any
        // other value when trump is not played.
        int correcta=cartavalida(cartasjug[hjug], ncj[hjug], valor);

        if(correcta == 0)
        {
            psonido(R.raw.echar);

            if(rcar>=0)
            {
                setBackgroundEmpty(Bcartas[rcar]);
                rcar=-1;
            }

            ncj[hjug]--;

            // Remove the played card from the hand by moving it to the pile, then shifting the
            // cards after it one slot left. The hand count is decremented first so the loop stops
            // at the new last index and the stale last slot is never read.
            cartasm[ncmes]=cartasjug[hjug][valor];

            ncmes++;

            while(valor<ncj[hjug]) {
                cartasjug[hjug][valor] = cartasjug[hjug][valor + 1];
                valor++;
            }

            if(ordenar && !online)ordcars();

            dcarjug(true);

            dcarmes(cartasm, ncmes, false, -1);

            pausa();

            pfinbaza = true; //si ya has tirado pueden ser fin de baza
            final int pause;

            // A pause is only needed when every player has dropped a card, which completes the
            // trick; otherwise play passes on immediately and ojug records who played last.
            if (ncmes == njugs) {
                if(animacion) pause = vel / 2;
                else pause = (int) (vel / 1.5);
            }
            else {
                ojug = hjug;
                pause = 0;
            }

            // Both branches recheck pausado, because the posted Runnable may run after the game
            // has been resumed or reset; in that case the trick is neither closed nor continued.
            if(pause == 0) //sin espera
            {
                if(pausado) {
                    if (ncmes == njugs) finbaza(cartasm, false);
                    else {
                        pfinbaza = false;
                        continua();
                    }
                }
            }
            else
            {
                HandlerOrd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pausado) {
                            if (ncmes == njugs) finbaza(cartasm, false);
                            else {
                                pfinbaza = false;
                                continua();
                            }

                        }

                    }
                }, pause);
            }
            return true;
        }
        else
        {
            if(correcta == 1)
            {
                showToast(getString(R.string.nvpalo),Toast.LENGTH_SHORT);
            }
            else //Si no cae el triunfo
            {
                showToast(getString(R.string.nvtriunfo),Toast.LENGTH_SHORT);
            }

            psonido(R.raw.error);
            return false;
        }
    }

    private void bapostar() {
        int margenx;
        int margeno;
        int nbotones = 17, suma = 0, numap=0;

        for (int i = 0; i < njugs; i++) {
            // Unbid players hold -1, so suma can be lowered by them. That is harmless, because the
            // screw rule below only applies once every other player has bid (numap == njugs-1).
            if (i != hjug) suma += apuesta[i]; //Si no se ha apostado es -1, por lo que numap cuenta

            if(apuesta[i]!=-1)
                numap++;
        }


        double pordisp;
        int ndisp;

        if(oland)
        {
            ndisp=2;
            pordisp = 1.0;

            margenx =(int)Math.max(anchoc+3*cpad, Width()*0.1) + cpad;
        }
        else {
            if(njugs>=5)
                ndisp=njugs-2;
            else
                ndisp=3;

            pordisp = 0.937;
            margenx = 0;
        }


        // In the margin checks, margeno is nonzero only with a reduced deck and, unless in
        // landscape, with 3 or 5 players. The buttons are then shifted right past the pile image.
        if(ncartas!=52 && ((njugs!=6 && njugs!=4) || oland))
            margeno = posmontonx + Imonton.getLayoutParams().width - margenx;
        else
            margeno = 0;

        // número de márgenes laterales que se restan del ancho disponible
        int nmargenes = (njugs==3 && sentidoreloj) ? 1 : 2;

        int ncscreen = ncarjug;

        // With more than 6 cards per player, at most min(20/(njugs-1), 6) buttons go on a row. For
        // example, 4 players gives min(6, 6) = 6, so 18 buttons fill three rows of 7 (indices 0-6,
        // 7-13, 14-17).
        if(ncarjug>6)
            ncscreen=Math.min(20/(njugs-1),6);

        double hdisp = (Height() - getStatusBarHeight())*pordisp/(ndisp+1.0);
        double diffy = hdisp*(ndisp-1) + (hdisp - (cpad*2+altoc)) / 2.0;

        diffy+=(altoc - (ncarjug / (ncscreen + 1) + 1) * TSize * 2 + TSize * 0.5)/2.0 + cpad;

        int letra = (int) (TSize * 1.9);
        int mletra = (int) (TSize * 0.4);

        // When the row of buttons and gaps is wider than the free width, button and gap widths are
        // scaled down in proportion. mletra is rescaled with the already reduced letra, so the gap
        // shrinks a bit less.
        if (Width()-margeno-nmargenes*margenx-cpad - mletra * (ncscreen + 2) - letra * (ncscreen + 1) < 0) {
            letra = (Width()-margeno-nmargenes*margenx-cpad) * letra / (letra * (ncscreen + 1) + mletra * (ncscreen + 2));
            mletra = (Width()-margeno-nmargenes*margenx-cpad) * mletra / (mletra * (ncscreen + 2) + letra * (ncscreen + 1));
        }

        for (int i = 0; i <= nbotones; i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) b[i].getLayoutParams();
            if(i<=ncscreen) {
                layoutParams.setMargins(margeno+margenx+(Width() - margeno-nmargenes*margenx - mletra * (ncscreen) - letra * (ncscreen + 1)) / 2 + (letra + mletra) * (i), (int) (diffy), 0, 0);
            }
            else
            {
                if(i<=ncscreen*2+1){
                    layoutParams.setMargins(margeno+margenx+(Width() - margeno-nmargenes*margenx - mletra * (ncscreen) - letra * (ncscreen + 1)) / 2 + (letra + mletra) * (i-(ncscreen) - 1), (int) (TSize*2+diffy), 0, 0);
                }
                else {
                    layoutParams.setMargins(margeno+margenx+(Width() - margeno-nmargenes*margenx - mletra * (ncscreen) - letra * (ncscreen + 1)) / 2 + (letra + mletra) * (i-(ncscreen)*2 - 2), (int) (TSize*4+diffy), 0, 0);
                }
            }

            ((Button) b[i]).getLayoutParams().width =letra;

            // A bid button is hidden when it lies beyond the cards in hand, or when it is the one
            // value that makes the bids total exactly the number of cards. That value is ncarjug -
            // suma, and it is blocked only for the last bidder, unless pnoscrew is set or this is
            // the -6 hand with no trump.
            if( i<=ncarjug && (ncarjug - suma != i   || pnoscrew
                    || numap != njugs-1 || (cmano[npunts] == -6 && palotriunfo == 0))  )
            {
                b[i].setVisibility(View.VISIBLE);
                // The button at rcar+100 keeps its own text colour, so a highlighted
                // recommendation is not overwritten.
                if(rcar+100!=i ) ((Button)b[i]).setTextColor(getResources().getColor(R.color.boton));
            }
            else
            {
                b[i].setVisibility(View.GONE);
            }
        }

    }

    public void nuevo4(boolean cargar)
    {
        if(!cargar) {


            if (ncartas == 52 && palotriunfo != 0 && cmano[npunts] > -4)
                muestratriunfo();

            pausado = true;

            // Players from ordpri up to the last index bid before the human; those before ordpri
            // bid later, after the human's bid in JugDemoApostar.
            if(ordpri!=hjug)
            {
                for (int i = ordpri; i < njugs; i++)
                {
                    apuesta(i);
                }
            }

            bapostar();

            if(demostracion) JugDemoApostar(vel);
        }
    }


    public void nuevo(final boolean cargar) {

            // The starting player is chosen at random before the round, and mordpri keeps that
            // first choice.
            ordpri = (int) (Math.random() * njugs);
            npunts = 0;
            mordpri = ordpri;

        nuevo3(!cargar);


        pnuevo = true;
        // pnuevo guards the delayed start, so only one pending start runs nuevo4 and hides the
        // black overlay. Clearing the flag elsewhere cancels the start.
        HandlerI.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (pnuevo) {
                    pnuevo = false;
                    nuevo4(cargar);

                    findViewById(R.id.blackLayout).setVisibility(View.GONE);
                }
            }
        }, 500);
    }

    private void JugDemoApostar(final int vel) {
        HandlerOrd.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(demostracion)
                {

                    // An ordpri of 0 means every player after the human bids now, up to njugs.
                    int jug=ordpri==0?njugs:ordpri;

                    apuesta[hjug]=recapuesta(hjug);
                    for (int i = hjug + 1; i < jug; i++) {
                        apuesta(i);
                    }

                    for (int i = 0; i <= ncarjug; i++) {
                        b[i].setVisibility(View.GONE);
                    }
                    Tjug[hjug].setText(nombre(hjug) + ": (" + apuesta[hjug] + ")");

                    // When someone other than the human leads, the computer plays next after half
                    // a vel delay. Otherwise control returns to the human, and in demo mode
                    // JugDemo plays for them.
                    if(ordpri!=hjug) {
                        pausa();
                        ojug = ordpri;
                        selactjug(ojug, -1);
                        HandlerOrd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pausado) {
                                    if(!online) ordenador(ordpri, vel * 2);

                                }
                            }
                        }, (int) (vel / 2));
                    }
                    else {
                        pausado = false;
                        selactjug(hjug, -1);
                        if (demostracion) JugDemo(vel);
                    }

                }
            }
        }, vel);
    }


    private void JugDemo(final int speed)
    {
        HandlerOrd.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (demostracion && !pausado) {
                    recomienda();
                    // In demo mode the recommended card index rcar is played as if the user had
                    // tapped it.
                    JugClick(rcar);

                }

            }
        }, speed);
    }


    private void ocultamarc() {

        findViewById(R.id.ScrollMarc).setVisibility(View.GONE);

        // A hand code of -1 marks the end of the hand list, so closing the scoreboard then leaves
        // the game. Otherwise the next hand starts only once no player has cards left.
        if(cmano[npunts] == -1)
        {
            salir();
        }
        else
        {
            int ncontrol=1;
            for (int i = 0; i < njugs; i++) {

                if(ncj[i]>0) ncontrol=0;
            }
            if(ncontrol==1)
                siguientemano();
        }

    }

    private void vermarcador(RelativeLayout Lact) {

        findViewById(R.id.ScrollMarc).setElevation(10);
        findViewById(R.id.ScrollMarc).setVisibility(View.VISIBLE);
        findViewById(R.id.ScrollMarc).bringToFront();

        Lact.requestLayout();
        Lact.invalidate();

        int puntmax;

        for (int i = 0; i < npunts; i++) {
            puntmax = -1000;

            // Score views use the ids 111 + 10*hand + player, so a player index must stay below
            // 10. Every player tied for the highest score of a hand is shown in green.
            for (int j = 0; j <njugs ; j++) {
                ((TextView) findViewById(111 + 10 * i + j)).setText(Integer.toString(puntos[j][i]));
                if (puntos[j][i] > puntmax) puntmax = puntos[j][i];
            }

            for (int j = 0; j < njugs; j++) {
                if(puntmax == puntos[j][i])
                    ((TextView) findViewById(111 + 10 * i + j)).setTextColor(Color.argb(255,50,205,50));
            }
        }


        final ScrollView  sv = (ScrollView) findViewById(R.id.ScrollMarc);

        sv.post(new Runnable() {
            @Override
            public void run() {
                int nl = 0;

                // nl counts the hands before the -1 end marker in cmano. That count sets the
                // scroll target, which is floored at 0.
                while(cmano[nl+1]!=-1)
                    nl++;

                int ssh=(npunts+1)*Math.max(Width(), Height()-getStatusBarHeight());

                int sq= ssh/(nl+2)-Height()-getStatusBarHeight();
                if(sq<0) sq=0;

                sv.scrollTo(0, sq);
            }
        });
    }

    private View creaboton(String n, int id, int letra) {

        View boton = (Button) findViewById(getResources().getIdentifier("button" + n, "id", getPackageName()));
        boton.getLayoutParams().height = (int) (TSize * 1.5);
        boton.getLayoutParams().width = letra;
        ((Button) boton).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (TSize * 0.65));
        boton.setOnClickListener(this);
        boton.setId(id);

        return boton;
    }

    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;

        // Both bitmaps are stretched to the card size anchoc by altoc, and bmp2 is drawn over
        // bmp1. The result takes bmp1's config.
        bmOverlay=Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        Matrix matrix1 = new Matrix();
        matrix1.postScale((float)(anchoc * 1.0 / bmp1.getWidth()), (float)(altoc * 1.0 / bmp1.getHeight()));
        Matrix matrix2 = new Matrix();
        matrix2.postScale((float)(anchoc * 1.0 / bmp2.getWidth()), (float)(altoc * 1.0 / bmp2.getHeight()));


        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix1, paint);
        canvas.drawBitmap(bmp2, matrix2, paint);
        return bmOverlay;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putInt("anuncioi", anuncioi);
        savedInstanceState.putBoolean("anunciof", anunciof);

        savedInstanceState.putInt("Black", ((RelativeLayout) findViewById(R.id.blackLayout)).getVisibility() );
    }

    public class tcarta {
        int palo;
        int valor;
        int mplus, plus;

        public tcarta(int numero, int palo1) {

            valor = numero;
            palo = palo1;
        }


        public String getbitmapname() {
            String cadena;

            if (palo == 1) {
                cadena = "dia";
            } else if (palo == 2) {
                cadena = "hea";
            } else if (palo == 3) {
                cadena = "spa";
            } else {
                cadena = "clu";
            }

            // In the four-colour deck, diamonds get a "b" suffix and clubs a "g" suffix. For
            // example, palo 1 with valor 12 gives "dia12b".
            if(baraja4c && palo!=2 && palo!=3) //En la baraja de 4 colores, diamantes y tréboles usan otra imagen
            {
                if(palo==1) cadena=cadena+Integer.toString(valor)+"b";
                else cadena=cadena+Integer.toString(valor)+"g";
            }
            else
            {
                cadena=cadena+Integer.toString(valor);
            }

            return cadena;
        }
    }
}
