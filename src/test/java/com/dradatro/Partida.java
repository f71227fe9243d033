package com.dradatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import anywheresoftware.b4a.objects.MediaPlayerWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The game as Android starts it under Robolectric, played by typing lines into escritorio. */
class Partida {
    ActivityController<main> controller;

    /** Starts main from a new process's state and a new install, with external storage as given. */
    Partida(boolean writable) throws Exception {
        Field globalsRun = main.class.getDeclaredField("processGlobalsRun");
        globalsRun.setAccessible(true);
        globalsRun.setBoolean(null, false);
        main.processBA = null;
        main.isFirst = true;
        main.mostCurrent = null;
        main.previousOne = null;
        for (File f : carpeta().listFiles()) {
            borrar(f);
        }
        ShadowEnvironment.setExternalStorageState(writable ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        // Robolectric plays no files: it is told each one lasts an hour, so a looping one never
        // comes round within a game.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(main.class).setup();
        idle(100);
    }

    /** Starts the game and taps the intro at once. */
    static Partida jugando() throws Exception {
        Partida partida = new Partida(true);
        partida.tocar(main.mostCurrent._lbl2.getObject());
        return partida;
    }

    static File carpeta() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    private static void borrar(File f) {
        File[] hijos = f.listFiles();
        if (hijos != null) {
            for (File h : hijos) {
                borrar(h);
            }
        }
        f.delete();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the step when the game has run the given time from now. Robolectric runs an animation's
     * frames one after another, moving the clock on, so a running scroll ends within one idle.
     */
    void aLos(long millis, Runnable paso) {
        new Handler(Looper.getMainLooper()).postDelayed(paso, millis);
    }

    void tocar(View view) {
        view.performClick();
        idle(100);
    }

    void atras() {
        main.mostCurrent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Types the line and presses the keyboard's action key; returns what it added on screen. */
    String escribir(String linea) {
        String antes = pantalla();
        main.mostCurrent._escritorio.getObject().setText(linea);
        main.mostCurrent._escritorio.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(10000);
        String ahora = pantalla();
        return ahora.startsWith(antes) ? ahora.substring(antes.length()) : ahora;
    }

    /** What the line added on screen after its echo, trimmed. */
    String respuesta(String linea) {
        String r = escribir(linea);
        String eco = "\n\n> " + linea;
        return (r.startsWith(eco) ? r.substring(eco.length()) : r).trim();
    }

    String pantalla() {
        return main.mostCurrent._lbl1.getText();
    }

    String salidas() {
        return main.mostCurrent._lbsalida.getText();
    }

    /** Makes the device answer speech recognition. */
    void reconocedor() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "voz";
        info.activityInfo.name = "voz.Reconocedor";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
    }

    /** Taps the editor and answers the recognition it starts with these texts; returns its intent. */
    Intent oir(String... textos) {
        tocar(main.mostCurrent._escritorio.getObject());
        Intent pedido = shadowOf(main.mostCurrent).getNextStartedActivityForResult().intent;
        shadowOf(main.mostCurrent).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(textos))));
        idle(10000);
        return pedido;
    }

    private static SQLiteDatabase abrir() {
        return SQLiteDatabase.openDatabase(new File(carpeta(), "base_datos.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** The first column of the first row in the working database, or null. */
    static String valor(String consulta, String... args) {
        SQLiteDatabase db = abrir();
        try (Cursor c = db.rawQuery(consulta, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static void sql(String sentencia, Object... args) {
        SQLiteDatabase db = abrir();
        try {
            db.execSQL(sentencia, args);
        } finally {
            db.close();
        }
    }

    static MediaPlayer musica() throws Exception {
        Field player = MediaPlayerWrapper.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(main.mostCurrent._mediaplayer1);
    }
}
