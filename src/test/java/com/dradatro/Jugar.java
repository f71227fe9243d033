package com.dradatro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the game from the lines of a file, as a player types them:
 * {@code mvn -B -q test -Dtest=Jugar -Dcomandos=ejemplo.txt}. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Jugar {
    @Test
    public void jugar() throws Exception {
        Partida partida = new Partida(true);
        // The intro runs 30 s, then the story scrolls for 128 s and starts the game.
        partida.idle(31000);
        partida.idle(130000);
        System.out.println(partida.pantalla());
        System.out.println(partida.salidas());
        for (String linea : Files.readAllLines(Paths.get(System.getProperty("comandos")), StandardCharsets.UTF_8)) {
            System.out.println(partida.escribir(linea));
            System.out.println(partida.salidas());
        }
    }
}
