package com.selbeno.ohhell;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {

    int njugs,ncarjug=17,mordpri,npunts,hjug=0,IntTcarta,anchoc,altoc,TSize;
    boolean solapar,oland;
    Bitmap rback;
    int[] cmano;
    int[] ncj;
    boolean sentidoreloj=true;
    tcarta[][] cartasjug;
    ImageView[][] Icartas;
    TextView[] Tjug;
    boolean gtjug[];
    ImageView Imover;
    int  sepm,cpad;


    public void dcarord(int ns) {
        int ohoff=0,filas=2;
        double hhl=1, whl=1, tind;
        double tsol=1;

        if (oland) {
            if (ncj[ns]==ncarjug && !solapar) tsol=0.5;
            if (njugs>=5) whl=0.98;
            if (njugs==3) ohoff=1; else if (njugs>=4) ohoff=2;
        } else {
            hhl=0.937;
            if (njugs!=3) whl=0.96;
            tsol=0.5;
            if (njugs>=5) filas=njugs-2; else filas=3;
        }

        double cent2;
        if (oland) {
            cent2=((Height() - getStatusBarHeight())*hhl/ (filas+1.0) - (altoc + cpad * 2))/2.0;
        } else {
            // row of the player in portrait mode
            int npos=ns;
            // In portrait, seat index ns maps to a screen row npos (1-based); for 4 players, and
            // for 3 counter-clockwise, seats 1 and 2 swap rows.
            if ((njugs==4) || ((njugs==3) && !sentidoreloj)) {
                if (ns==2) npos=1; else npos=2;
            }
            if (njugs==6) {
                if ((ns==1) || (ns==5)) npos=3;
                    else if ((ns==2) || (ns==4)) npos=2;
                    else npos=1;
            } else if (njugs==5) {
                if ((ns==1) || (ns==4)) npos=2; else npos=1;
            }

            // Each of the filas+1 rows is (usable height*hhl)/(filas+1) tall; the card is centred
            // vertically in row npos. E.g. usable height 1000, hhl 1, filas 3: rows are 250, so
            // row 2 starts at 250 plus half of (250 - card height).
            cent2=(((Height() - getStatusBarHeight())*hhl / (filas + 1.0) * (npos-1)) +((Height() - getStatusBarHeight())*hhl / (filas+1.0) - (altoc + cpad * 2))/2.0);
        }

        // cent is the centred top of the last row (index filas), used as the lower bound of the
        // side columns in landscape.
        double cent=((Height() - getStatusBarHeight())*hhl/ (filas+1.0) * filas + ((Height() - getStatusBarHeight())*hhl/ (filas+1.0) - (altoc + cpad * 2))/2.0);

        if (njugs>=5) {
            // With five or more players the side column starts a third of the way down between the
            // top row and the bottom row's text, leaving room for the top hands.
            tind=(altoc+cent+cpad*2+TSize-cent2)/3.0+cent2;
        } else tind=cent2;

        // hl is the width left after laying a full hand of ncarjug cards plus ohoff extra slots in
        // one line; only when it is positive is the side margin ml derived from that slack.
        int hl = (int) ((Width() - cpad * 2 - (ncarjug+ohoff-1) * cpad) - (anchoc +cpad *2.0)*(ncarjug+ohoff));
        int ml=cpad*2;
        if (hl>0) {
            if (njugs==3) ml = (int) ((Width() - ((anchoc + cpad * 2) * (ncarjug + 1) + cpad * (ncarjug - 1))) / 3.0);
                else ml = (int) (((Width() - ((anchoc + cpad * 2) * ncarjug + (ncarjug - 1) * cpad)) / 2.0 - anchoc - (cpad * 2)) / 2.0);
        }

        // Caps ml so a side column never takes more than the larger of one card plus 3*cpad or a
        // tenth of the screen width.
        if (ml+anchoc+cpad*2>Math.max(anchoc+cpad*3,Width()*0.1)) {
            ml=(int)(Math.max(anchoc+cpad*3,Width()*0.1)-anchoc-cpad*2);
        }

        // width taken by the other players' columns
        double dext=0.0;
        double dehh=0.0;
        if (njugs==3 && oland) {
            dehh = ml*2+anchoc+cpad*2;
            dext = dehh;
        } else if (oland && solapar) {
            dehh = (anchoc + cpad * 2 * (tsol + 1.0)) * ohoff;
        }
        if (njugs==4 && !oland) {
            dehh = Width() / 2.0;
        }
        if (njugs==5 && !oland) {
            dehh = Width() / 2.0;
        } else if (njugs==5 && ((ns==2) || (ns==3))) {
            dehh = Width() / 2.0;
        }
        if (njugs==6 && !oland) {
            dehh = Width() / 2.0;
        } else if (njugs==6 && ((ns==2) || (ns==3) || (ns==4))) {
            dehh = Width() * 2.0 / 3.0;
        }

        int cme=0;
        if ((njugs>=5) && oland ) cme=ml*2;
        double hhll=Width()*whl;
        double dehhl=dehh*whl;
        // hgap is the spare space per gap when this player's hand is laid side by side in the
        // width not taken by other columns; zero or negative means the cards must overlap.
        int hgap=(int)((hhll-dehhl-cpad*2 -cpad*tsol*(ncj[ns]-1)-ncj[ns]*(anchoc+cpad*2.0))/(ncj[ns]+1));

        int iMargMin = cpad;

        for (int n=0;n<ncarjug;n++) {
            if (n<ncj[ns]) {
                // Cards show their face only while cmano[npunts] is -2; otherwise every card shows
                // the back bitmap rback.
                if (cmano[npunts]==-2)
                {
                    Icartas[ns][n].setImageResource(getResources().getIdentifier(cartasjug[ns][n].getbitmapname(), "drawable", getPackageName()));
                } else Icartas[ns][n].setImageBitmap(rback);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Icartas[ns][n].getLayoutParams();

                int xpos;

                // True for seats drawn as a vertical column at the left or right edge in
                // landscape; seat 0, seat 2 and the top seats for 5 and 6 players are drawn as
                // horizontal rows instead.
                if (!(ns==0 || ns==2 || ((ns==3) && ((njugs==5) || (njugs==6))) || ((ns==4) && (njugs==6))) && oland) {
                    // side players in landscape: cards in a vertical column
                    if (((ns == 1) && !sentidoreloj) || ((ns == (njugs - 1)) && sentidoreloj)) {
                        xpos = Width() - ml - anchoc - cpad * 2;
                    } else xpos = ml;

                    int cnt = ncj[ns];
                    if (cnt > 1) {
                        double ohlx = cent-tind;
                        // When the column is tall enough, cards are stacked without overlap and
                        // centred inside it; otherwise they are spread evenly so the last card
                        // lands on cent.
                        if (ohlx / (cnt - 1) >(altoc + cpad * 2)) {
                            cent2 = (ohlx - ((cpad * 2 + altoc)*(cnt - 1)+cpad * tsol*(cnt - 1))) / 2.0 + tind
                                    + (int) (altoc + cpad * (tsol + 2.0)) * n;
                        } else {
                            cent2 = tind + ohlx / (cnt - 1) * n;
                        }
                    } else {
                        // A single card is put halfway between tind and cent; this branch also
                        // avoids dividing by cnt-1 = 0.
                        cent2 = tind + (cent-tind) / 2.0;
                    }
                } else {
                    if (hgap > 0) {
                        double handw = (cpad * 2 + anchoc) * ncj[ns] + cpad * tsol * (ncj[ns] - 1);
                        int step = (int) (anchoc + cpad * (tsol + 2.0));
                        // With six players in landscape the top edge is split in three equal
                        // zones, each scaled by whl, and each hand is centred in its zone.
                        if (njugs==6 && oland) {
                            if (((ns==4) && !sentidoreloj) || ((ns==2) && sentidoreloj)) {
                                xpos = (int) ((Width()/3 * whl - handw) / 2.0 + step * n);
                            } else if (ns==3) {
                                xpos = (int) (Width()*((1.0-whl)/6.0+0.3333333333333333) + (Width()/3 * whl - handw) / 2.0 + step * n);
                            } else {
                                xpos = (int) (Width()*((1.0-whl)/3.0+0.6666666666666666) + (Width()/3 * whl - handw) / 2.0 + step * n);
                            }
                        } else if (njugs<5 && ((njugs!=4) || oland)) {
                            xpos = (int) ((Width() - dext - handw) / 2.0 + n * step);
                        } else if (((ns==3) && (njugs==6)) || ((ns==2) && (njugs==4))) {
                            // These seats use the second quarter of the width; the other two
                            // branches use the right or the left half.
                            xpos = (int) (Width()*((1.0-whl)/4.0+0.25) + (Width()/2 * whl - handw) / 2.0 + n * step);
                        } else if (((ns!=4 && ns!=3 && ns!=5) || sentidoreloj) && ((ns!=2 && ns!=1) || !sentidoreloj)) {
                            xpos = (int) (Width()*((1.0-whl)/2.0+0.5) + (Width()/2 * whl - handw) / 2.0 + n * step);
                        } else {
                            xpos = (int) ((Width()/2 * whl - handw) / 2.0 + n * step);
                        }
                    } else {
                        // cards do not fit side by side: spread them over the available width
                        if (njugs==3) {
                            // Overlapping spread: the first card is at the left edge and the last
                            // ends at the right edge of the free width, so n*(free)/(count-1) with
                            // count > 1.
                            xpos = (int) (n * (Width() - dehh - anchoc - cpad * 2) / (ncj[ns] - 1));
                        } else if ((njugs == 4) && oland) {
                            xpos = (int) (dehh / 2.0 + n * (Width() - dehh - anchoc - cpad * 2) / (ncj[ns] - 1));
                        } else if (njugs!=4 && njugs!=5 && (njugs!=6 || oland)) {
                            if (((ns==4) && !sentidoreloj) || ((ns==2) && sentidoreloj)) {
                                xpos = (int) (cme / 2 + n * (Width()*whl - dehhl - anchoc - cpad * 2 - cme) / (ncj[ns] - 1));
                            } else if (ns==3) {
                                xpos = (int) (Width()*((1.0-whl)/6.0+0.3333333333333333) + cme / 2
                                        + n * (Width()*whl - dehhl - anchoc - cpad * 2 - cme) / (ncj[ns] - 1));
                            } else {
                                xpos = (int) (Width()*((1.0-whl)/3.0+0.6666666666666666) + cme / 2
                                        + n * (Width()*whl - dehhl - anchoc - cpad * 2 - cme) / (ncj[ns] - 1));
                            }
                        } else if (((ns==3) && (njugs==6)) || ((ns==2) && (njugs==4))) {
                            xpos = (int) (Width()*((1.0-whl)/4.0+0.25) + n * (Width()/2 * whl - anchoc - cpad * 2) / (ncj[ns] - 1));
                        } else if (((ns!=4 && ns!=3 && ns!=5) || sentidoreloj) && ((ns!=2 && ns!=1) || !sentidoreloj)) {
                            xpos = (int) (dehh * (2.0 - whl) + cme / 2
                                    + n * (Width()*whl - dehhl - anchoc - cpad * 2 - cme) / (ncj[ns] - 1));
                        } else {
                            xpos = (int) (cme / 2 + n * (Width()*whl - dehhl - anchoc - cpad * 2 - cme) / (ncj[ns] - 1));
                        }
                    }
                    // For three players clockwise the hand is shifted right past the left column
                    // of width dext.
                    if (oland && sentidoreloj && (njugs==3)) xpos = (int) (xpos + dext);
                }

                layoutParams.setMargins(xpos, (int) cent2, 0, 0);
                Icartas[ns][n].setLayoutParams(layoutParams);
                Icartas[ns][n].setPadding(cpad, cpad, cpad, cpad);
                Icartas[ns][n].setVisibility(0);
                setBackgroundEmpty(Icartas[ns][n]);
                Icartas[ns][n].bringToFront();
                // The first card's x is kept so the name label can be aligned to the start of the
                // hand.
                if (n==0) iMargMin=xpos;
            } else Icartas[ns][n].setVisibility(8);
        }

        // no cards: place the label where the first card would be
        if (ncj[ns]==0) {
            // With no cards, the label anchor is set where a single card would have been placed,
            // using the same seat and layout tests as the card loop.
            if (!(ns==0 || ns==2 || ((ns==3) && ((njugs==5) || (njugs==6))) || ((ns==4) && (njugs==6))) && oland) {
                if (((ns == 1) && !sentidoreloj) || ((ns == (njugs - 1)) && sentidoreloj)) {
                    iMargMin = Width() - ml - anchoc - cpad * 2;
                } else
                    iMargMin = ml;
                cent2 = tind + (cent-tind) / 2.0;
            } else if (njugs==6 && oland) {
                if (((ns==4) && !sentidoreloj) || ((ns==2) && sentidoreloj)) {
                    iMargMin = (int) ((Width()/3 * whl - (anchoc + cpad * 2)) / 2.0);
                } else if (ns!=3) {
                    iMargMin = (int) (Width()*((1.0-whl)/3.0+0.6666666666666666) + (Width()/3 * whl - (anchoc + cpad * 2)) / 2.0);
                } else {
                    iMargMin = (int) (Width()*((1.0-whl)/6.0+0.3333333333333333) + (Width()/3 * whl - (anchoc + cpad * 2)) / 2.0);
                }
            } else if (njugs<5 && ((njugs!=4) || oland)) {
                iMargMin = (int) ((Width() - dext - (anchoc + cpad * 2)) / 2.0);
                if ((njugs==3) && sentidoreloj) iMargMin = (int) (iMargMin + dext);
            } else if (((ns==3) && (njugs==6)) || ((ns==2) && (njugs==4))) {
                iMargMin = (int) (Width()*((1.0-whl)/4.0+0.25) + (Width()/2 * whl - (anchoc + cpad * 2)) / 2.0);
            } else if (((ns!=4 && ns!=3 && ns!=5) || sentidoreloj) && ((ns!=2 && ns!=1) || !sentidoreloj)) {
                iMargMin = (int) (Width()*((1.0-whl)/2.0+0.5) + (Width()/2 * whl - (anchoc + cpad * 2)) / 2.0);
            } else {
                iMargMin = (int) ((Width()/2 * whl - (anchoc + cpad * 2)) / 2.0);
            }
        }
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) Tjug[ns].getLayoutParams();
        Math.round(sepm*anchoc/225.0);

        // The label goes over the bottom of the cards when cards are large (IntTcarta at least 94)
        // or when text below them would fall off the screen; gtjug records which placement was
        // used.
        if ((IntTcarta>=94) || (cent2+altoc+cpad*1.5+TSize>Height()-getStatusBarHeight())) {
            if (ncj[ns] == 0) {
                setTextEmpty(Tjug[ns]);
            } else {
                GradientDrawable mGrad = (GradientDrawable) Tjug[ns].getBackground();
                // Grey background marks a player's label drawn over their cards; selactjug
                // restores this colour when the player is no longer active.
                mGrad.setColor(0xff999999);
            }
            lp.setMargins(iMargMin+cpad*2,(int)(cent2+altoc+cpad-TSize),0,0);
            gtjug[ns]=true;
        }
        else { setTextEmpty(Tjug[ns]);
            lp.setMargins(iMargMin+cpad,(int)(cent2+altoc+cpad*1.5),0,0);
            gtjug[ns]=false;
          }
        Tjug[ns].bringToFront();

        // Raised last so the card being moved stays above every repositioned card and label.
        Imover.bringToFront();
        RelativeLayout rl=  findViewById(R.id.LayoutP);
        rl.requestLayout();
        rl.invalidate();
    }

    /**
     * Highlights seat n and resets the previous seat cl; cl of -1 means there is no previous seat
     * to reset.
     */
    protected void selactjug(int n, int cl) {
       if (cl !=-1) {
           if (ncj[cl]!=0 && (gtjug[cl]))
            {
                GradientDrawable mGrad = (GradientDrawable) Tjug[cl].getBackground();
                mGrad.setColor(0xff999999);
            } else {
                setTextEmpty(Tjug[cl]);
            }
       }

        GradientDrawable mGrad = (GradientDrawable) Tjug[n].getBackground();
        // Yellow is used only when n is mordpri, its label sits over its cards and it still holds
        // cards, and its hand is visible (faces shown or it is seat hjug); mordpri alone gets
        // white, all others black.
        if (((cmano[npunts]==-2) || (n==hjug)) && gtjug[n] && mordpri==n && ncj[n]!=0) {
            mGrad.setColor(0xFFffff00);
        }
                else
                    if (n==mordpri) mGrad.setColor(0xffffffff);
            else
                mGrad.setColor(0xff000000);
    }
}
