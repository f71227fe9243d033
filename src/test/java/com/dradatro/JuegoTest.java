package com.dradatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {
    @Test
    public void tapOnStoryStartsGameInFirstScene() throws Exception {
        Partida p = Partida.jugando();
        assertTrue(p.pantalla(), p.pantalla().contains("Estás en la entrada del acuartelamiento."));
        assertTrue(p.pantalla(), p.pantalla().contains("Puedes escribir 'ayuda' en cualquier momento"));
        assertEquals("Salidas:  este  Escena: Entrada acuartelamiento", p.salidas());
    }
}
