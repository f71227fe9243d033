/*
 * Drives the game activity main through the Partida helper under Robolectric, starting every test
 * from a fresh install, either by waiting through the intro or by tapping it at once with
 * Partida.jugando. Tests then type lines into the editor and check the screen text, the exits
 * label, rows of base_datos.db, save files and the shadows of the media player, vibrator, toast
 * and speech. Replies that main picks at random are checked only for membership in the
 * pipe-separated lists below. Database rows are read and seeded through Partida.valor and
 * Partida.sql, which open the working database file directly, so a seeded row counts from the next
 * typed line. Game time moves only when the main looper is idled, and aLos posts a step that runs
 * when that idle reaches the given time.
 */
package com.dradatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Process;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import anywheresoftware.b4a.objects.EditTextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** One test for each job of the game, through main as Android starts it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class JuegoTest {
    // The replies main picks at random for each situation.
    static final String COGER = "No se puede coger ese objeto.|Eso no se puede coger.|Será mejor hacer otra cosa, ¿no te parece?.|Me parece que coger eso va a ser imposible.|Prueba a hacer otra cosa antes de cogerlo.|Uffff, veo difícil que puedas cogerlo.|Se resiste, se resiste, ¿no ves que no se puede coger?|El exceso de hambre te hace decir barbaridades. No es posible cogerlo.";
    /**
     * Each list is a single string with '|' between replies, because assertRespuesta splits it on
     * that character; a reply that itself contained '|' would be split into two entries and could
     * never match.
     */
    static final String NO_ENTENDER = "No entiendo?|¿Mande?|¿Lo cualo?|No comprendo.¿Y si pruebas con otras palabras?|Buah, a saber lo que quieres decir con eso.|O yo tengo cera en los oidos o tu no te explicas con suficiente claridad.|Por favor intenta escribir frases coherentes.|Tal vez los apóstoles lo entiendan pero aquí en la tierra no te comprende ni dios.|No sé qué quieres decir. Cuanto mas simplifiques las frases mejor.";
    static final String EXAMINAR = "No se puede examinar ese objeto.|Eso no se puede examinar.|Será mejor hacer otra cosa, ¿no te parece?|Me parece que examinar eso va a ser imposible.|Quizás ese objeto no se pueda examinar.|¿Realmente quieres examinar eso?.|No creo que eso se pueda examinar.";
    static final String DIRECCION = "Imposible ir en esa dirección.|No se puede ir en esa dirección.|¿Seguro que se puede ir por ahí?|No, no puedes ir por ese camino.|Creo que esa ruta no existe.|¿Has perdido la orientación?|Veo que necesitas un perro lazarillo para orientarte.|Intenta ir por otro sitio, ok?|Vaya por dios, esa salida no existe.|Dirección erronea, prueba a ir por otros derroteros.";
    static final String NO_OBJETO_EN_INVENTARIO = "No tienes ese objeto.|No creo que puedas usar algo que no tienes.|Si tuvieras ese objeto quizás lo podrías utilizar.|Si fueras brujo y igual podrías hacer aparecer ese objeto QUE NO TIENES!!!|Anda y mira los objetos que tienes en el inventario, te lo tengo que decir todo...si es queeeeeee.|¿Como quieres utilizar ese objeto que no llevas encima?|Me parece que no tienes ese objeto.";
    static final String OBJ_NO_ACC = "¿De verdad quieres hacer eso?|Eso no se puede hacer.|Quizás no se pueda hacer sobre ese objeto.|Imposible de realizar esa acción.|Tal vez esa acción no sirva. Busca un verbo parecido.|¿Y si probaras cambiando la acción por un sinónimo?|Lo que quieres hacer no funciona.";
    static final String NO_ESTADO = "Este objeto no tiene estado propio.|Ummm...creo que no tiene ningun tipo de estado.|Imposible de averiguar su estado.|No se puede conocer el estado de este objeto.|Será mejor que pruebes con otro objeto.|Parece ser que conocer el estado es algo bastante difícil.|Este objeto no tiene estado...por cierto, el tuyo no parece estar muy bien.";
    static final String NO_PERSONAJE = "No creo que puedas mantener una conversación.|¿Con quién quieres hablar?|Tratas de dialogar pero no hay manera.|No puedes hablar con esa persona.|O no te hace caso o tratas de hablar con alguien que no existe.|Será mejor que busques a alguien con quien hablar, ¿no te parece?|Vale, llamaré al médico, eso de hablar con gente que no existe no debe ser bueno.";
    static final String NO_COGER_OBJETO = "¿Qué objeto quieres coger?|Indica el objeto que quieres coger.|Si no me dices el objeto, dificilmente lo podrás coger.|Especifica el objeto a coger.|¿Coger? ¿Coger qué?|En esta oración falta el complemento directo :)|¿Tengo que imaginar  el objeto a coger?";
    static final String INSULTOS = "Niñooooo, esa boca!!!!.|Tú insultar, yo blasfemar.|Con esa boquita de piñón que tienes como puedes decir semejantes palabras.|Insultando no conseguirás nada.|A palabras necias...oidos sordos.|¿Lo único interesante que se te ocurre decir es insultar?|No sabía que fueras un diccionario de insultos.|Si la sapiencia se midiera por el número de insultos conocidos estarias pastando en un rebaño.|Esa palabra no la reconozco. Dísela a tu estómago a ver si ella la reconoce.";

    /**
     * The pattern is escaped because split takes a regex, in which a bare '|' is an empty
     * alternation. The reply must equal one entry exactly, which is why callers pass the trimmed
     * text from Partida.respuesta. The failure message is the reply actually given.
     */
    static void assertRespuesta(String respuestas, String respuesta) {
        assertTrue(respuesta, Arrays.asList(respuestas.split("\\|")).contains(respuesta));
    }

    /**
     * Matches the part anywhere in the whole screen text, not just the latest reply, and shows the
     * full screen when it fails.
     */
    static void assertPantalla(String parte, Partida p) {
        assertTrue(p.pantalla(), p.pantalla().contains(parte));
    }

    /**
     * Checks the state right after the game starts: the first scene's description, the help hint
     * as the last screen text, the exits label with the scene name appended, and the wake lock
     * that the intro holds now released.
     */
    static void assertInicio(Partida p) {
        assertPantalla("\nEstás en la entrada del acuartelamiento.", p);
        assertTrue(p.pantalla().endsWith("\n\nPuedes escribir 'ayuda' en cualquier momento de la aventura."));
        assertEquals("Salidas:  este  Escena: Entrada acuartelamiento", p.salidas());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * During the intro the drum track plays and the story label fills. The step at 40 s sees the
     * flute track playing and the label starting with the 12 characters of 'Bautizáronme'. Because
     * _strescena is appended right after them and the expected string ends there, the scene must
     * still be empty at that time.
     */
    @Test
    public void firstStartCopiesDataKeepsScreenAwakeAndPlaysIntro() throws Exception {
        Partida p = new Partida(true);
        File carpeta = Partida.carpeta();
        assertTrue(new File(carpeta, "base_datos.db").isFile());
        assertTrue(new File(carpeta, "music/drum.mp3").isFile() && new File(carpeta, "music/flute.mp3").isFile());
        assertTrue(new File(carpeta, "Images").isDirectory() && new File(carpeta, "saves").isDirectory());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(main.mostCurrent._lbl2.getText().contains("Los Tercios españoles"));
        assertEquals(DataSource.toDataSource(carpeta + "/music/drum.mp3"), shadowOf(Partida.musica()).getDataSource());
        assertTrue(Partida.musica().isPlaying());
        StringBuilder a40 = new StringBuilder();
        // Runnable.run cannot throw checked exceptions, and musica reads the player by reflection,
        // so any failure is rethrown unchecked and surfaces from the idle that runs the step.
        p.aLos(40000, () -> {
            try {
                a40.append(shadowOf(Partida.musica()).getDataSource()).append(' ').append(Partida.musica().isPlaying())
                        .append(' ').append(main.mostCurrent._lbl2.getText().substring(0, 12)).append(main._strescena);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The idle runs well past 40 s so the posted step certainly runs; the assertion below only
        // reads what the step recorded.
        p.idle(200000);
        assertEquals(DataSource.toDataSource(carpeta + "/music/flute.mp3") + " true Bautizáronme", a40.toString());
    }

    /**
     * Partida(false) marks external storage as removed, so main must show its dialog, finish and
     * kill its own process before copying the database.
     */
    @Test
    public void withoutWritableStorageItSaysSoAndExits() throws Exception {
        Partida p = new Partida(false);
        assertEquals("No se puede escribir en la tarjeta de almacenamiento",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(p.controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(new File(Partida.carpeta(), "base_datos.db").exists());
    }

    /**
     * The click runs inside the 40 s step and the scene is read straight after it, so starting the
     * game from a tap happens synchronously within performClick. The intro music stops once the
     * game starts.
     */
    @Test
    public void tapOnStoryStartsGameInFirstScene() throws Exception {
        Partida p = new Partida(true);
        StringBuilder escena = new StringBuilder();
        p.aLos(40000, () -> {
            main.mostCurrent._lbl2.getObject().performClick();
            escena.append(main._strescena);
        });
        p.idle(200000);
        assertEquals("Entrada acuartelamiento", escena.toString());
        assertInicio(p);
        assertFalse(Partida.musica().isPlaying());
    }

    /**
     * The scene is still empty at 150 s, before the 30 s intro and 128 s story scroll have both
     * ended, yet by 200 s the game has started in the first scene without any tap.
     */
    @Test
    public void storyScrollEndStartsGameInFirstScene() throws Exception {
        Partida p = new Partida(true);
        StringBuilder a150 = new StringBuilder("escena:");
        p.aLos(150000, () -> a150.append(main._strescena));
        p.idle(200000);
        assertEquals("escena:", a150.toString());
        assertInicio(p);
    }

    /**
     * Closed and nonexistent exits, including 'subir', both get a DIRECCION reply and leave the
     * scene unchanged.
     */
    @Test
    public void movingFollowsOpenExitsOnly() throws Exception {
        Partida p = Partida.jugando();
        assertRespuesta(DIRECCION, p.respuesta("norte"));
        assertRespuesta(DIRECCION, p.respuesta("subir"));
        assertEquals("Entrada acuartelamiento", main._strescena);
        p.escribir("este");
        assertTrue(p.pantalla().startsWith("\nUn amplio patio de armas"));
        assertEquals("Salidas:  sur oeste  Escena: Patio de armas", p.salidas());
        // 'salidas' rewrites the label with the exits alone, dropping the ' Escena: ...' part that
        // moving adds.
        p.escribir("salidas");
        assertEquals("Salidas:  sur oeste", p.salidas());
        p.escribir("oeste");
        assertEquals("Entrada acuartelamiento", main._strescena);
    }

    /**
     * The help text is checked only at its two ends.
     */
    @Test
    public void helpAndTextSizes() throws Exception {
        Partida p = Partida.jugando();
        String ayuda = p.respuesta("ayuda");
        assertTrue(ayuda, ayuda.startsWith("Cada escena tiene una serie de salidas"));
        assertTrue(ayuda, ayuda.endsWith("Escribiendo 'exit' se abandona el juego."));
        // Each size name maps to a fixed size: grande is 26, pequeño is 12 and mediano is 18. All
        // three views must change together, and the list ends on mediano so the size ends where
        // the game started.
        for (String[] tamanyo : new String[][] {{"grande", "26"}, {"pequeño", "12"}, {"mediano", "18"}}) {
            p.escribir("texto " + tamanyo[0]);
            float esperado = Float.parseFloat(tamanyo[1]);
            assertEquals(esperado, main.mostCurrent._lbl1.getObject().getTextSize(), 0);
            assertEquals(esperado, main.mostCurrent._lbsalida.getObject().getTextSize(), 0);
            assertEquals(esperado, main.mostCurrent._escritorio.getObject().getTextSize(), 0);
        }
    }

    /**
     * 'ex' and 'exam' work as short forms of 'examinar'. 'lugar' repeats the scene description and
     * 'inventario' lists carried objects. A bare verb asks what to examine, and an unknown object
     * gets an EXAMINAR reply.
     */
    @Test
    public void examiningPickableCarriedAndExaminableObjects() throws Exception {
        Partida p = Partida.jugando();
        assertEquals("Una espada reglamentaria bien afilada.", p.respuesta("examinar espada"));
        assertEquals("Una recia puerta de roble, cerrada.", p.respuesta("ex puerta"));
        p.escribir("coger llave");
        assertEquals("Una pesada llave de hierro.", p.respuesta("exam llave"));
        assertTrue(p.respuesta("examinar lugar").startsWith("Estás en la entrada del acuartelamiento."));
        assertEquals("Estos son los objetos que tienes:\n llave", p.respuesta("examinar inventario"));
        assertEquals("¿Qué quieres examinar?", p.respuesta("examinar"));
        // The newest reply stands at the bottom of the story's scroll view.
        View historia = main.mostCurrent._scroll.getObject();
        // The furthest scroll position is the content panel's height minus the scroll view's
        // height, so equality means the view sits at its bottom.
        assertEquals(main.mostCurrent._scroll.getPanel().getObject().getHeight() - historia.getHeight(), historia.getScrollY());
        assertRespuesta(EXAMINAR, p.respuesta("examinar dragon"));
    }

    /**
     * Taking an object vibrates for 300 ms, sets the scene row's disponible to 'False' and adds an
     * inventory row with state '*'. Taking it again gets a COGER reply and the count stays 1, so
     * no duplicate row is added.
     */
    @Test
    public void takingMovesObjectToInventoryAndVibrates() throws Exception {
        Partida p = Partida.jugando();
        assertEquals("Guardas la llave.\nHas cogido: llave", p.respuesta("coger llave"));
        Vibrator vibrador = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrador).getMilliseconds());
        assertEquals("False", Partida.valor("SELECT disponible FROM escena_obj_cog WHERE nombre_obj_cog = 'llave'"));
        assertEquals("*", Partida.valor("SELECT estado FROM inventario WHERE nombre_obj_cog = 'llave'"));
        assertEquals("Estos son los objetos que tienes:\n llave", p.respuesta("inv"));
        assertRespuesta(NO_COGER_OBJETO, p.respuesta("coger"));
        assertRespuesta(COGER, p.respuesta("coger puerta"));
        assertRespuesta(COGER, p.respuesta("coger llave"));
        assertEquals("1", Partida.valor("SELECT count(*) FROM inventario"));
    }

    /**
     * Before it is taken, the espada's state is read from the scene, 'afilada'. After 'coger
     * espada' the value comes from its inventory row, which the UPDATE sets to 'mellada'. A bare
     * 'estado' asks which object, and an unknown object gets OBJ_NO_ACC.
     */
    @Test
    public void stateOfCarriedExaminableAndPickableObjects() throws Exception {
        Partida p = Partida.jugando();
        assertEquals("afilada", p.respuesta("estado espada"));
        assertEquals("cerrada", p.respuesta("estado puerta"));
        assertRespuesta(NO_ESTADO, p.respuesta("estado llave"));
        p.escribir("coger espada");
        Partida.sql("UPDATE inventario SET estado = 'mellada'");
        assertEquals("mellada", p.respuesta("estado espada"));
        assertEquals("¿Sobre qué objeto quieres saber su estado?", p.respuesta("estado"));
        assertRespuesta(OBJ_NO_ACC, p.respuesta("estado dragon"));
    }

    /**
     * The verb both replies and runs the object's action, which here changes the puerta's
     * description, as the examine that follows shows.
     */
    @Test
    public void verbOnExaminableObjectRepliesAndRunsItsAction() throws Exception {
        Partida p = Partida.jugando();
        assertEquals("La puerta está cerrada con llave.", p.respuesta("abrir puerta"));
        assertEquals("Una recia puerta de roble cerrada con llave.", p.respuesta("examinar puerta"));
    }

    /**
     * 'usar' first checks that the llave is carried. Once it succeeds, the north exit opens in the
     * label and the puerta's state becomes 'abierta'.
     */
    @Test
    public void verbsWithCarriedObjectsCheckInventoryAndRequirement() throws Exception {
        Partida p = Partida.jugando();
        assertRespuesta(NO_OBJETO_EN_INVENTARIO, p.respuesta("usar llave con puerta"));
        p.escribir("coger llave");
        assertEquals("Abres la puerta con la llave.", p.respuesta("usar llave con puerta"));
        assertEquals("Salidas:  norte este  Escena: Entrada acuartelamiento", p.salidas());
        assertEquals("abierta", Partida.valor("SELECT estado FROM escena_obj_exam WHERE nombre_obj_exam = 'puerta'"));
        p.escribir("coger espada");
        // Giving the espada has a requirement of its own: the farol must be carried, and it lies
        // in the Patio de armas to the east.
        assertEquals("El sargento quiere ver primero un farol.", p.respuesta("dar espada a sargento"));
        p.escribir("este");
        p.escribir("coger farol");
        p.escribir("oeste");
        // This reply is prefixed with the character's name. The espada leaves the inventory and
        // question 3 becomes available.
        assertEquals("sargento: El sargento toma tu espada y te deja pasar.", p.respuesta("dar espada a sargento"));
        assertNull(Partida.valor("SELECT * FROM inventario WHERE nombre_obj_cog = 'espada'"));
        assertEquals("True", Partida.valor("SELECT disponible FROM personaje_pregunta WHERE num_pregunta = '3'"));
        // Carrying the farol is not enough to use it on the sargento; without an action for that
        // pair the reply is OBJ_NO_ACC.
        assertRespuesta(OBJ_NO_ACC, p.respuesta("usar farol con sargento"));
    }

    /**
     * A character absent from the scene gets NO_PERSONAJE. Talking to the sargento lists his
     * available questions, switches the editor to numeric input and shows a photo.
     */
    @Test
    public void talkingListsQuestionsAnswersAndRunsTheirActions() throws Exception {
        Partida p = Partida.jugando();
        assertRespuesta(NO_PERSONAJE, p.respuesta("hablar con cabo"));
        assertEquals("1-¿Quién eres?\n2-¿Puedo pasar?\n3-Adiós.", p.respuesta("hablar con sargento"));
        assertEquals(EditTextWrapper.INPUT_TYPE_NUMBERS, main.mostCurrent._escritorio.getInputType());
        assertNotNull(main.mostCurrent._foto.getObject().getDrawable());
        String r = p.respuesta("1");
        // An asked question is marked unavailable and the list is renumbered, so '¿Puedo pasar?'
        // moves from 2 to 1. The next answer line follows the list with no line break before it.
        assertTrue(r, r.startsWith("> ¿Quién eres?\nsargento: Soy el sargento de guardia de este acuartelamiento."));
        assertTrue(r, r.endsWith("\n1-¿Puedo pasar?\n2-Adiós.Llevo veinte años en el Tercio."));
        assertTrue(main.mostCurrent._escritorio.getObject().isEnabled());
        assertEquals("False", Partida.valor("SELECT disponible FROM personaje_pregunta WHERE num_pregunta = '1'"));
        // 0 and a number past the shortened list ask nothing.
        assertRespuesta(NO_ENTENDER, p.respuesta("0").replace("1-¿Puedo pasar?\n2-Adiós.\n", ""));
        assertEquals("1-¿Puedo pasar?\n2-Adiós.", p.respuesta("3"));
        // 'Adiós' is now entry 2. Choosing it ends the dialogue and gives the editor back text
        // input.
        assertTrue(p.respuesta("2").startsWith("> Adiós.\nsargento: Adiós, y cuidado con lo que haces."));
        assertFalse(main._booldialogo);
        assertEquals(EditTextWrapper.INPUT_TYPE_TEXT, main.mostCurrent._escritorio.getInputType());
    }

    /**
     * Loading with no save gives its own message. op.sav holds four lines in this order: the font
     * file, the scene, the text size and a flag.
     */
    @Test
    public void savingAndLoadingRestoreSceneSizeAndWorld() throws Exception {
        Partida p = Partida.jugando();
        assertEquals("No hay ninguna partida para cargar.", p.respuesta("cargar"));
        p.escribir("texto grande");
        assertEquals("Partida guardada.", p.respuesta("guardar"));
        assertEquals(Arrays.asList("Diavlo_BOOK_II_37.otf", "Entrada acuartelamiento", "26", "False"),
                Files.readAllLines(new File(Partida.carpeta(), "saves/op.sav").toPath()));
        // The llave, the move east and the smaller text all happen after the save. Loading
        // therefore returns to the entrance at size 26 with an empty inventory, and 'Partida
        // cargada.' is the last screen text.
        p.escribir("coger llave");
        p.escribir("este");
        p.escribir("texto pequeño");
        p.escribir("cargar");
        assertTrue(p.pantalla().startsWith("\nEstás en la entrada del acuartelamiento."));
        assertTrue(p.pantalla().endsWith("\nPartida cargada."));
        assertEquals(26f, main.mostCurrent._lbl1.getObject().getTextSize(), 0);
        assertNull(Partida.valor("SELECT * FROM inventario"));
    }

    /**
     * Recreating the activity mid-dialogue, with voice and large text on and '2' typed, writes
     * pause.sav with six lines and a pause.bd file. The new instance restores the screen, the
     * size, the typed text, numeric input and the dialogue and voice flags.
     */
    @Test
    public void systemPauseAndRecreateRestoreTheGame() throws Exception {
        Partida p = Partida.jugando();
        p.reconocedor();
        p.escribir("audio");
        p.escribir("texto grande");
        p.escribir("hablar con sargento");
        main.mostCurrent._escritorio.setText("2");
        main antes = main.mostCurrent;
        p.controller.recreate();
        p.idle(100);
        assertNotSame(antes, main.mostCurrent);
        assertEquals(Arrays.asList("Diavlo_BOOK_II_37.otf", "Entrada acuartelamiento", "26", "2", "True", "True"),
                Files.readAllLines(new File(Partida.carpeta(), "saves/pause.sav").toPath()));
        assertTrue(new File(Partida.carpeta(), "saves/pause.bd").isFile());
        assertTrue(p.pantalla().startsWith("\nEstás en la entrada del acuartelamiento."));
        // After the restore the question list appears as '1 ¿Quién eres?' with a space, unlike the
        // '1-' form the live dialogue prints.
        assertTrue(p.pantalla(), p.pantalla().endsWith("\n1 ¿Quién eres?\n2 ¿Puedo pasar?\n3 Adiós."));
        assertEquals(26f, main.mostCurrent._lbl1.getObject().getTextSize(), 0);
        assertEquals("2", main.mostCurrent._escritorio.getText());
        assertEquals(EditTextWrapper.INPUT_TYPE_NUMBERS, main.mostCurrent._escritorio.getInputType());
        assertTrue(main._booldialogo && main._boolvoz);
        // Entry 2 still answers '¿Puedo pasar?', so the restored dialogue keeps its questions. The
        // last two lines show that the game goes on writing to the database afterwards.
        assertTrue(p.respuesta("2").contains("sargento: No sin antes entregarme tu espada."));
        p.escribir("3");
        p.escribir("coger llave");
        assertEquals("llave", Partida.valor("SELECT nombre_obj_cog FROM inventario"));
    }

    /**
     * The first back press only shows a toast. After 3.1 s the window has passed, so the second
     * press counts as a first one again, and only the third press, 100 ms later, finishes the
     * activity.
     */
    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        Partida p = Partida.jugando();
        p.atras();
        assertEquals("Pulse de nuevo para salir", ShadowToast.getTextOfLatestToast());
        p.idle(3100);
        p.atras();
        assertFalse(p.controller.get().isFinishing());
        p.atras();
        assertTrue(p.controller.get().isFinishing());
    }

    @Test
    public void exitLeaves() throws Exception {
        Partida p = Partida.jugando();
        p.escribir("exit");
        assertTrue(p.controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Insults get their own list, while other unknown words such as 'bailar' and 'explorar' get
     * NO_ENTENDER.
     */
    @Test
    public void insultsAndUnknownLinesGetTheirReplies() throws Exception {
        Partida p = Partida.jugando();
        assertRespuesta(INSULTOS, p.respuesta("capullo"));
        assertRespuesta(NO_ENTENDER, p.respuesta("bailar"));
        assertRespuesta(NO_ENTENDER, p.respuesta("explorar"));
    }

    /**
     * Without a recognizer, 'audio' reports that speech is unsupported and leaves voice off. After
     * Partida.reconocedor registers an activity for the recognition intent, 'audio' turns on
     * speech and speaks its own reply.
     */
    @Test
    public void voiceModeSpeaksAndTakesRecognisedText() throws Exception {
        Partida p = Partida.jugando();
        assertTrue(p.respuesta("audio").startsWith("Reconocimiento de voz no soportado por el dispositivo."));
        assertFalse(main._boolvoz);
        p.reconocedor();
        assertTrue(p.respuesta("audio").startsWith("Síntesis de voz activada."));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Síntesis de voz activada."));
        // oir taps the editor, which starts recognition; the recognised 'este' is played as a
        // typed line, and the new scene's description is spoken.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, p.oir("este").getAction());
        assertEquals("Patio de armas", main._strescena);
        assertEquals("Un amplio patio de armas se abre ante ti. Junto al muro cuelga un farol.",
                shadowOf(tts).getLastSpokenText());
        p.escribir("oeste");
        p.escribir("hablar con sargento");
        // A recognised word that gives no valid answer number in a dialogue is answered aloud with
        // an error.
        p.oir("cinco");
        assertEquals("No he entendido correctamente el número de respuesta", shadowOf(tts).getLastSpokenText());
        // The screen then shows the answer to question 2, '¿Puedo pasar?', so the '2' among the
        // results is the one acted on, not 'uno'.
        p.oir("uno", "2");
        assertPantalla("sargento: No sin antes entregarme tu espada.", p);
        // Entry 3 closes the dialogue, and the next 'audio' toggles voice back off.
        p.escribir("3");
        assertEquals("Síntesis de voz desactivada.", p.respuesta("audio"));
        assertFalse(main._boolvoz);
    }

    /**
     * The test talks to the sargento and says goodbye before 'ver'. 'ver' hides the story and the
     * editor and shows the photo; a tap on the photo reverses both.
     */
    @Test
    public void verShowsThePhotoAloneAndATapBringsTheTextBack() throws Exception {
        Partida p = Partida.jugando();
        p.escribir("hablar con sargento");
        p.escribir("3");
        p.escribir("ver");
        assertEquals(View.VISIBLE, main.mostCurrent._foto.getObject().getVisibility());
        assertNotNull(main.mostCurrent._foto.getObject().getDrawable());
        assertEquals(View.GONE, main.mostCurrent._scroll.getObject().getVisibility());
        assertEquals(View.GONE, main.mostCurrent._escritorio.getObject().getVisibility());
        p.tocar(main.mostCurrent._foto.getObject());
        assertEquals(View.GONE, main.mostCurrent._foto.getObject().getVisibility());
        assertEquals(View.VISIBLE, main.mostCurrent._scroll.getObject().getVisibility());
        assertEquals(View.VISIBLE, main.mostCurrent._escritorio.getObject().getVisibility());
    }

    /**
     * Each action is a command name followed by arguments, each wrapped in hyphens. For
     * cambiar_estado the last argument, exam, coge or inv, picks the table the state is written
     * to, matching the three state checks in assertAcciones.
     */
    static final String[] ACCIONES = {
        "anyadir_salida -Entrada acuartelamiento- -norte- -Patio de armas-",
        "borrar_salida -Entrada acuartelamiento- -este-",
        "cambiar_foto_escena -Entrada acuartelamiento- -fondo1.jpg-",
        "anyadir_objeto -Entrada acuartelamiento- -casco- -coge-",
        "borrar_objeto -Entrada acuartelamiento- -espada- -coge-",
        "anyadir_inventario -espada-",
        "borrar_inventario -llave-",
        "cargar_musica -flute.mp3-",
        "quitar_musica -flute.mp3-",
        "anyadir_personaje -cabo- -Entrada acuartelamiento-",
        "borrar_personaje -sargento- -Entrada acuartelamiento-",
        "cambiar_estado -puerta- -Entrada acuartelamiento- -abierta- -exam-",
        "cambiar_estado -farol- -Patio de armas- -encendido- -coge-",
        "cambiar_estado -espada- -mellada- -inv-",
        "cambiar_desc_escena -Entrada acuartelamiento- -Otra entrada.-",
        "cambiar_desc_objeto -sargento- -Un sargento dormido.- -exam-"};

    /** Adds every action through the insert, plays the line carrying the llave, and checks each effect once. */
    static void assertAcciones(Partida p, String insercion, String linea) throws Exception {
        // The casco and the cabo start unavailable, so anyadir_objeto and anyadir_personaje must
        // switch them to 'True' for the checks below to pass.
        Partida.sql("INSERT INTO escena_obj_cog VALUES('Entrada acuartelamiento', 'casco', 'Un casco.', '*', 'False')");
        Partida.sql("INSERT INTO escena_personaje VALUES('Entrada acuartelamiento', 'cabo', 'False', '*')");
        for (String accion : ACCIONES) {
            // Each action becomes its own row, with all other columns fixed by the insert passed
            // in.
            Partida.sql(insercion, accion);
        }
        // The llave is taken first so that borrar_inventario has a row to remove and 'usar llave'
        // has the object it needs.
        p.escribir("coger llave");
        p.escribir(linea);
        String entrada = "FROM escena_direccion WHERE nombre_escena = 'Entrada acuartelamiento' AND direccion = ";
        assertEquals("True", Partida.valor("SELECT disponible " + entrada + "'norte'"));
        assertEquals("False", Partida.valor("SELECT disponible " + entrada + "'este'"));
        // The table holds a single scene, so concatenating foto and description checks both
        // changes at once.
        assertEquals("fondo1.jpg Otra entrada.", Partida.valor("SELECT foto || ' ' || descripcion_escena FROM escena"));
        assertEquals("True", Partida.valor("SELECT disponible FROM escena_obj_cog WHERE nombre_obj_cog = 'casco'"));
        assertEquals("False", Partida.valor("SELECT disponible FROM escena_obj_cog WHERE nombre_obj_cog = 'espada'"));
        assertEquals("encendido", Partida.valor("SELECT estado FROM escena_obj_cog WHERE nombre_obj_cog = 'farol'"));
        // Only 'espada mellada' is left: the llave row is removed, and the espada added earlier in
        // ACCIONES then has its inventory state changed.
        assertEquals("espada mellada", Partida.valor("SELECT group_concat(nombre_obj_cog || ' ' || estado) FROM inventario"));
        // cargar_musica loads the flute track and quitar_musica stops it, so the source is set but
        // the player is not playing.
        assertEquals(DataSource.toDataSource(Partida.carpeta() + "/music/flute.mp3"), shadowOf(Partida.musica()).getDataSource());
        assertFalse(Partida.musica().isPlaying());
        // The inner ORDER BY fixes the order group_concat sees, giving 'cabo' before 'sargento'.
        assertEquals("cabo True,sargento False",
                Partida.valor("SELECT group_concat(personaje || ' ' || disponible) FROM (SELECT * FROM escena_personaje ORDER BY personaje)"));
        assertEquals("abierta", Partida.valor("SELECT estado FROM escena_obj_exam WHERE nombre_obj_exam = 'puerta'"));
        assertEquals("Un sargento dormido.", Partida.valor("SELECT descripcion FROM escena_obj_exam WHERE nombre_obj_exam = 'sargento'"));
        // The cabo was made available by anyadir_personaje, so talking to him now opens a
        // dialogue.
        p.escribir("hablar con cabo");
        assertTrue(main._booldialogo);
    }

    @Test
    public void everyActionOfAnExaminableObjectRuns() throws Exception {
        Partida p = Partida.jugando();
        // The row's state column is 'cerrada', the puerta's state at the start of the game.
        assertAcciones(p, "INSERT INTO obj_exam_accion VALUES('puerta', 'empujar', 'Entrada acuartelamiento', 'cerrada', ?)",
                "empujar puerta");
    }

    @Test
    public void everyActionOfACarriedObjectRunsOnceAndNoneOfAnotherVerb() throws Exception {
        Partida p = Partida.jugando();
        // The first ? is the verb and the second is the action. The two 'usar' rows change
        // questions, and the 'romper' row must not run when the verb is 'usar'.
        String insercion = "INSERT INTO obj_cog_accion VALUES('llave', 'Entrada acuartelamiento', '*', ?, 'puerta', ?)";
        Partida.sql(insercion, "usar", "quitar_pregunta -1- -sargento- -Entrada acuartelamiento-");
        Partida.sql(insercion, "usar", "poner_pregunta -3- -sargento- -Entrada acuartelamiento-");
        Partida.sql(insercion, "romper", "borrar_salida -Patio de armas- -sur-");
        // The replace fixes the verb to 'usar', leaving a single ? for each action from ACCIONES.
        assertAcciones(p, insercion.replace("?, 'puerta'", "'usar', 'puerta'"), "usar llave con puerta");
        // After the one 'usar', question 1 is 'False' and question 3 is 'True', the results of
        // quitar_pregunta and poner_pregunta.
        assertEquals("False True", Partida.valor("SELECT group_concat(disponible, ' ') FROM personaje_pregunta WHERE num_pregunta IN ('1', '3')"));
        // The south exit stays open, so the romper row's borrar_salida did not run.
        assertEquals("True", Partida.valor("SELECT disponible FROM escena_direccion WHERE direccion = 'sur'"));
    }
}
