package com.dradatro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** The game as Android starts it under Robolectric, played by typing lines into escritorio. */
class Partida {
    ActivityController<main> controller;

    /** Starts main from a new process's state, with external storage as given. */
    Partida(boolean writable) throws Exception {
        Field globalsRun = main.class.getDeclaredField("processGlobalsRun");
        globalsRun.setAccessible(true);
        globalsRun.setBoolean(null, false);
        main.processBA = null;
        main.isFirst = true;
        main.mostCurrent = null;
        main.previousOne = null;
        ShadowEnvironment.setExternalStorageState(writable ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        // Robolectric plays no files: it is told each one lasts an hour, so a looping one never
        // comes round within a game.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(main.class).setup();
        idle(100);
    }

    /** Starts the game and taps the story at once. */
    static Partida jugando() throws Exception {
        Partida partida = new Partida(true);
        partida.tocar(main.mostCurrent._lbl2.getObject());
        return partida;
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void tocar(android.view.View view) {
        view.performClick();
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

    String pantalla() {
        return main.mostCurrent._lbl1.getText();
    }

    String salidas() {
        return main.mostCurrent._lbsalida.getText();
    }
}
