/*
 * Shows and saves the game's options screen, kept in the private "OhHell" preferences file.
 * onCreate reads each stored value into a field and the matching widget, sizes and draws a preview
 * card, and wires the click handlers. onPause reads the widgets back, writes every value and
 * commits. Card size, speed and custom scale are edited in picker dialogs held in alertDialog. The
 * card preview is redrawn when colores1 returns with request code 900, from the back, background
 * and overlay choices it leaves in the same preferences file. A consent form from the User
 * Messaging Platform can be opened from the textGDPR view once consent information reports that
 * consent applies.
 */
package com.selbeno.ohhell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class opciones1 extends Activity {

    /**
     * Number of player name slots; it sizes nombres and bounds every loop over the eT_n1 to eT_n6
     * fields and the opcnombre0 to opcnombre5 keys.
     */
    static final int maxjugs = 6;
    int vel;
    String Tcarta;
    String[] nombres = new String[maxjugs];
    /**
     * Set when colores1 is launched and cleared in onActivityResult, so repeated taps on the
     * preview start the activity only once until a result comes back.
     */
    boolean pausado = false;
    /**
     * Reference card height and width; only their ratio is used, to derive anchoc from altoc.
     */
    final double oalto = 313;
    final double oancho = 225;
    /**
     * altoc and anchoc are the preview card size in pixels, set in onCreate; cdorso and ctapete
     * are the stored back and background indexes that dibcarta maps to a drawable and a colour.
     */
    int altoc, anchoc, cdorso, ctapete;

    boolean animacion, sonido, sentidoreloj, solapar, ordenar, baraja4c, nofiligrana, vnombres, mospar, mospun;

    private com.google.android.ump.ConsentInformation consentInformation;
    private com.google.android.ump.ConsentForm consentForm;

    /**
     * Last picker dialog built, kept so onPause can dismiss it if it is still showing.
     */
    AlertDialog alertDialog = null;


    // Obtiene ancho pantalla en pixels
    int Width() {
        // Both size helpers read the visible display frame of the decor view and return its right
        // or bottom edge, which is the visible width or height when the frame starts at zero.
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    // Obtiene alto pantalla en pixels
    int Height() {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result always has the preview size anchoc by altoc, so both fields must be set
        // first; it takes its pixel format from the first bitmap.
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        Matrix trans1 = new Matrix();
        // Each source gets its own scale so it exactly fills the target, even when the two sources
        // differ in size; for example a 450 pixel wide source drawn into anchoc 172 is scaled by
        // 172/450.
        trans1.postScale((float) (anchoc * 1.0 / bmp1.getWidth()), (float) (altoc * 1.0 / bmp1.getHeight()));

        Matrix trans2 = new Matrix();
        trans2.postScale((float) (anchoc * 1.0 / bmp2.getWidth()), (float) (altoc * 1.0 / bmp2.getHeight()));

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, trans1, paint);
        // The second bitmap is drawn after the first, so it lies on top wherever it is not
        // transparent.
        canvas.drawBitmap(bmp2, trans2, paint);
        return bmOverlay;
    }


    /**
     * Loads a consent form and, on success, keeps it in consentForm and shows it, unless the last
     * known status says consent is not required. Dismissal and load failures are ignored, so
     * nothing on this screen changes after the form closes.
     */
    public void loadForm() {

        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        opciones1.this.consentForm = consentForm;
                        // Uses consentInformation, which onCreate sets; this method is only
                        // reached from the textGDPR click handler registered there.
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            consentForm.show(
                                    opciones1.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                    }
                }
        );
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, since every setting is pushed into
        // a widget by id.
        setContentView(R.layout.opciones);

        SharedPreferences settings = getSharedPreferences("OhHell", Context.MODE_PRIVATE);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The update runs asynchronously; the textGDPR link is enabled and turned black only in
        // its success callback, and only when consent applies. On failure it is left as the layout
        // defines it.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                            findViewById(R.id.textGDPR).setEnabled(true);
                            ((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
                        }

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {

                    }
                });



        // Each stored value falls back to a default when absent: 1000 ms speed, "Auto" card size,
        // the four-colour deck, and all check boxes on except sort and show names.
        vel = settings.getInt("vel", 1000);
        ((TextView) findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));

        Tcarta = settings.getString("TCarta", "Auto");
        // "Auto" and "Original" select the first two size buttons; any other stored string is
        // treated as a custom percentage and selects radio2.
        if (Tcarta.equals("Auto")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
        else if (Tcarta.equals("Original")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
        else ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio2);

        baraja4c = settings.getBoolean("baraja4C", true);
        if(baraja4c) ((RadioGroup) findViewById(R.id.radioGroup2)).check(R.id.radio20);
        else ((RadioGroup) findViewById(R.id.radioGroup2)).check(R.id.radio21);

        mospar = settings.getBoolean("mospar", true);
        ((CheckBox) findViewById(R.id.cB_Partida)).setChecked(mospar);

        mospun = settings.getBoolean("mospun", true);
        ((CheckBox) findViewById(R.id.cB_Mano)).setChecked(mospun);

        animacion = settings.getBoolean("animacion", true);
        ((CheckBox) findViewById(R.id.cB_animacion)).setChecked(animacion);

        sonido = settings.getBoolean("sonido", true);
        ((CheckBox) findViewById(R.id.cB_Sonido)).setChecked(sonido);

        sentidoreloj = settings.getBoolean("PSentidoreloj", true);
        ((CheckBox) findViewById(R.id.cB_psentidoreloj)).setChecked(sentidoreloj);

        solapar = settings.getBoolean("solapar", true);
        ((CheckBox) findViewById(R.id.cB_Solapar)).setChecked(solapar);

        ordenar = settings.getBoolean("ordenar", false);
        ((CheckBox) findViewById(R.id.cB_Ordenar)).setChecked(ordenar);

        // Field ids are looked up by name, so slot j reads key opcnombre j and fills view
        // eT_n(j+1); an absent name shows as empty text.
        for (int j = 0; j < maxjugs; j++) {
            nombres[j] = settings.getString("opcnombre" + j, "");
            ((EditText) findViewById(getResources().getIdentifier("eT_n" + (j + 1), "id", getPackageName()))).setText(nombres[j]);
        }

        vnombres = settings.getBoolean("vnombres", false);
        ((CheckBox) findViewById(R.id.cB_Vnombres)).setChecked(vnombres);

        // Preview appearance values are only stored here and are redrawn by dibcarta; colores1 is
        // expected to write the same keys.
        ctapete = settings.getInt("ctapete", 0);
        cdorso = settings.getInt("cdorso", 0);
        nofiligrana = settings.getBoolean("nofiligrana", false);

        // Runs after the size radio group is checked, so the custom size label can include the
        // stored percentage.
        persvis();

        // The card height is an eighth of the longer screen side and the width keeps the 225:313
        // ratio. Example: a 1920 by 1080 frame gives altoc 240 and anchoc (int)(240 / 313 * 225) =
        // 172.
        altoc = Math.max(Width(), Height()) / 8;
        anchoc = (int) (altoc / oalto * oancho);

        // Ajusta tamaño botón carta.
        findViewById(R.id.imagecarta).getLayoutParams().height = (int) (altoc*1.2);
        findViewById(R.id.imagecarta).getLayoutParams().width =  (int) (anchoc+altoc*0.5);

        ((ImageView) findViewById(R.id.imagecarta)).setPadding((int)(altoc*0.1), (int)(altoc*0.1), (int)(altoc*0.1), (int)(altoc*0.1));
        // Needs altoc and anchoc set just above, since overlay and the scaling in dibcarta draw to
        // that size.
        dibcarta();

        // Opens a speed picker from 0 to 10000 ms that starts at the current speed and does not
        // wrap. OK takes the picked value, the neutral button resets to 1000, and Cancel leaves
        // vel as it was; each change only updates vel and the label until onPause saves it.
        findViewById(R.id.textVel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final RelativeLayout parentLayout = new RelativeLayout(opciones1.this);
                final NumberPicker numberPicker = new NumberPicker(opciones1.this);
                numberPicker.setMaxValue(10000);
                numberPicker.setMinValue(0);
                numberPicker.setValue(vel);
                numberPicker.setWrapSelectorWheel(false);
                parentLayout.setGravity(Gravity.CENTER);
                parentLayout.addView(numberPicker);

                final AlertDialog.Builder builder = new AlertDialog.Builder(opciones1.this);
                builder.setTitle(getString(R.string.pickervel));
                builder.setView(parentLayout);
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ponemos el foco en otro view para que el valor esté actualizado
                        numberPicker.clearFocus();
                        vel = numberPicker.getValue();
                        ((TextView) findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
                    }
                });
                builder.setNeutralButton("1000", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        vel = 1000;
                        ((TextView) findViewById(R.id.textVel)).setText(vel+" "+getString(R.string.ms));
                    }
                });
                builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }});

        findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!pausado) {
                    pausado = true;
                    Intent intent = new Intent(opciones1.this, colores1.class);
                    // Request code 900 is the only one onActivityResult acts on to redraw the
                    // preview.
                    startActivityForResult(intent, 900);
                }
            }
        });

        // Choosing Auto or Original only refreshes the custom size label; Tcarta itself is updated
        // from the radio group in onPause.
        findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                persvis();
            }});

        findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                persvis();
            }});

        findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom size picker runs from 10 to 100 percent and starts at 100 when no
                // custom size has been chosen yet, otherwise at the stored percentage.
                final RelativeLayout parentLayout = new RelativeLayout(opciones1.this);
                final NumberPicker numberPicker = new NumberPicker(opciones1.this);
                numberPicker.setMaxValue(100);
                numberPicker.setMinValue(10);
                numberPicker.setWrapSelectorWheel(false);
                if (Tcarta.equals("Auto")) numberPicker.setValue(100);
                else        if (Tcarta.equals("Original")) numberPicker.setValue(100);
                else numberPicker.setValue(Integer.parseInt(Tcarta));

                parentLayout.setGravity(Gravity.CENTER);
                parentLayout.addView(numberPicker);

                final AlertDialog.Builder builder = new AlertDialog.Builder(opciones1.this);
                builder.setTitle(getString(R.string.pickertam));
                builder.setView(parentLayout);
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ponemos el foco en otro view para que el valor esté actualizado
                        numberPicker.clearFocus();
                        // A confirmed value is stored as digits, such as "75", which onCreate
                        // later maps to radio2 and this picker parses back.
                        Tcarta = Integer.toString(numberPicker.getValue());
                        persvis();
                    }
                });
                builder.setNeutralButton("100%", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Tcarta = "100";
                        persvis();
                    }
                });


                // Cancel and dismissal share the same handling: if Tcarta is still "Auto" or
                // "Original", the matching button is checked again, so the radio2 click is undone.
                // If a percentage was already stored, radio2 stays selected with its old value.
                builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Tcarta.equals("Auto")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
                        if (Tcarta.equals("Original")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);

                        persvis();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        if (Tcarta.equals("Auto")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
                        if (Tcarta.equals("Original")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);

                        persvis();
                    }
                });

                alertDialog = builder.create();
                alertDialog.show();
            }});

        findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForm();
            }
        });

    }

    /**
     * Clears focus from all six name fields and writes the radio2 label, appending the current
     * Tcarta and a percent sign only while radio2 is checked; for example Tcarta "80" shows the
     * custom label followed by ": 80 %".
     */
    protected void persvis() {
        for (int j = 0; j < maxjugs; j++)
            ((EditText) findViewById(getResources().getIdentifier("eT_n" + (j + 1), "id", getPackageName()))).clearFocus();

        if(((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio2)
            ((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
        else
            ((TextView) findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));

    }

    @Override
    public void onPause() {
        super.onPause();

        // An open picker is dismissed before saving so it is not left showing on the paused
        // activity; a value only set inside it is lost unless its button was already pressed.
        if (alertDialog != null && alertDialog.isShowing() ){
            alertDialog.dismiss();
        }

        SharedPreferences settings = getSharedPreferences("OhHell", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("vel", vel);

        // Tcarta is rebuilt from the radio group. With radio2 checked it keeps its current value,
        // and if that is still "Auto" or "Original" the matching button is checked again, so
        // "radio2 with no percentage" is never saved.
        if (((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio0) Tcarta = "Auto";
        else  if (((RadioGroup) findViewById(R.id.radioGroup1)).getCheckedRadioButtonId() == R.id.radio1) Tcarta = "Original";
        else {
                if (Tcarta.equals("Auto")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio0);
                if (Tcarta.equals("Original")) ((RadioGroup) findViewById(R.id.radioGroup1)).check(R.id.radio1);
             }

        editor.putString("TCarta", Tcarta);

        // If neither deck button is checked, baraja4c keeps the value loaded in onCreate.
        if(((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio20) baraja4c = true;
        else if(((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio21) baraja4c = false;

        editor.putBoolean("baraja4C", baraja4c);

        mospar = ((CheckBox) findViewById(R.id.cB_Partida)).isChecked();
        mospun = ((CheckBox) findViewById(R.id.cB_Mano)).isChecked();
        animacion = ((CheckBox) findViewById(R.id.cB_animacion)).isChecked();
        editor.putBoolean("mospar", mospar);
        editor.putBoolean("mospun", mospun);
        editor.putBoolean("animacion", animacion);

        sonido = ((CheckBox) findViewById(R.id.cB_Sonido)).isChecked();
        editor.putBoolean("sonido", sonido);

        sentidoreloj = ((CheckBox) findViewById(R.id.cB_psentidoreloj)).isChecked();
        editor.putBoolean("PSentidoreloj", sentidoreloj);

        solapar = ((CheckBox) findViewById(R.id.cB_Solapar)).isChecked();
        editor.putBoolean("solapar", solapar);

        ordenar = ((CheckBox) findViewById(R.id.cB_Ordenar)).isChecked();
        editor.putBoolean("ordenar", ordenar);

        for (int j = 0; j < maxjugs; j++) {
            // Names longer than 15 characters are cut to their first 15 before being stored, so a
            // 20 character name keeps characters 0 to 14.
            nombres[j] = ((EditText) findViewById(getResources().getIdentifier("eT_n" + (j + 1), "id", getPackageName()))).getText().toString();
            if (nombres[j].length() > 15) nombres[j] = nombres[j].substring(0, 15);
            editor.putString("opcnombre" + j, nombres[j]);
        }

        vnombres = ((CheckBox) findViewById(R.id.cB_Vnombres)).isChecked();
        editor.putBoolean("vnombres", vnombres);

        // commit writes synchronously, so the values are on disk before the pause finishes and any
        // screen that reads them next sees them.
        editor.commit();
    }

    /**
     * Builds the preview from the current cdorso, nofiligrana, ctapete, altoc and anchoc, and sets
     * it as the imagecarta bitmap and background colour.
     */
    private void dibcarta() {

        int bdorso = 0;

        // Indexes 1 to 6 pick a coloured back; 0 and any other value fall back to borig.
        if (cdorso == 1) bdorso = R.drawable.brojo;
        else if (cdorso == 2) bdorso = R.drawable.bazul;
        else if (cdorso == 3) bdorso = R.drawable.bverde;
        else if (cdorso == 4) bdorso = R.drawable.bverde2;
        else if (cdorso == 5) bdorso = R.drawable.bvioleta;
        else if (cdorso == 6) bdorso = R.drawable.bpistacho;
        else bdorso = R.drawable.borig;


        final Bitmap bmp;
        if (!nofiligrana) {
            // Unless nofiligrana is set, an overlay drawable is chosen by card height: altoc up to
            // 100 uses bdib100, 101 to 149 uses bdib150, and 150 or more uses bdib. For example
            // altoc 240 uses bdib.
            if (altoc<=100) bmp = overlay(BitmapFactory.decodeResource(this.getResources(), bdorso), BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib100));
            else if (altoc <150) bmp = overlay(BitmapFactory.decodeResource(this.getResources(), bdorso), BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib150));
                else bmp = overlay(BitmapFactory.decodeResource(this.getResources(), bdorso), BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib));

        }else {
            // Without the overlay the back alone is scaled to anchoc by altoc in the same way
            // overlay scales each layer.
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), bdorso);
            Matrix matrix = new Matrix();
            matrix.postScale((float) (anchoc * 1.0 / icon.getWidth()), (float) (altoc * 1.0 / icon.getHeight()));
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            bmp = Bitmap.createBitmap(anchoc, altoc, icon.getConfig());
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(icon, matrix, paint);
        }

        int colortapete;

        // Indexes 1 to 5 pick a fixed background colour; 0 and any other value give the default.
        if (ctapete == 1) colortapete = Color.rgb(190, 190, 190);
        else if (ctapete == 2) colortapete = Color.rgb(35, 67, 118);
        else if (ctapete == 3) colortapete = Color.rgb(55, 100, 67);
        else if (ctapete == 4) colortapete = Color.rgb(90, 28, 49);
        else if (ctapete == 5) colortapete = Color.rgb(92, 34, 33);
        else colortapete = Color.rgb(0,128,128);

        ((ImageView) findViewById(R.id.imagecarta)).setImageBitmap(bmp);
        ((ImageView) findViewById(R.id.imagecarta)).setBackgroundColor(colortapete);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared for every returning request, which lets the preview open colores1 again.
        pausado = false;

        // Si estabamos en la actividad colores cambiamos el aspecto de la carta.
        if(requestCode == 900) {
            // The colour screen is expected to have stored its choices under the same keys, so
            // they are reread here with the same defaults as onCreate and the preview is redrawn
            // at the current size.
            SharedPreferences settings = getSharedPreferences("OhHell", Context.MODE_PRIVATE);
            ctapete = settings.getInt("ctapete", 0);
            cdorso = settings.getInt("cdorso", 0);
            nofiligrana = settings.getBoolean("nofiligrana", false);
            dibcarta();
        }
    }

}
