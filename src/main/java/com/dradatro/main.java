/*
 * Runs a Spanish text adventure as one Android activity on the B4A runtime. The lifecycle methods
 * build the runtime objects and raise named events (activity_create, activity_pause, timer ticks,
 * view clicks) that are handled by the static underscore methods of the same name. On the first
 * start of the process it copies the database and audio from assets and plays a timer-driven
 * intro. It then shows a console where each typed or spoken line passes through a chain of
 * handlers that read and rewrite scene, exit, object, inventory and dialogue tables. Nearly every
 * lookup overwrites the shared cursor _cursor1, and all output builds up in _rsb before being
 * pushed into _lbl1.
 */
package com.dradatro;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.audio.VideoViewWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.obejcts.TTS;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AnimationWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity {
    /**
     * Set in onCreate and onResume and cleared in onPause, so it is null while no instance of this
     * activity is in front. WaitForLayout, ResumeMessage and every game method that touches views
     * reach the views through it.
     */
    public static main mostCurrent;
    /**
     * Set once WaitForLayout has seen a measured layout. Each onCreate resets it, so every new
     * instance waits for its own layout.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create event of the process has been raised. This flag decides
     * whether _activity_create takes the first-start branch or restores from the pause files.
     */
    static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run _process_globals at most once per process, even when the
     * activity is recreated.
     */
    private static boolean processGlobalsRun = false;
    BALayout layout;
    /**
     * Process-wide runtime object built by the first onCreate and reused by later instances. It
     * holds the event table loaded from this class, so events raised through it reach the static
     * handlers below.
     */
    public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that was paused without finishing. The next onCreate finishes
     * it instead of leaving two copies alive, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;

    /**
     * File name of the working database inside the app's external folder. Save and pause copy from
     * this file, and load and restore copy over it.
     */
    public static String _strbd_archivo = "";
    /**
     * Name of the scene the player is in. Most queries filter on it, and _cargar_escena sets it
     * before anything else reads it.
     */
    public static String _strescena = "";
    public static RuntimePermissions _rp = null;
    /**
     * Shared scratch index. _obtener_palabra leaves here the position of the dash it found, and
     * the parsers of typed lines also store space positions here, so any call can change it.
     */
    public static int _intpos_cadena = 0;
    public static String _strpersonaje = "";
    /**
     * True while a dialogue is open. Typed lines are then read as question numbers, and
     * _cargar_escena neither clears nor reprints the transcript.
     */
    public static boolean _booldialogo = false;
    /**
     * Result of the last handler tried by _comprobar_linea. It is static so that
     * _comprobar_linea_coger can also set it directly.
     */
    public static boolean _boolresult = false;
    /**
     * Holds the num_pregunta values of up to four questions on screen; slot 0 belongs to the
     * question shown as 1. A slot holding 0 means no question is there.
     */
    public static int[] _arrpreguntas = null;
    public static String _strobjcog = "";
    public static String _strfuente = "";
    /**
     * Text size applied to the console views. The text commands set 12, 18 or 26,
     * _inicializar_layout sets 18, and it is stored with saves and pauses.
     */
    public static int _inttextsize = 0;
    public static SQL _sql1 = null;
    /**
     * Single cursor shared by the whole game. Each lookup replaces it and leaves it on the first
     * row, and callers read columns from it right after, so any call in between changes what they
     * read.
     */
    public static SQL.CursorWrapper _cursor1 = null;
    /**
     * Transcript of the console. Every new line is appended here and the whole text is pushed into
     * _lbl1 each time; only _cargar_escena and _inicializar_layout start it over.
     */
    public static RichStringBuilder _rsb = null;
    /**
     * Time1, Time2 and Time3 drive the intro sequence. _time1_tick describes the order in which
     * they hand over to each other.
     */
    public static Timer _time1 = null;
    public static Timer _time2 = null;
    public static Timer _time3 = null;
    public static boolean _boolpause = false;
    /**
     * Ticks every 70 ms while _texto_automatico prints its text one character at a time.
     */
    public static Timer _time5 = null;
    /**
     * Index of the next character of _strautomatic that _time5_tick prints.
     */
    public static int _intposicion = 0;
    public static RichStringBuilder.RichString _strtext = null;
    /**
     * Text for the typewriter output, set by a texto_automatico dialogue action.
     */
    public static String _strautomatic = "";
    public static TTS _tts1 = null;
    public static String _strvoz = "";
    public static boolean _booltts = false;
    /**
     * True in spoken mode. Output is read aloud, and tapping the input starts voice recognition
     * instead of the keyboard.
     */
    public static boolean _boolvoz = false;
    public static Phone.VoiceRecognition _vr = null;
    /**
     * 1 during the three seconds after a first Back press and 0 otherwise; _activity_keypress and
     * _timeback_tick keep it.
     */
    public static int _intbackbuttoncounter = 0;
    public static Timer _timeback = null;
    /**
     * Per-instance view and media wrappers. _globals replaces them with new objects on every
     * activity creation, and the layout or _inicializar_layout binds them to real views.
     */
    public Common __c = null;
    public ImageViewWrapper _foto = null;
    public ImageViewWrapper _img = null;
    public EditTextWrapper _escritorio = null;
    public LabelWrapper _lbl1 = null;
    public LabelWrapper _lbsalida = null;
    public LabelWrapper _lbl2 = null;
    public LabelWrapper _lbl3 = null;
    public LabelWrapper _lbl4 = null;
    public ScrollViewWrapper _scroll = null;
    public TypefaceWrapper _font = null;
    public MediaPlayerWrapper _mediaplayer1 = null;
    public AnimationWrapper _anim_texto = null;
    public AnimationWrapper _anim_cita = null;
    public AnimationWrapper _anim_autor = null;
    public Phone.PhoneWakeState _phone1 = null;

    /**
     * Stays null until the first key event, then caches whether the matching event handler exists,
     * so the lookup runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Creates the process runtime on the first start of the process, or finishes a stale paused
     * instance on later starts. It then installs an empty full-screen layout and waits for it to
     * be measured before any game code runs, because the game sizes its views from the screen
     * size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA is static, so it survives recreation of the activity and is built only once
        // per process.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "com.dradatro",
                    "com.dradatro.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            // previousOne may still point at an instance that was paused but not finished;
            // finishing it keeps only one instance alive.
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        // The activity counts as paused until afterFirstLayout has raised create and resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Pantalla completa sin barra de título
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops the link to the previous instance's runtime until afterFirstLayout stores this
        // instance's one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The first layout poll is scheduled here, 5 ms later, only when the starter helper
        // returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, true)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Polls every 5 ms until the layout has a non-zero width. It then writes the measured size
     * into the layout params and calls afterFirstLayout once. Polling stops as soon as
     * afterFirstLayout has run or no instance is in front.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout || mostCurrent == null) {
                return;
            }
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // The measured height and width go into the layout params, so later layout passes keep
            // this size.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    /**
     * Runs once per instance after the first layout. It builds the activity runtime, runs the
     * global initializers in order, raises activity_create with isFirst, and then raises
     * activity_resume.
     */
    private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout poll was pending.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, processBA, "com.dradatro", "com.dradatro.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode only: the SHELL event is raised on the first creation and CREATE every
        // time, then the activity wrapper is rebound.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            processBA.raiseEvent2(null, true, "CREATE", true, "com.dradatro.main", processBA, activityBA,
                    _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run once per process, while instance globals run for every instance.
        // This creates the view wrappers before activity_create uses them.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the first create event, so every later instance in this process takes the
        // restore branch of _activity_create.
        isFirst = false;
        // The create handler may have left this instance out of front, for example through
        // ExitApplication when storage is not writable. Resume is raised only if this is still the
        // current instance.
        if (this != mostCurrent) {
            return;
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection, because the create
        // handler may have added menu items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects menu items before the menu exists; onCreateOptionsMenu turns each one into a real
     * item.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    /**
     * Enables the action bar home button when an activity_actionbarhomeclick handler exists, and
     * lets a hook take over. Otherwise it adds each collected item, showing it in the bar when
     * addToBar is set. It returns false only when there are no items at all.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Event names are lower-cased with the runtime's locale, so a click raises
            // <name>_click in the same form as the handler names.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is reported as activity_actionbarhomeclick and consumed; every other
        // item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises <eventName>_click with the item title as sender when an item is tapped, and always
     * reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Gives a hook the first chance. When an activity_keypress handler exists, the key goes to it.
     * On API 18 and later, Back is posted to run after this call returns and is consumed at once.
     * Other keys run synchronously and fall back to the default handling only when the handler
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raises activity_keypress either for kc, when posted through the handler, or for the
     * argument, when run directly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result means the game consumed the key. A false result on Back
            // finishes the activity, so the false that _activity_keypress returns on a second Back
            // press also ends up here. A false result on any other key passes it to the platform.
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Same pattern as onKeyDown for key releases, but always synchronous: a null or true result
     * from activity_keyup consumes the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the new intent so later getIntent calls return it, then passes it to the hook.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    /**
     * Only the current, fully created instance reports a pause. Open message boxes are dismissed,
     * and activity_pause is told whether the activity is finishing, which is true when the user
     * closed it. mostCurrent is then cleared, so code that runs later sees no instance in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance paused without finishing is remembered, so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    /**
     * The first resume after creation is raised by afterFirstLayout. A ResumeMessage is posted
     * only when activityBA already exists, which means the activity is returning from a pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Raises activity_resume on a later turn of the message loop, but only if the instance that
     * posted it is still the one in front. The weak reference lets a destroyed instance be
     * collected in the meantime.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    /**
     * The runtime gets the full result first; the hook is then given only the request and result
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Raises the globals event, which runs _globals for the new instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Raises one activity_permissionresult event per entry of permissions, in array order, reading
     * grantResults at the same index.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // The event receives true only for granted permissions.
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True only while mostCurrent is set, which means this activity is in front.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (main.mostCurrent != null);
        return vis;
    }

    /**
     * Runs _process_globals at most once per process. A checked failure is rethrown unchecked, so
     * it reaches afterFirstLayout.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * On the first create of the process it prepares storage, opens the database and starts the
     * intro. On later creates in the same process it rebuilds the console and restores the
     * snapshot that _activity_pause wrote.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        if (_firsttime) {
            _strbd_archivo = "base_datos.db";
            _strfuente = "Diavlo_BOOK_II_37.otf";
            // Without writable external storage the game has no place for its database, so it
            // shows a message and exits.
            if (!File.getExternalWritable()) {
                Common.Msgbox(BA.ObjectToCharSequence("No se puede escribir en la tarjeta de almacenamiento"),
                        BA.ObjectToCharSequence(""), mostCurrent.activityBA);
                Common.ExitApplication();
            } else {
                // The database from assets overwrites the working file on every process start, so
                // each new process begins a fresh game. Saved games are kept separately under
                // saves.
                File.Copy(File.getDirAssets(), _strbd_archivo, _rp.GetSafeDirDefaultExternal(""), _strbd_archivo);
                if (!File.IsDirectory(_rp.GetSafeDirDefaultExternal(""), "Images")) {
                    File.MakeDir(_rp.GetSafeDirDefaultExternal(""), "Images");
                }
                if (!File.IsDirectory(_rp.GetSafeDirDefaultExternal(""), "music")) {
                    File.MakeDir(_rp.GetSafeDirDefaultExternal(""), "music");
                }
                // Music files are copied only when missing, unlike the database, which is copied
                // every time.
                if (!File.Exists(_rp.GetSafeDirDefaultExternal("") + "/music", "flute.mp3")) {
                    File.Copy(File.getDirAssets(), "flute.mp3", _rp.GetSafeDirDefaultExternal("") + "/music", "flute.mp3");
                }
                if (!File.Exists(_rp.GetSafeDirDefaultExternal("") + "/music", "drum.mp3")) {
                    File.Copy(File.getDirAssets(), "drum.mp3", _rp.GetSafeDirDefaultExternal("") + "/music", "drum.mp3");
                }
                if (!File.IsDirectory(_rp.GetSafeDirDefaultExternal(""), "saves")) {
                    File.MakeDir(_rp.GetSafeDirDefaultExternal(""), "saves");
                }
                // The last argument false opens the existing file without creating a new one.
                _sql1.Initialize(_rp.GetSafeDirDefaultExternal(""), _strbd_archivo, false);
                // Keeps the screen on during the intro; _animacion_animationend releases it.
                Phone.PhoneWakeState.KeepAlive(processBA, true);
                _introduccion();
            }
        } else {
            _boolpause = true;
            _strbd_archivo = "base_datos.db";
            _strfuente = "Diavlo_BOOK_II_37.otf";
            // The console views must exist before the snapshot values are applied to them.
            _inicializar_layout();
            // pause.sav entries by index are: 0 font, 1 scene, 2 text size, 3 unsent input text, 4
            // dialogue flag, 5 voice flag. This is the order in which _activity_pause writes them.
            List _file = File.ReadList(_rp.GetSafeDirDefaultExternal(""), "/saves/pause.sav");
            mostCurrent._font.setObject(TypefaceWrapper.LoadFromAssets(BA.ObjectToString(_file.Get(0))));
            _strescena = BA.ObjectToString(_file.Get(1));
            _inttextsize = (int) BA.ObjectToNumber(_file.Get(2));
            mostCurrent._lbl1.setTextSize(_inttextsize);
            mostCurrent._lbsalida.setTextSize(_inttextsize);
            mostCurrent._escritorio.setTextSize(_inttextsize);
            mostCurrent._escritorio.setText(BA.ObjectToCharSequence(_file.Get(3)));
            // Dialogue mode stays off while the scene loads, so _cargar_escena clears the
            // transcript and prints the scene. It is switched back on below if the snapshot was
            // taken during a dialogue.
            _booldialogo = false;
            _cargar_escena(_strescena);
            if (_file.Get(4).equals("True")) {
                _booldialogo = true;
                mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
                // Reprints the current character's questions, with speech that interrupts.
                _cargar_dialogo(true);
            } else {
                _booldialogo = false;
                mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_TEXT);
            }
            if (_file.Get(5).equals("True")) {
                _boolvoz = true;
                _vr.Initialize("VR");
            } else {
                _boolvoz = false;
            }
            // The paused copy is restored over base_datos.db, which stays the working file that
            // pause and save copy.
            _sql1.Close();
            File.Copy(_rp.GetSafeDirDefaultExternal(""), "/saves/pause.bd", _rp.GetSafeDirDefaultExternal(""), _strbd_archivo);
            _sql1.Initialize(_rp.GetSafeDirDefaultExternal(""), _strbd_archivo, false);
        }
        return "";
    }

    /**
     * Implements "press Back twice to exit". The first press shows a toast, arms a 3 s timer and
     * consumes the key; a second press before _timeback_tick resets the counter finishes the
     * activity. Example: Back at 0 s and again at 2 s exits, while Back at 0 s and at 4 s only
     * shows the toast twice.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == KeyCodes.KEYCODE_BACK) {
            if (_intbackbuttoncounter == 0) {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Pulse de nuevo para salir"), false);
                _intbackbuttoncounter = 1;
                // Initializing the timer again restarts the 3000 ms countdown each time the window
                // opens.
                _timeback.Initialize(processBA, "timeback", 3000L);
                _timeback.setEnabled(true);
                return true;
            } else {
                mostCurrent._activity.Finish();
                return false;
            }
        }
        // Keys other than Back return false, so the platform handles them.
        return false;
    }

    /**
     * Runs when the system pauses the activity, not when the user closes it. It writes a six-entry
     * snapshot to saves/pause.sav and copies the working database to saves/pause.bd; the restore
     * branch of _activity_create reads both back in the same order.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        List _list1 = new List();
        if (!_userclosed) {
            _list1.Initialize();
            _list1.Add(_strfuente);
            _list1.Add(_strescena);
            _list1.Add(_inttextsize);
            _list1.Add(mostCurrent._escritorio.getText());
            if (_booldialogo) {
                _list1.Add("True");
            } else {
                _list1.Add("False");
            }
            if (_boolvoz) {
                _list1.Add("True");
                _tts1.Stop();
            } else {
                _list1.Add("False");
            }
            // The name starts with a slash and is joined to the app folder, the same way the
            // readers of this file build the path.
            File.WriteList(_rp.GetSafeDirDefaultExternal(""), "/saves/pause.sav", _list1);
            File.Copy(_rp.GetSafeDirDefaultExternal(""), _strbd_archivo, _rp.GetSafeDirDefaultExternal(""),
                    "/saves/pause.bd");
        }
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Runs when the scrolling story animation (event prefix Animacion) ends, and also from
     * _lbl2_click when the intro is skipped. It releases the screen-on lock, removes the intro
     * views, fades the music out, builds the console and enters the first scene, then appends the
     * help hint.
     */
    public static String _animacion_animationend() throws Exception {
        RichStringBuilder.RichString _rsr = new RichStringBuilder.RichString();
        StringUtils _su = new StringUtils();
        int _altura = 0;
        Phone.PhoneWakeState.ReleaseKeepAlive();
        mostCurrent._lbl2.setVisible(false);
        // Removing every intro view comes before _inicializar_layout adds the console views and
        // loads the layout.
        mostCurrent._activity.RemoveAllViews();
        // _quitar_musica blocks for about three seconds while it lowers the volume.
        _quitar_musica();
        _inicializar_layout();
        _cargar_escena("Entrada acuartelamiento");
        // Color2 turns each {C}...{C} span green, here the word ayuda.
        _rsr.Initialize(BA.ObjectToCharSequence("\n\nPuedes escribir {C}'ayuda'{C} en cualquier momento de la aventura."));
        _rsr.Color2(Colors.Green, "{C}");
        _rsb.Append(BA.ObjectToCharSequence(_rsr.getObject()));
        mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
        _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
        mostCurrent._lbl1.setHeight(_altura);
        mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
        mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
        // Scrolling, letting pending UI work run, then scrolling again makes the second call use
        // the height after the label has been laid out.
        Common.DoEvents();
        mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
        return "";
    }

    /**
     * Action handler. It reads the object name from the current action row (field starting at 21),
     * then copies the description and state of the matching takeable object, in the current or a
     * '*' scene, into a new inventory row and prints the confirmation. It replaces _cursor1, so
     * the calling loop must run its query again.
     */
    public static String _anyadir_inventario() throws Exception {
        String _obj = "";
        String _descripcion = "";
        String _estado = "";
        _obj = _obtener_palabra(21, _cursor1.GetString("respuesta_resultado_accion"));
        _buscar_objeto_coger(_obj);
        _descripcion = _cursor1.GetString("descripcion");
        _estado = _cursor1.GetString("estado");
        // The values are built into the statement text, so names, descriptions and states must not
        // contain a single quote.
        _sql1.ExecNonQuery("INSERT INTO inventario VALUES('" + _obj + "','" + _descripcion + "','" + _estado + "')");
        _cargar_frase("Has cogido: " + _obj, 0);
        return "";
    }

    /**
     * Makes an object available again, with the scene from the field at 17 and the object from the
     * next field. Text containing 'exam' updates examinable objects; text containing 'coge'
     * updates takeable ones, but only when the object is neither available nor already in the
     * inventory.
     */
    public static String _anyadir_objeto(String _tabla) throws Exception {
        String _nombre_obj = "";
        String _escena = "";
        _escena = _obtener_palabra(17, _cursor1.GetString("respuesta_resultado_accion"));
        // _obtener_palabra left _intpos_cadena on the dash after the scene, so adding 4 starts the
        // next field three characters past that dash.
        _nombre_obj = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
            if (!_buscar_objeto_examinar(_nombre_obj, _escena)) {
                // The update matches only the object name, so every scene's row for that
                // examinable object becomes available.
                _sql1.ExecNonQuery("UPDATE escena_obj_exam SET disponible = 'True' WHERE nombre_obj_exam = '" + _nombre_obj + "'");
            }
        } else if (_cursor1.GetString("respuesta_resultado_accion").contains("coge")) {
            if (!_buscar_objeto_coger(_nombre_obj)) {
                // getRowCount here reads the inventory query that _buscar_objeto_inventario has
                // just run, not the takeable-object query.
                if (!_buscar_objeto_inventario(_nombre_obj) && _cursor1.getRowCount() == 0) {
                    _sql1.ExecNonQuery("UPDATE escena_obj_cog SET disponible = 'True' WHERE nombre_obj_cog = '" + _nombre_obj + "'");
                }
            }
        }
        return "";
    }

    /**
     * Reads the character from the field at 20 and the scene from the next field; the pair is
     * marked available only if a row for it exists.
     */
    public static String _anyadir_personaje() throws Exception {
        String _personaje = "";
        String _escena = "";
        _personaje = _obtener_palabra(20, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_personaje WHERE nombre_escena = ? and personaje = ?",
                new String[] {_escena, _personaje}));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            _sql1.ExecNonQuery2("UPDATE escena_personaje SET disponible = 'True' WHERE nombre_escena = ? and personaje = ?",
                    Common.ArrayToList(new String[] {_escena, _personaje}));
        }
        return "";
    }

    /**
     * Reopens an exit. It reads the scene (field 17), the direction and the target scene from the
     * column named by _dir of the current row, each field starting where the previous one ended.
     * When the exact row exists, it is marked available and the exits bar is rebuilt for the
     * current scene, with the scene name appended in green.
     */
    public static String _anyadir_salida(String _dir) throws Exception {
        RichStringBuilder.RichString _richstring1 = new RichStringBuilder.RichString();
        String _escena = "";
        String _siguiente_escena = "";
        String _direccion = "";
        _escena = _obtener_palabra(17, _cursor1.GetString(_dir));
        _direccion = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString(_dir));
        // Each read advances _intpos_cadena, so the same expression yields the third field here.
        _siguiente_escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString(_dir));
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_direccion WHERE nombre_escena = ? and direccion = ? AND siguiente_escena = ?",
                new String[] {_escena, _direccion, _siguiente_escena}));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            // The query already filtered on these values; this check repeats the test on the first
            // row before updating.
            if (_cursor1.GetString("nombre_escena").equals(_escena) && _cursor1.GetString("direccion").equals(_direccion)
                    && _cursor1.GetString("siguiente_escena").equals(_siguiente_escena)) {
                _sql1.ExecNonQuery2("UPDATE escena_direccion SET disponible = 'True' WHERE nombre_escena = ? and direccion = ? and siguiente_escena = ?",
                        Common.ArrayToList(new String[] {_escena, _direccion, _siguiente_escena}));
                _comprobar_linea_direccion("salidas");
                // _comprobar_linea_direccion has just written the list of exits into the bar; the
                // scene name is added after it.
                _richstring1.Initialize(BA.ObjectToCharSequence(mostCurrent._lbsalida.getText() + "  {C}Escena: " + _strescena + "{C}"));
                _richstring1.Color2(Colors.RGB(0, 139, 69), "{C}");
                mostCurrent._lbsalida.setText(BA.ObjectToCharSequence(_richstring1.getObject()));
            }
        }
        return "";
    }

    /**
     * Removes the inventory row whose name is in the field at 20 of the current action row.
     */
    public static String _borrar_inventario() throws Exception {
        String _objeto = "";
        _objeto = _obtener_palabra(20, _cursor1.GetString("respuesta_resultado_accion"));
        _sql1.ExecNonQuery("DELETE from inventario WHERE nombre_obj_cog = '" + _objeto + "'");
        return "";
    }

    /**
     * Hides an object, with the scene from the field at 16 and the object from the next field.
     * Text containing 'exam' hides the object among examinable objects if it is available in that
     * scene; any other text hides the takeable object if it is available in the current scene or a
     * '*' scene. The update itself matches only the name.
     */
    public static String _borrar_objeto(String _tabla) throws Exception {
        String _nombre_obj = "";
        String _escena = "";
        _escena = _obtener_palabra(16, _cursor1.GetString("respuesta_resultado_accion"));
        _nombre_obj = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
            if (_buscar_objeto_examinar(_nombre_obj, _escena)) {
                _sql1.ExecNonQuery("UPDATE escena_obj_exam SET disponible = 'False' WHERE nombre_obj_exam = '" + _nombre_obj + "'");
            }
        } else {
            if (_buscar_objeto_coger(_nombre_obj)) {
                _sql1.ExecNonQuery("UPDATE escena_obj_cog SET disponible = 'False' WHERE nombre_obj_cog = '" + _nombre_obj + "'");
            }
        }
        return "";
    }

    /**
     * Reads the character from the field at 19 and the scene from the next field, and marks an
     * existing pair unavailable.
     */
    public static String _borrar_personaje() throws Exception {
        String _personaje = "";
        String _escena = "";
        _personaje = _obtener_palabra(19, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_personaje WHERE nombre_escena = ? and personaje = ?",
                new String[] {_escena, _personaje}));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            _sql1.ExecNonQuery2("UPDATE escena_personaje SET disponible = 'False' WHERE nombre_escena = ? and personaje = ?",
                    Common.ArrayToList(new String[] {_escena, _personaje}));
        }
        return "";
    }

    /**
     * Closes every exit of the scene (field 16) in the given direction (next field), whatever its
     * target scene. It then rebuilds the exits bar in the same way as _anyadir_salida.
     */
    public static String _borrar_salida() throws Exception {
        RichStringBuilder.RichString _richstring1 = new RichStringBuilder.RichString();
        String _escena = "";
        String _direccion = "";
        _escena = _obtener_palabra(16, _cursor1.GetString("respuesta_resultado_accion"));
        _direccion = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_direccion WHERE nombre_escena = ? and direccion = ?",
                new String[] {_escena, _direccion}));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            if (_cursor1.GetString("nombre_escena").equals(_escena) && _cursor1.GetString("direccion").equals(_direccion)) {
                _sql1.ExecNonQuery2("UPDATE escena_direccion SET disponible = 'False' WHERE nombre_escena = ? and direccion = ?",
                        Common.ArrayToList(new String[] {_escena, _direccion}));
                _comprobar_linea_direccion("salidas");
                _richstring1.Initialize(BA.ObjectToCharSequence(mostCurrent._lbsalida.getText() + "  {C}Escena: " + _strescena + "{C}"));
                _richstring1.Color2(Colors.RGB(0, 139, 69), "{C}");
                mostCurrent._lbsalida.setText(BA.ObjectToCharSequence(_richstring1.getObject()));
            }
        }
        return "";
    }

    /**
     * True when a takeable object with this name exists in the current scene or in a scene named
     * '*', and its disponible value is not 'False'. The cursor stays on the first matching row for
     * callers to read next; with several matches, only the first one decides.
     */
    public static boolean _buscar_objeto_coger(String _nombre_obj) throws Exception {
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_obj_cog WHERE (nombre_escena = ? or nombre_escena='*') and nombre_obj_cog = ?",
                new String[] {_strescena, _nombre_obj}));
        _cursor1.setPosition(0);
        return _cursor1.getRowCount() != 0 && !_cursor1.GetString("disponible").equals("False");
    }

    /**
     * Same test for examinable objects, but only in the given scene, with no '*' fallback.
     */
    public static boolean _buscar_objeto_examinar(String _nombre_obj, String _escena) throws Exception {
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_obj_exam WHERE nombre_escena = ? and nombre_obj_exam = ?",
                new String[] {_escena, _nombre_obj}));
        _cursor1.setPosition(0);
        return _cursor1.getRowCount() != 0 && !_cursor1.GetString("disponible").equals("False");
    }

    /**
     * True when the inventory holds the name. The cursor stays on that row, so callers can read
     * estado or descripcion.
     */
    public static boolean _buscar_objeto_inventario(String _nombre_obj) throws Exception {
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from inventario WHERE nombre_obj_cog = ?", new String[] {_nombre_obj}));
        _cursor1.setPosition(0);
        return _cursor1.getRowCount() != 0 && _cursor1.GetString("nombre_obj_cog").equals(_nombre_obj);
    }

    /**
     * True when the character has a row in the current scene whose disponible is exactly 'True',
     * which is stricter than the 'not False' test for objects. The query already filters on both
     * values, so the first row decides. The cursor stays on that row, and _comprobar_linea_hablar
     * reads the portrait from it.
     */
    public static boolean _buscar_personaje(String _personaje) throws Exception {
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from escena_personaje WHERE personaje = ? and nombre_escena = ?",
                new String[] {_personaje, _strescena}));
        _cursor1.setPosition(0);
        while (_cursor1.getPosition() != _cursor1.getRowCount() && _cursor1.getRowCount() != 0) {
            if (!_cursor1.GetString("personaje").equals(_personaje)) {
                _cursor1.setPosition(_cursor1.getPosition() + 1);
            } else {
                return _cursor1.GetString("nombre_escena").equals(_strescena) && _cursor1.GetString("disponible").equals("True");
            }
        }
        return false;
    }

    /**
     * Replaces a scene's description, with the scene name from field 22 and the new text from the
     * next field. It updates only when the scene exists, and the new text appears the next time
     * the scene is described.
     */
    public static String _cambiar_desc_escena() throws Exception {
        String _escena = "";
        String _descripcion = "";
        _escena = _obtener_palabra(22, _cursor1.GetString("respuesta_resultado_accion"));
        _descripcion = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena WHERE nombre_escena= '" + _escena + "'"));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            _sql1.ExecNonQuery("UPDATE escena SET descripcion_escena = '" + _descripcion + "' WHERE nombre_escena= '" + _escena + "'");
        }
        return "";
    }

    /**
     * Replaces an object's description, with the object from field 22 and the text from the next
     * field. The table is chosen by whether the action text contains 'exam', 'coge' or 'inv',
     * tested in that order, so a text holding more than one goes to the first.
     */
    public static String _cambiar_desc_objeto() throws Exception {
        String _objeto = "";
        String _descripcion = "";
        _objeto = _obtener_palabra(22, _cursor1.GetString("respuesta_resultado_accion"));
        _descripcion = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena_obj_exam WHERE nombre_obj_exam= '" + _objeto + "'"));
            _cursor1.setPosition(0);
            if (_cursor1.getRowCount() != 0) {
                _sql1.ExecNonQuery("UPDATE escena_obj_exam SET descripcion = '" + _descripcion + "' WHERE nombre_obj_exam= '" + _objeto + "'");
            }
        } else if (_cursor1.GetString("respuesta_resultado_accion").contains("coge")) {
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena_obj_cog WHERE nombre_obj_cog= '" + _objeto + "'"));
            _cursor1.setPosition(0);
            if (_cursor1.getRowCount() != 0) {
                _sql1.ExecNonQuery("UPDATE escena_obj_cog SET descripcion = '" + _descripcion + "' WHERE nombre_obj_cog= '" + _objeto + "'");
            }
        } else if (_cursor1.GetString("respuesta_resultado_accion").contains("inv")) {
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from inventario WHERE nombre_obj_cog= '" + _objeto + "'"));
            _cursor1.setPosition(0);
            if (_cursor1.getRowCount() != 0) {
                _sql1.ExecNonQuery("UPDATE inventario SET descripcion = '" + _descripcion + "' WHERE nombre_obj_cog= '" + _objeto + "'");
            }
        }
        return "";
    }

    /**
     * Sets an object's estado, with the object from field 17. For the two scene tables the scene
     * comes next and the state after it; for the inventory the state follows the object directly.
     * _tabla is 'inventario', 'accion_obj_exam' or 'accion_obj_cog', and any other value changes
     * nothing.
     */
    public static String _cambiar_estado(String _tabla) throws Exception {
        String _objeto = "";
        String _estado = "";
        String _escena = "";
        _objeto = _obtener_palabra(17, _cursor1.GetString("respuesta_resultado_accion"));
        if (!_tabla.equals("inventario")) {
            _escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        }
        _estado = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        if (_tabla.equals("inventario")) {
            _buscar_objeto_inventario(_objeto);
            _sql1.ExecNonQuery("UPDATE inventario SET estado = '" + _estado + "' WHERE nombre_obj_cog= '" + _objeto + "'");
        } else if (_tabla.equals("accion_obj_exam")) {
            _sql1.ExecNonQuery2("UPDATE escena_obj_exam SET estado = '" + _estado + "' WHERE nombre_obj_exam = ? AND nombre_escena = ?",
                    Common.ArrayToList(new String[] {_objeto, _escena}));
        } else if (_tabla.equals("accion_obj_cog")) {
            _sql1.ExecNonQuery2("UPDATE escena_obj_cog SET estado = '" + _estado + "' WHERE nombre_obj_cog = ? AND nombre_escena = ?",
                    Common.ArrayToList(new String[] {_objeto, _escena}));
        }
        return "";
    }

    /**
     * Sets a scene's foto column (scene from field 22, file from the next field) and reloads the
     * scene. Callers set _booldialogo true around this call, so _cargar_escena keeps the
     * transcript instead of clearing and reprinting it.
     */
    public static String _cambiar_foto_escena() throws Exception {
        String _escena = "";
        String _foto = "";
        _escena = _obtener_palabra(22, _cursor1.GetString("respuesta_resultado_accion"));
        _foto = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena WHERE nombre_escena= '" + _escena + "'"));
        _cursor1.setPosition(0);
        if (_cursor1.getRowCount() != 0) {
            _sql1.ExecNonQuery("UPDATE escena SET foto = '" + _foto + "' WHERE nombre_escena = '" + _escena + "'");
            _cargar_escena(_escena);
        }
        return "";
    }

    /**
     * Applies _inttextsize to the transcript, the exits bar and the input; callers set the size
     * first.
     */
    public static String _cambiar_tamanyo_texto() throws Exception {
        mostCurrent._lbsalida.setTextSize(_inttextsize);
        mostCurrent._lbl1.setTextSize(_inttextsize);
        mostCurrent._escritorio.setTextSize(_inttextsize);
        return "";
    }

    /**
     * Runs every action row attached to answer _num of the current character in the current scene,
     * in query order. Each row's text is matched with contains in the order of the branches below,
     * so the first keyword found wins. A 'fin_dialogo' row ends the dialogue and stops at once
     * with true; otherwise the method returns false after the last row.
     */
    public static boolean _cargar_accion_dialogo(String _num) throws Exception {
        String _escena2 = "";
        String _pregunta = "";
        String _personaje2 = "";
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from personaje_accion WHERE num_respuesta = ? and personaje = ? and nombre_escena = ?",
                new String[] {_num, _strpersonaje, _strescena}));
        _cursor1.setPosition(0);
        while (_cursor1.getPosition() != _cursor1.getRowCount()) {
            // Las acciones reutilizan el cursor, por eso se guarda la posición actual
            int _posicion = _cursor1.getPosition();
            if (_cursor1.GetString("respuesta_resultado_accion").contains("fin_dialogo")) {
                _strpersonaje = "";
                _booldialogo = false;
                mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_TEXT);
                // New all-zero slots mean that no question can be chosen until a new dialogue
                // fills them.
                _arrpreguntas = new int[4];
                return true;
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("quitar_pregunta")) {
                _pregunta = _obtener_palabra(18, _cursor1.GetString("respuesta_resultado_accion"));
                _personaje2 = _cursor1.GetString("personaje2");
                _escena2 = _cursor1.GetString("nombre_escena2");
                // Both branches run the same update. Character and scene come from the personaje2
                // and nombre_escena2 columns, so a row can change another character's questions.
                if (_strpersonaje.equals(_personaje2)) {
                    _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'False' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                            Common.ArrayToList(new String[] {_pregunta, _personaje2, _escena2}));
                } else {
                    _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'False' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                            Common.ArrayToList(new String[] {_pregunta, _personaje2, _escena2}));
                }
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("poner_pregunta")) {
                _pregunta = _obtener_palabra(17, _cursor1.GetString("respuesta_resultado_accion"));
                _personaje2 = _cursor1.GetString("personaje2");
                _escena2 = _cursor1.GetString("nombre_escena2");
                if (_strpersonaje.equals(_personaje2)) {
                    _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'True' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                            Common.ArrayToList(new String[] {_pregunta, _personaje2, _escena2}));
                } else {
                    _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'True' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                            Common.ArrayToList(new String[] {_pregunta, _personaje2, _escena2}));
                }
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("anyadir_salida")) {
                _anyadir_salida("respuesta_resultado_accion");
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("borrar_salida")) {
                _borrar_salida();
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("anyadir_objeto")) {
                _anyadir_objeto("accion_obj_cog");
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("cambiar_desc_escena")) {
                _cambiar_desc_escena();
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("anyadir_inventario")) {
                _anyadir_inventario();
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("borrar_personaje")) {
                _borrar_personaje();
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("borrar_objeto")) {
                if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
                    _borrar_objeto("exam");
                } else {
                    _borrar_objeto("coge");
                }
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("texto_automatico")) {
                // The typewriter text comes from field 19. _texto_automatico then prints it over
                // later timer ticks, after this loop has finished.
                _strautomatic = _obtener_palabra(19, _cursor1.GetString("respuesta_resultado_accion"));
                _texto_automatico();
            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("cambiar_estado")) {
                // A cambiar_estado action from a dialogue always targets the examinable-object
                // table.
                _cambiar_estado("accion_obj_exam");
            }
            // Only the saved index survives the actions, so the query is rebuilt and the cursor
            // placed one past that index. If an action changed which rows the query returns, the
            // later positions shift with it.
            _cursor1.setObject(_sql1.ExecQuery2("SELECT * from personaje_accion WHERE num_respuesta = ? and personaje = ? and nombre_escena = ?",
                    new String[] {_num, _strpersonaje, _strescena}));
            _posicion++;
            _cursor1.setPosition(_posicion);
        }
        return false;
    }

    /**
     * Lists up to four available questions of the current character in this scene, ordered by
     * orden. It numbers them 1 to 4 and stores each num_pregunta in the matching _arrpreguntas
     * slot. Example: rows with num_pregunta 7 and 3 print "1-..." and "2-..." and leave the slots
     * at {7, 3, 0, 0}, so typing 2 later asks question 3. When no row matches, only a blank line
     * is added.
     */
    public static String _cargar_dialogo(boolean _interrumpir) throws Exception {
        int _contpreg = 0;
        String _mensaje = "";
        _arrpreguntas = new int[4];
        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from personaje_pregunta WHERE personaje = ? and disponible = ? and nombre_escena = ? order by orden",
                new String[] {_strpersonaje, "True", _strescena}));
        _cursor1.setPosition(0);
        _rsb.Append(BA.ObjectToCharSequence("\n"));
        mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
        while (_cursor1.getPosition() != 4 && _cursor1.getPosition() != _cursor1.getRowCount() && _cursor1.getRowCount() != 0) {
            if (_cursor1.GetString("disponible").equals("True")) {
                // num_pregunta is read as text and parsed as a double, so both "7" and "7.0" give
                // 7.
                _arrpreguntas[_contpreg] = (int) Double.parseDouble(_cursor1.GetString("num_pregunta"));
                _contpreg = _contpreg + 1;
                // Voice mode puts a space instead of the dash between the number and the question.
                if (_boolvoz) {
                    if (_contpreg == 1) {
                        _mensaje = BA.NumberToString(_contpreg) + " " + _cursor1.GetString("pregunta");
                    } else {
                        _mensaje = _mensaje + "\n" + BA.NumberToString(_contpreg) + " " + _cursor1.GetString("pregunta");
                    }
                } else {
                    if (_contpreg == 1) {
                        _mensaje = BA.NumberToString(_contpreg) + "-" + _cursor1.GetString("pregunta");
                    } else {
                        _mensaje = _mensaje + "\n" + BA.NumberToString(_contpreg) + "-" + _cursor1.GetString("pregunta");
                    }
                }
                _cursor1.setPosition(_cursor1.getPosition() + 1);
            } else {
                _cursor1.setPosition(_cursor1.getPosition() + 1);
            }
        }
        if (!_mensaje.equals("")) {
            // Style 5, used when a dialogue opens, cuts off any speech in progress. Style 4, used
            // after an answer, queues behind the character's spoken reply.
            if (!_interrumpir) {
                _cargar_frase(_mensaje, 4);
            } else {
                _cargar_frase(_mensaje, 5);
            }
        }
        return "";
    }

    /**
     * Moves the player to _escena. _strescena is set first, so every later lookup uses the new
     * scene. Outside a dialogue the transcript starts over with the scene description, and the
     * exits bar shows the open exits and the scene name. The console view is shown in every case.
     */
    public static String _cargar_escena(String _escena) throws Exception {
        RichStringBuilder.RichString _richstring1 = new RichStringBuilder.RichString();
        _strescena = _escena;
        // Reading the description from an empty cursor fails, so callers must pass the name of an
        // existing scene.
        _cursor1.setObject(_sql1.ExecQuery("SELECT * FROM escena WHERE nombre_escena = '" + _strescena + "'"));
        _cursor1.setPosition(0);
        if (!_booldialogo) {
            _rsb.Initialize();
            _cargar_frase(_cursor1.GetString("descripcion_escena"), 0);
            _comprobar_linea_direccion("salidas");
            _richstring1.Initialize(BA.ObjectToCharSequence(mostCurrent._lbsalida.getText() + "  {C}Escena: " + _strescena + "{C}"));
            _richstring1.Color2(Colors.RGB(0, 139, 69), "{C}");
            mostCurrent._lbsalida.setText(BA.ObjectToCharSequence(_richstring1.getObject()));
        }
        _modificar_pantalla(false);
        return "";
    }

    /**
     * Appends one line to the transcript and shows it; _estilo picks colour and speech. 0: green
     * {C} spans, spoken with interruption. 1: the player's echo as "> text" in yellow, never
     * spoken. 2: like 0 but queued. 3: whole line green, interrupting. 4: whole line yellow,
     * queued. 5: whole line yellow, interrupting. Any other value prints nothing.
     */
    public static String _cargar_frase(String _frase, int _estilo) throws Exception {
        RichStringBuilder.RichString _richstring1 = new RichStringBuilder.RichString();
        StringUtils _su = new StringUtils();
        int _altura = 0;
        if (_estilo == 1) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n> {C}" + _frase + "{C}"));
            _richstring1.Color2(Colors.Yellow, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            // The label is sized to the measured height of the whole transcript and the scroll
            // panel to the label, so the scroll range covers all the text.
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            // The second scroll, after DoEvents, uses the panel height once the resize above has
            // been laid out.
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
        } else if (_estilo == 0) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n" + _frase));
            _richstring1.Color2(Colors.Green, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_frase, true);
            }
        } else if (_estilo == 2) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n" + _frase));
            _richstring1.Color2(Colors.Green, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_frase, false);
            }
        } else if (_estilo == 3) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n{C}" + _frase + "{C}"));
            _richstring1.Color2(Colors.Green, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_frase, true);
            }
        } else if (_estilo == 4) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n{C}" + _frase + "{C}"));
            _richstring1.Color2(Colors.Yellow, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_frase, false);
            }
        } else if (_estilo == 5) {
            _richstring1.Initialize(BA.ObjectToCharSequence("\n{C}" + _frase + "{C}"));
            _richstring1.Color2(Colors.Yellow, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_richstring1.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_frase, true);
            }
        }
        return "";
    }

    /**
     * Plays, once, a file from the music folder named by the field at 16 of the current action
     * row, using the shared player without initializing it again.
     */
    public static String _cargar_musica() throws Exception {
        String _file1 = "";
        _file1 = _obtener_palabra(16, _cursor1.GetString("respuesta_resultado_accion"));
        mostCurrent._mediaplayer1.Load(_rp.GetSafeDirDefaultExternal("") + "/music", _file1);
        mostCurrent._mediaplayer1.Play();
        return "";
    }

    /**
     * Initializes the shared player, loads the file from the music folder and plays it in a loop
     * until _quitar_musica stops it.
     */
    public static String _cargar_musica_fondo(String _file) throws Exception {
        mostCurrent._mediaplayer1.Initialize();
        mostCurrent._mediaplayer1.Load(_rp.GetSafeDirDefaultExternal(""), "/music/" + _file);
        mostCurrent._mediaplayer1.setLooping(true);
        mostCurrent._mediaplayer1.Play();
        return "";
    }

    /**
     * Hides the keyboard and covers the screen with a video from the app's video folder. Mode 0
     * keeps it for 12 s, pumping events with DoEvents, then removes it. Any other mode sets the
     * deadline to 0, so the loop is skipped and the view is removed right after Play.
     */
    public static String _cargar_video(int _modo) throws Exception {
        VideoViewWrapper _video = new VideoViewWrapper();
        IME _ime1 = new IME();
        long _t1 = 0L;
        _ime1.Initialize("IME");
        _ime1.HideKeyboard(mostCurrent.activityBA);
        _video.Initialize(mostCurrent.activityBA, "video");
        mostCurrent._activity.AddView(_video.getObject(), 0, 0, Common.PerXToCurrent(110.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        _video.LoadVideo(_rp.GetSafeDirDefaultExternal(""), "/video/Capitulo1.mp4");
        _video.setMediaControllerEnabled(false);
        _video.Play();
        if (_modo == 0) {
            _t1 = DateTime.getNow() + 12000L;
        } else {
            _t1 = 0L;
        }
        while (DateTime.getNow() < _t1) {
            Common.DoEvents();
        }
        _video.RemoveView();
        return "";
    }

    /**
     * Handles 'ayuda' by appending the command guide with each {C} span in green, spoken in queued
     * mode when voice is on. Unlike _cargar_frase, it pads label and panel by 50 pixels and
     * scrolls only once.
     */
    public static boolean _comprobar_ayuda(String _linea) throws Exception {
        RichStringBuilder.RichString _rs = new RichStringBuilder.RichString();
        String _ayuda = "";
        StringUtils _su = new StringUtils();
        int _altura = 0;
        if (_linea.equals("ayuda")) {
            _ayuda = "Cada escena tiene una serie de salidas {C}(norte, sur, este, oeste, subir, bajar...){C}. Puedes ver las salidas disponibles en la parte inferior de la pantalla.\n" + "Para volver a ver la descripción de la escena escribir '{C}examinar lugar{C}'.";
            _ayuda = _ayuda + "\n" + "Los objetos, personajes... se podrán examinar escribiendo '{C}examinar xxx{C}', '{C}exam xxx{C}', '{C}ex xxx{C}' donde {C}xxxx{C} es el objeto a inspeccionar.";
            _ayuda = _ayuda + "\n" + "Para examinar el inventario escribir '{C}examinar inventario{C}', '{C}inventario{C}' o simplemente '{C}inv{C}'.";
            _ayuda = _ayuda + "\n" + "Se puede comprobar el estado de los objetos (encendido/apagado, abierto/cerrado, lleno/vacío) escribiendo '{C}estado xxxx{C}' donde {C}xxxx{C} es el objeto.";
            _ayuda = _ayuda + "\n" + "Para utilizar objetos escribir '{C}usar objeto preposición objeto2{C}'. El verbo usar se puede cambiar por uno equivalente: {C}encender, abrir...{C}";
            _ayuda = _ayuda + "\n" + "Se puede dialogar con los personajes escribiendo ‘{C}hablar con xxxx{C}’ donde {C}xxxx{C} es el personaje. Las diferentes preguntas podrán ser seleccionadas escribiendo el número que aparece junto a ellas.";
            _ayuda = _ayuda + "\n" + "Escribiendo '{C}guardar{C}' se guarda la partida en curso. Si se desea continuar con una partida guardada escribir '{C}cargar{C}'.";
            _ayuda = _ayuda + "\n" + "Es posible modificar el tamaño del texto escribiendo '{C}texto grande{C}', '{C}texto mediano{C}', '{C}texto pequeño{C}'.";
            _ayuda = _ayuda + "\n" + "Escribiendo '{C}exit{C}' se abandona el juego.";
            _rs.Initialize(BA.ObjectToCharSequence("\n" + _ayuda));
            _rs.Color2(Colors.Green, "{C}");
            _rsb.Append(BA.ObjectToCharSequence(_rs.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura + 50);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight() + 50);
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(_ayuda, false);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dispatches one trimmed, lower-cased line. Outside a dialogue each handler gets the line in
     * turn, and the first one to return true ends the chain. In a dialogue the line must be a
     * number, and values below 5 pick a question, after which the list is reprinted. Lines nobody
     * handled get 'exit' (quit), an insult reply, or a random 'no_entender' reply.
     */
    public static String _comprobar_linea(String _linea) throws Exception {
        if (!_booldialogo) {
            _boolresult = false;
            // Directions and exact-word commands come first, because later handlers match looser
            // patterns: coger and estado use contains, and examinar uses a prefix.
            _boolresult = _comprobar_linea_direccion(_linea);
            if (!_boolresult) {
                _boolresult = _comprobar_ayuda(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_cambiar_texto(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_obj_exam_acc(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_examinar(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_coger(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_inventario(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_hablar(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_estado(_linea);
            }
            if (!_boolresult) {
                // This handler returns true for every line that contains a space, so handlers
                // placed after it only ever see single-word lines. "audio", "ver", "guardar" and
                // "cargar" qualify.
                _boolresult = _comprobar_linea_obj_cog_acc(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_voz(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_ver(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_guardar_partida(_linea);
            }
            if (!_boolresult) {
                _boolresult = _comprobar_linea_cargar_partida(_linea);
            }
        } else if (Double.parseDouble(_linea) < 5.0) {
            // Text that is not a number makes parseDouble throw here. Dialogue mode sets numeric
            // input, and _vr_result passes only '1' to '4', to keep such text out of this branch.
            _boolresult = _comprobar_num_frase(_linea);
            // Reprints the remaining questions after the answer. After a fin_dialogo action
            // _strpersonaje is empty, so the query looks for a character named ''.
            _cargar_dialogo(false);
        }
        if (!_boolresult) {
            if (_linea.equals("exit")) {
                Common.ExitApplication();
            }
            // Each word is compared with the whole line, so only a line made of one of these words
            // triggers the insult replies.
            if (_linea.equals("cabron") || _linea.equals("puta") || _linea.equals("mamon") || _linea.equals("maricon") || _linea.equals("jodete") || _linea.equals("cerdo") || _linea.equals("abrazafarolas") || _linea.equals("baboso") || _linea.equals("barriobajero") || _linea.equals("bellaco") || _linea.equals("bobalicón") || _linea.equals("bocachancla") || _linea.equals("botarate") || _linea.equals("cabezaalberca") || _linea.equals("cafre") || _linea.equals("cagalindes") || _linea.equals("calzamonas") || _linea.equals("cantamañanas") || _linea.equals("capullo") || _linea.equals("caracaballo") || _linea.equals("caracartón") || _linea.equals("caraculo") || _linea.equals("caraflema") || _linea.equals("carapapa") || _linea.equals("carapijo") || _linea.equals("cazurro") || _linea.equals("cenizo") || _linea.equals("cenutrio") || _linea.equals("ceporro") || _linea.equals("cernícalo") || _linea.equals("fantoche") || _linea.equals("gañán") || _linea.equals("gilipollas") || _linea.equals("lameculos") || _linea.equals("cierrabares") || _linea.equals("cretino") || _linea.equals("ganapio") || _linea.equals("gaznápiro") || _linea.equals("gurriato") || _linea.equals("lechuguino") || _linea.equals("descerebrado") || _linea.equals("donnadie") || _linea.equals("gandúl") || _linea.equals("gilipuertas") || _linea.equals("huevón") || _linea.equals("lerdo") || _linea.equals("energúmeno") || _linea.equals("estulto") || _linea.equals("maganto") || _linea.equals("mamporrero") || _linea.equals("mentecato") || _linea.equals("paquete") || _linea.equals("petimetre") || _linea.equals("soplagaitas") || _linea.equals("majadero") || _linea.equals("mastuerzo") || _linea.equals("pagafantas") || _linea.equals("pardillo") || _linea.equals("piltrafa") || _linea.equals("tarugo") || _linea.equals("malasombra") || _linea.equals("mequetrefe") || _linea.equals("palurdo") || _linea.equals("pasmarote") || _linea.equals("pichabrava") || _linea.equals("tragaldabas") || _linea.equals("malparido") || _linea.equals("meapilas") || _linea.equals("pamplinas") || _linea.equals("patán") || _linea.equals("sabandija") || _linea.equals("zopenco") || _linea.equals("mameluco") || _linea.equals("mendrugo") || _linea.equals("panoli") || _linea.equals("pazguato") || _linea.equals("sanguijuela") || _linea.equals("zascandil")) {
                _respuesta("insultos");
                // Returning here keeps the insult reply from being followed by a 'no_entender'
                // reply.
                return "";
            }
        }
        if (!_boolresult) {
            _respuesta("no_entender");
        }
        return "";
    }

    /**
     * Sets _inttextsize to 26, 18 or 12 for 'texto grande', 'texto mediano' or 'texto pequeño' and
     * applies it to the views.
     */
    public static boolean _comprobar_linea_cambiar_texto(String _linea) throws Exception {
        if (_linea.equals("texto grande")) {
            _inttextsize = 26;
            _cambiar_tamanyo_texto();
            return true;
        } else if (_linea.equals("texto mediano")) {
            _inttextsize = 18;
            _cambiar_tamanyo_texto();
            return true;
        } else if (_linea.equals("texto pequeño")) {
            _inttextsize = 12;
            _cambiar_tamanyo_texto();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles 'cargar'. It stops speech, and when both op.sav and bd.sav exist it restores font,
     * scene, text size and voice flag from op.sav, using indexes 0 to 3 as
     * _comprobar_linea_guardar_partida writes them. It then swaps the saved database in and enters
     * the saved scene.
     */
    public static boolean _comprobar_linea_cargar_partida(String _linea) throws Exception {
        List _list1 = null;
        if (_linea.equals("cargar")) {
            if (_tts1.IsInitialized()) {
                _tts1.Stop();
            }
            if (File.Exists(_rp.GetSafeDirDefaultExternal(""), "/saves/op.sav") && File.Exists(_rp.GetSafeDirDefaultExternal(""), "/saves/bd.sav")) {
                _list1 = File.ReadList(_rp.GetSafeDirDefaultExternal(""), "/saves/op.sav");
                mostCurrent._font.setObject(TypefaceWrapper.LoadFromAssets(BA.ObjectToString(_list1.Get(0))));
                _strescena = BA.ObjectToString(_list1.Get(1));
                _inttextsize = (int) BA.ObjectToNumber(_list1.Get(2));
                mostCurrent._lbl1.setTextSize(_inttextsize);
                mostCurrent._lbsalida.setTextSize(_inttextsize);
                mostCurrent._escritorio.setTextSize(_inttextsize);
                if (_list1.Get(3).equals("True")) {
                    _boolvoz = true;
                    _vr.Initialize("VR");
                } else {
                    _boolvoz = false;
                }
                // The connection is closed before bd.sav is copied over the working file and
                // reopened afterwards, so _sql1 reads the loaded game.
                _sql1.Close();
                File.Copy(_rp.GetSafeDirDefaultExternal("") + "/saves/", "bd.sav", _rp.GetSafeDirDefaultExternal(""), _strbd_archivo);
                _sql1.Initialize(_rp.GetSafeDirDefaultExternal(""), _strbd_archivo, false);
                // Entering the scene clears the transcript when no dialogue is open, so 'Partida
                // cargada.' follows the scene text.
                _cargar_escena(_strescena);
                _cargar_frase("Partida cargada.", 0);
            } else {
                _cargar_frase("No hay ninguna partida para cargar.", 0);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles lines containing 'coger', taking the object as everything after the first six
     * characters. An available takeable object is marked unavailable, added to the inventory if
     * absent, and confirmed with a 300 ms vibration. An unknown object is first offered to
     * _comprobar_linea_obj_exam_acc, which may hold a scripted reply for taking an examinable
     * object.
     */
    public static boolean _comprobar_linea_coger(String _linea) throws Exception {
        String _descripcion = "";
        String _estado = "";
        if (_linea.contains("coger")) {
            _boolresult = true;
            if (_linea.equals("coger")) {
                _respuesta("no_coger_objeto");
                return true;
            } else {
                // substring(6) expects the line to start with 'coger ': for example, 'coger llave'
                // gives 'llave'.
                _strobjcog = _linea.substring(6);
                if (!_buscar_objeto_coger(_strobjcog)) {
                    if (!_comprobar_linea_obj_exam_acc(_linea)) {
                        _respuesta("coger");
                        return true;
                    }
                    return false;
                } else {
                    if (_cursor1.GetString("nombre_obj_cog").equals(_strobjcog)) {
                        if (_cursor1.GetString("disponible").equals("True")) {
                            _descripcion = _cursor1.GetString("descripcion");
                            _estado = _cursor1.GetString("estado");
                            // The update matches only the name, so the object stops being takeable
                            // in every scene.
                            _sql1.ExecNonQuery2("UPDATE escena_obj_cog SET disponible = 'False' WHERE nombre_obj_cog = ?",
                                    Common.ArrayToList(new String[] {_strobjcog}));
                            if (!_buscar_objeto_inventario(_strobjcog)) {
                                _sql1.ExecNonQuery2("INSERT INTO inventario VALUES(?,?,?)",
                                        Common.ArrayToList(new String[] {_strobjcog, _descripcion, _estado}));
                                // Sending the line through the use-object handler lets a 'coger'
                                // entry in obj_cog_acc_resul print its result and run its actions,
                                // now that the object is held. The call rewrites _cursor1 and
                                // _intpos_cadena.
                                _comprobar_linea_obj_cog_acc(_linea);
                            }
                            // Style 2 queues the confirmation behind any speech already playing.
                            _cargar_frase("Has cogido: " + _strobjcog, 2);
                            Phone.PhoneVibrate.Vibrate(processBA, 300L);
                            return true;
                        } else {
                            return true;
                        }
                    } else {
                        _cursor1.setPosition(_cursor1.getPosition() + 1);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles the ten movement words by finding the current scene's exit in that direction. An
     * open exit moves the player to its target scene; a closed or missing one gets a random
     * 'direccion' reply. 'salidas' instead rewrites the exits bar with each open direction
     * preceded by a space, for example "Salidas:  norte este".
     */
    public static boolean _comprobar_linea_direccion(String _linea) throws Exception {
        String _direccion = "";
        if (_linea.equals("norte") || _linea.equals("sur") || _linea.equals("este") || _linea.equals("oeste") || _linea.equals("subir") || _linea.equals("bajar") || _linea.equals("entrar") || _linea.equals("adelante") || _linea.equals("atras") || _linea.equals("salir")) {
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena_direccion WHERE nombre_escena = '" + _strescena + "'"));
            _cursor1.setPosition(0);
            while (_cursor1.getPosition() != _cursor1.getRowCount() && _cursor1.getRowCount() != 0) {
                // Only the first row with the typed direction decides, and its disponible must be
                // exactly 'True'.
                if (!_cursor1.GetString("direccion").equals(_linea)) {
                    _cursor1.setPosition(_cursor1.getPosition() + 1);
                } else {
                    if (_cursor1.GetString("disponible").equals("True")) {
                        _cargar_escena(_cursor1.GetString("siguiente_escena"));
                        return true;
                    } else {
                        _respuesta("direccion");
                        return true;
                    }
                }
            }
            _respuesta("direccion");
            return true;
        } else if (_linea.equals("salidas")) {
            // This branch is also called by scene loads and exit changes, not only when the player
            // types the word.
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena_direccion WHERE nombre_escena = '" + _strescena + "'"));
            _cursor1.setPosition(0);
            while (_cursor1.getPosition() != _cursor1.getRowCount()) {
                if (_cursor1.GetString("disponible").equals("True")) {
                    _direccion = _direccion + " " + _cursor1.GetString("direccion");
                }
                _cursor1.setPosition(_cursor1.getPosition() + 1);
            }
            mostCurrent._lbsalida.setText(BA.ObjectToCharSequence("Salidas: " + _direccion));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles lines containing 'estado', taking the object after 'estado '. It looks the object up
     * in the inventory, then among the scene's examinable objects, then among takeable ones. The
     * first match prints its estado, where '*' means the object has none.
     */
    public static boolean _comprobar_linea_estado(String _linea) throws Exception {
        String _objeto = "";
        if (_linea.contains("estado")) {
            if (_linea.equals("estado")) {
                _cargar_frase("¿Sobre qué objeto quieres saber su estado?", 0);
                return true;
            } else {
                _objeto = _linea.substring(7);
                if (_buscar_objeto_inventario(_objeto)) {
                    if (!_cursor1.GetString("estado").equals("*")) {
                        _cargar_frase(" " + _cursor1.GetString("estado"), 0);
                        return true;
                    } else {
                        _respuesta("no_estado");
                        return true;
                    }
                } else if (_buscar_objeto_examinar(_objeto, _strescena)) {
                    if (!_cursor1.GetString("estado").equals("*")) {
                        _cargar_frase(" " + _cursor1.GetString("estado"), 0);
                        return true;
                    } else {
                        _respuesta("no_estado");
                        return true;
                    }
                } else if (_buscar_objeto_coger(_objeto)) {
                    if (!_cursor1.GetString("estado").equals("*")) {
                        _cargar_frase(" " + _cursor1.GetString("estado"), 0);
                        return true;
                    } else {
                        _respuesta("no_estado");
                        return true;
                    }
                } else {
                    _respuesta("obj_no_acc");
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Handles 'examinar', 'exam' and 'ex' followed by an object. 'lugar' reprints the scene and
     * refreshes the exits, and 'inventario' lists the inventory. Anything else is described from
     * takeable, inventory or examinable objects, in that order. A line starting with 'ex' but
     * containing no space, such as 'exacto', returns false so later handlers can try it.
     */
    public static boolean _comprobar_linea_examinar(String _linea) throws Exception {
        String _obj = "";
        int _pos_espacio = 0;
        String _comando = "";
        // startsWith("ex") already covers the longer forms. 'exit' is excluded so it reaches the
        // quit check in _comprobar_linea.
        if ((_linea.startsWith("examinar") || _linea.startsWith("exam") || _linea.startsWith("ex")) && !_linea.contains("exit")) {
            if (_linea.equals("examinar") || _linea.equals("exam") || _linea.equals("ex")) {
                _cargar_frase("¿Qué quieres examinar?", 0);
                return true;
            } else {
                _pos_espacio = _linea.indexOf(" ");
                if (_pos_espacio == -1) {
                    return false;
                } else {
                    _comando = _linea.substring(0, _pos_espacio);
                    // The offsets 9, 5 and 3 skip the command word and one space. A first word
                    // that starts with 'ex' but is none of the three leaves _obj empty, which ends
                    // in the default branch.
                    if (_comando.equals("examinar")) {
                        _obj = _linea.substring(9);
                    } else if (_comando.equals("exam")) {
                        _obj = _linea.substring(5);
                    } else if (_comando.equals("ex")) {
                        _obj = _linea.substring(3);
                    }
                    // switchObjectToInt returns the index of the matching value: 0 for 'lugar', 1
                    // for 'inventario', and -1 otherwise.
                    switch (BA.switchObjectToInt(_obj, "lugar", "inventario")) {
                        case 0: {
                            _cursor1.setObject(_sql1.ExecQuery("SELECT * from escena WHERE nombre_escena = '" + _strescena + "'"));
                            _cursor1.setPosition(0);
                            _cargar_frase(_cursor1.GetString("descripcion_escena"), 0);
                            _comprobar_linea_direccion("salidas");
                            return true;
                        }
                        case 1: {
                            _comprobar_linea_inventario(_obj);
                            return true;
                        }
                        default: {
                            if (_buscar_objeto_coger(_obj)) {
                                _cargar_frase(_cursor1.GetString("descripcion"), 0);
                                return true;
                            } else if (_buscar_objeto_inventario(_obj)) {
                                _cargar_frase(_cursor1.GetString("descripcion"), 0);
                                return true;
                            } else if (_buscar_objeto_examinar(_obj, _strescena)) {
                                _cargar_frase(_cursor1.GetString("descripcion"), 0);
                                return true;
                            } else {
                                _respuesta("examinar");
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Handles 'guardar'. It writes font, scene, text size and voice flag to saves/op.sav and
     * copies the working database to saves/bd.sav, overwriting any earlier save. Unlike the pause
     * snapshot, this list holds neither the dialogue flag nor the pending input.
     */
    public static boolean _comprobar_linea_guardar_partida(String _linea) throws Exception {
        List _list1 = new List();
        if (_linea.equals("guardar")) {
            _list1.Initialize();
            _list1.Add(_strfuente);
            _list1.Add(_strescena);
            _list1.Add(_inttextsize);
            if (_boolvoz) {
                _list1.Add("True");
            } else {
                _list1.Add("False");
            }
            File.WriteList(_rp.GetSafeDirDefaultExternal(""), "/saves/op.sav", _list1);
            File.Copy(_rp.GetSafeDirDefaultExternal(""), _strbd_archivo, _rp.GetSafeDirDefaultExternal(""), "/saves/bd.sav");
            _cargar_frase("Partida guardada.", 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles lines containing 'hablar con', taking the last word as the character: 'hablar con
     * sargento' gives 'sargento'. An available character in this scene opens a dialogue: numeric
     * input, an optional portrait ('*' means none), and the question list with speech that
     * interrupts.
     */
    public static boolean _comprobar_linea_hablar(String _linea) throws Exception {
        if (_linea.contains("hablar con")) {
            if (_linea.equals("hablar")) {
                _respuesta("no_personaje");
                return true;
            } else {
                // _intpos_cadena is used here as a plain index of the character's first letter.
                _intpos_cadena = _linea.lastIndexOf(" ") + 1;
                _strpersonaje = _linea.substring(_intpos_cadena, _linea.length());
                if (!_buscar_personaje(_strpersonaje)) {
                    _respuesta("no_personaje");
                    return true;
                } else {
                    _booldialogo = true;
                    mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
                    // Reads the portrait column of the row that _buscar_personaje left on the
                    // cursor.
                    if (!_cursor1.GetString("foto_personaje").equals("*")) {
                        mostCurrent._foto.setBitmap(Common.LoadBitmap(File.getDirAssets(), _cursor1.GetString("foto_personaje")).getObject());
                        _modificar_pantalla(false);
                    }
                    _cargar_dialogo(true);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Lists every inventory row, each name preceded by a space; an empty inventory prints only the
     * heading.
     */
    public static boolean _comprobar_linea_inventario(String _linea) throws Exception {
        String _resultado = "";
        if (_linea.equals("inventario") || _linea.equals("inv")) {
            _cursor1.setObject(_sql1.ExecQuery("SELECT * from inventario"));
            _cursor1.setPosition(0);
            while (_cursor1.getPosition() != _cursor1.getRowCount() && _cursor1.getRowCount() != 0) {
                _resultado = _resultado + " " + _cursor1.GetString("nombre_obj_cog");
                _cursor1.setPosition(_cursor1.getPosition() + 1);
            }
            _cargar_frase("Estos son los objetos que tienes:\n" + _resultado, 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles using an inventory object, written as 'verb object' or 'verb object ... target'. The
     * verb is the first word. With a second space, the object is the second word and the target
     * the last word; otherwise the object is the rest of the line and the target '*'. Example:
     * 'usar llave con puerta' gives usar, llave and puerta, while 'usar llave' gives usar, llave
     * and *.
     */
    public static boolean _comprobar_linea_obj_cog_acc(String _linea) throws Exception {
        String _accion = "";
        String _nombre_obj = "";
        String _nombre_obj_acc = "";
        String _robj = "";
        String _mensaje = "";
        String _estado = "";
        String _comando = "";
        _intpos_cadena = _linea.indexOf(" ");
        if (_intpos_cadena == -1) {
            return false;
        } else {
            _accion = _linea.substring(0, _intpos_cadena);
            _intpos_cadena = _linea.indexOf(" ", _intpos_cadena + 1);
            if (_intpos_cadena != -1) {
                _nombre_obj = _linea.substring(_accion.length() + 1, _intpos_cadena);
                _intpos_cadena = _linea.lastIndexOf(" ") + 1;
                _nombre_obj_acc = _linea.substring(_intpos_cadena, _linea.length());
            } else {
                _nombre_obj = _linea.substring(_accion.length() + 1, _linea.length());
                _nombre_obj_acc = "*";
            }
            // The object must be in the inventory, and its estado selects which result and action
            // rows apply.
            _cursor1.setObject(_sql1.ExecQuery2("SELECT * FROM inventario WHERE nombre_obj_cog = ?", new String[] {_nombre_obj}));
            _cursor1.setPosition(0);
            if (_cursor1.getRowCount() != 0) {
                _estado = _cursor1.GetString("estado");
            } else {
                _respuesta("no_objeto_en_inventario");
                return true;
            }
            // LIKE with % on both sides matches when the stored estado or accion contains the
            // value anywhere, so one row can serve several verbs. Rows whose nombre_escena2 is '*'
            // apply in every scene.
            _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_cog_acc_resul WHERE nombre_obj_cog = ? and (nombre_escena2 = ? or nombre_escena2 ='*') and estado LIKE ? and accion LIKE ? and nombre_obj_acc = ?",
                    new String[] {_nombre_obj, _strescena, "%" + _estado + "%", "%" + _accion + "%", _nombre_obj_acc}));
            _cursor1.setPosition(0);
            if (_cursor1.getRowCount() != 0) {
                if (!_nombre_obj_acc.equals("*")) {
                    // A named target must be examinable in this scene or held in the inventory.
                    if (!_buscar_objeto_examinar(_nombre_obj_acc, _strescena) && !_buscar_objeto_inventario(_nombre_obj_acc)) {
                        _respuesta("obj_no_acc");
                        return true;
                    } else {
                        // The checks above replaced _cursor1, so the result query runs again.
                        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_cog_acc_resul WHERE nombre_obj_cog = ? and (nombre_escena2 = ? or nombre_escena2 ='*') and estado LIKE ? and accion LIKE ? and nombre_obj_acc = ?",
                                new String[] {_nombre_obj, _strescena, "%" + _estado + "%", "%" + _accion + "%", _nombre_obj_acc}));
                        _cursor1.setPosition(0);
                    }
                }
                // A 'comprobar_inventario' requirement names an object (field at 25) and a message
                // (field at 36). Without that object in the inventory, the message is printed and
                // nothing else happens.
                if (!_cursor1.GetString("requisito").equals("*") && _cursor1.GetString("requisito").contains("comprobar_inventario")) {
                    _robj = _obtener_palabra(25, _cursor1.GetString("requisito"));
                    _mensaje = _obtener_palabra(36, _cursor1.GetString("requisito"));
                    if (!_buscar_objeto_inventario(_robj)) {
                        _cargar_frase(_mensaje, 0);
                        return true;
                    }
                }
                _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_cog_acc_resul WHERE nombre_obj_cog = ? and (nombre_escena2 = ? or nombre_escena2 ='*') and estado LIKE ? and accion LIKE ? and nombre_obj_acc = ?",
                        new String[] {_nombre_obj, _strescena, "%" + _estado + "%", "%" + _accion + "%", _nombre_obj_acc}));
                _cursor1.setPosition(0);
                // For the giving verbs, the result is printed as the target's reply, "target:
                // text", in style 3.
                if (_accion.equals("dar") || _accion.equals("entregar") || _accion.equals("donar") || _accion.equals("regalar") || _accion.equals("conceder") || _accion.equals("otorgar") || _accion.equals("ceder") || _accion.equals("obsequiar") || _accion.equals("propinar") || _accion.equals("proporcionar")) {
                    _cargar_frase(_nombre_obj_acc + ": " + _cursor1.GetString("descripcion_resultado"), 3);
                } else {
                    _cargar_frase(_cursor1.GetString("descripcion_resultado"), 0);
                }
                // Action rows need an exact estado and also accept a '*' target, unlike the LIKE
                // match used for the result text.
                _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_cog_accion WHERE nombre_obj_cog = ? and (nombre_escena2 = ? or nombre_escena2 ='*') and estado = ? and accion LIKE ? and (nombre_obj_acc = ? or nombre_obj_acc ='*')",
                        new String[] {_nombre_obj, _strescena, _estado, "%" + _accion + "%", _nombre_obj_acc}));
                _cursor1.setPosition(0);
                while (_cursor1.getPosition() != _cursor1.getRowCount()) {
                    if (_cursor1.getRowCount() == 0) {
                        return true;
                    }
                    // Las acciones reutilizan el cursor, por eso se guarda la posición actual
                    int _posicion = _cursor1.getPosition();
                    // Each action text must contain a space, and its first word is the command.
                    int _espacio = _cursor1.GetString("respuesta_resultado_accion").indexOf(" ");
                    _comando = _cursor1.GetString("respuesta_resultado_accion").substring(0, _espacio);
                    if (_comando.equals("anyadir_salida")) {
                        _anyadir_salida("respuesta_resultado_accion");
                    } else if (_comando.equals("borrar_salida")) {
                        _borrar_salida();
                    } else if (_comando.equals("cambiar_foto_escena")) {
                        // Holding _booldialogo true keeps _cargar_escena from clearing and
                        // reprinting the transcript during the reload.
                        _booldialogo = true;
                        _cambiar_foto_escena();
                        _booldialogo = false;
                    } else if (_comando.equals("anyadir_objeto")) {
                        _anyadir_objeto("accion_obj_cog");
                    } else if (_comando.equals("borrar_objeto")) {
                        _borrar_objeto("accion_obj_cog");
                    } else if (_comando.equals("anyadir_inventario")) {
                        _anyadir_inventario();
                    } else if (_comando.equals("borrar_inventario")) {
                        _borrar_inventario();
                    } else if (_comando.equals("cargar_musica")) {
                        _cargar_musica();
                    } else if (_comando.equals("quitar_musica")) {
                        _quitar_musica();
                    } else if (_comando.equals("anyadir_personaje")) {
                        _anyadir_personaje();
                    } else if (_comando.equals("borrar_personaje")) {
                        _borrar_personaje();
                    } else if (!_comando.equals("cargar_video")) {
                        if (_comando.equals("quitar_pregunta")) {
                            _quitar_pregunta2();
                        } else if (_comando.equals("poner_pregunta")) {
                            _poner_pregunta2();
                        } else if (_comando.equals("cambiar_estado")) {
                            if (_cursor1.GetString("respuesta_resultado_accion").contains("coge")) {
                                _cambiar_estado("accion_obj_cog");
                            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
                                _cambiar_estado("accion_obj_exam");
                            } else if (_cursor1.GetString("respuesta_resultado_accion").contains("inv")) {
                                _cambiar_estado("inventario");
                            }
                        } else if (_comando.equals("cambiar_desc_escena")) {
                            _cambiar_desc_escena();
                        } else if (_comando.equals("cambiar_desc_objeto")) {
                            _cambiar_desc_objeto();
                        }
                    }
                    _posicion++;
                    _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_cog_accion WHERE nombre_obj_cog = ? and (nombre_escena2 = ? or nombre_escena2 ='*') and estado = ? and accion LIKE ? and (nombre_obj_acc = ? or nombre_obj_acc ='*')",
                            new String[] {_nombre_obj, _strescena, _estado, "%" + _accion + "%", _nombre_obj_acc}));
                    _cursor1.setPosition(_posicion);
                }
                return true;
            } else {
                _respuesta("obj_no_acc");
                return true;
            }
        }
    }

    /**
     * Handles 'verb object' on an examinable object of the scene. The verb is the first word and
     * the object everything after it: 'abrir gran puerta' gives abrir and 'gran puerta'. It
     * returns false when there is no space, no such object, or no result row for the verb and the
     * object's current estado, so later handlers can try the line.
     */
    public static boolean _comprobar_linea_obj_exam_acc(String _linea) throws Exception {
        int _pos = 0;
        String _nombre_obj = "";
        String _estado = "";
        String _accion = "";
        int _resul_pos = 0;
        int _indice = 0;
        String _comando = "";
        _pos = _linea.indexOf(" ");
        if (_pos == -1) {
            return false;
        } else {
            _nombre_obj = _linea.substring(_pos + 1);
            if (!_buscar_objeto_examinar(_nombre_obj, _strescena)) {
                return false;
            } else {
                _estado = _cursor1.GetString("estado");
                _accion = _linea.substring(0, _pos);
                // acciones LIKE %verb% lets one result row list several verbs, while the action
                // rows below need the exact verb.
                _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_exam_acc_resul WHERE nombre_obj_exam = ? and acciones LIKE ? and nombre_escena = ? and estado = ?",
                        new String[] {_nombre_obj, "%" + _accion + "%", _strescena, _estado}));
                _cursor1.setPosition(0);
                if (_cursor1.getRowCount() == 0) {
                    return false;
                } else {
                    // The reply is printed before the actions run, so any output from the actions
                    // follows it.
                    _cargar_frase(_cursor1.GetString("respuesta_accion"), 0);
                    _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_exam_accion WHERE nombre_obj_exam = ? and accion = ? and nombre_escena = ? and estado = ?",
                            new String[] {_nombre_obj, _accion, _strescena, _estado}));
                    _cursor1.setPosition(0);
                    while (_cursor1.getPosition() != _cursor1.getRowCount()) {
                        _resul_pos = _cursor1.GetString("respuesta_resultado_accion").indexOf(" ");
                        _comando = _cursor1.GetString("respuesta_resultado_accion").substring(0, _resul_pos);
                        if (_comando.equals("anyadir_salida")) {
                            _anyadir_salida("respuesta_resultado_accion");
                        } else if (_comando.equals("borrar_salida")) {
                            _borrar_salida();
                        } else if (_comando.equals("cambiar_foto_escena")) {
                            _booldialogo = true;
                            _cambiar_foto_escena();
                            _booldialogo = false;
                        } else if (_comando.equals("anyadir_objeto")) {
                            _anyadir_objeto("accion_obj_exam");
                        } else if (_comando.equals("borrar_objeto")) {
                            _borrar_objeto("accion_obj_exam");
                        } else if (_comando.equals("anyadir_inventario")) {
                            _anyadir_inventario();
                        } else if (_comando.equals("borrar_inventario")) {
                            _borrar_inventario();
                        } else if (_comando.equals("cargar_musica")) {
                            _cargar_musica();
                        } else if (_comando.equals("quitar_musica")) {
                            _quitar_musica();
                        } else if (_comando.equals("anyadir_personaje")) {
                            _anyadir_personaje();
                        } else if (_comando.equals("borrar_personaje")) {
                            _borrar_personaje();
                        } else if (!_comando.equals("cargar_video")) {
                            if (_comando.equals("cambiar_estado")) {
                                if (_cursor1.GetString("respuesta_resultado_accion").contains("coge")) {
                                    _cambiar_estado("accion_obj_cog");
                                } else if (_cursor1.GetString("respuesta_resultado_accion").contains("exam")) {
                                    _cambiar_estado("accion_obj_exam");
                                } else if (_cursor1.GetString("respuesta_resultado_accion").contains("inv")) {
                                    _cambiar_estado("inventario");
                                }
                            } else if (_comando.equals("cambiar_desc_escena")) {
                                _cambiar_desc_escena();
                            } else if (_comando.equals("cambiar_desc_objeto")) {
                                _cambiar_desc_objeto();
                            }
                        }
                        // _indice works like the saved position in the other action loops: the
                        // actions replace _cursor1, so the query runs again and the cursor moves
                        // to the next index.
                        _indice++;
                        _cursor1.setObject(_sql1.ExecQuery2("SELECT * from obj_exam_accion WHERE nombre_obj_exam = ? and accion = ? and nombre_escena = ? and estado = ?",
                                new String[] {_nombre_obj, _accion, _strescena, _estado}));
                        _cursor1.setPosition(_indice);
                    }
                    return true;
                }
            }
        }
    }

    /**
     * Handles 'audio' as an on/off switch. Turning it on sets up Spanish voice recognition and
     * enables voice mode only when the device supports it. Turning it off clears the flag and
     * prints a note.
     */
    public static boolean _comprobar_linea_voz(String _linea) throws Exception {
        if (_linea.equals("audio")) {
            if (_boolvoz) {
                _cargar_frase("Síntesis de voz desactivada.", 0);
                _boolvoz = false;
            } else {
                _vr.Initialize("VR");
                _vr.setLanguage("es");
                if (_vr.IsSupported()) {
                    _boolvoz = true;
                    _cargar_frase("Síntesis de voz activada. Puedes cambiar las preferencias sonoras desde el menú de accesibilidad de tu dispositivo Android. Recuerda que para utilizar esta opción debes disponer de conexión a internet o tener instalado de forma local el paquete de idioma español.", 0);
                } else {
                    _cargar_frase("Reconocimiento de voz no soportado por el dispositivo. Intente instalar 'Búsqueda por voz' en Google Play o habilitarlo en caso de tenerlo instalado.", 0);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Answers question number _linea. A value from 1 to 9 picks slot value-1 of _arrpreguntas, so
     * '2' reads slot 1 and '2.5' is cut to the same slot. A slot holding 0 prints nothing but
     * still returns true. Otherwise the question is echoed in yellow, the character's answer is
     * printed with speech that interrupts, and the answer's actions run. Values outside 1 to 9
     * return false.
     */
    public static boolean _comprobar_num_frase(String _linea) throws Exception {
        String _num = "";
        String _num_resp = "";
        if (Double.parseDouble(_linea) >= 1.0 && Double.parseDouble(_linea) < 10.0) {
            _num = BA.NumberToString(_arrpreguntas[(int) (Double.parseDouble(_linea) - 1.0)]);
            if (!_num.equals(BA.NumberToString(0))) {
                _cursor1.setObject(_sql1.ExecQuery2("SELECT * from personaje_pregunta WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                        new String[] {_num, _strpersonaje, _strescena}));
                _cursor1.setPosition(0);
                // The question row gives num_respuesta, which selects both the answer text and the
                // action rows.
                _num_resp = _cursor1.GetString("num_respuesta");
                _rsb.Append(BA.ObjectToCharSequence("\n"));
                mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
                _cargar_frase(_cursor1.GetString("pregunta"), 1);
                _cursor1.setObject(_sql1.ExecQuery2("SELECT * from personaje_respuesta WHERE num_respuesta = ? and personaje = ? and nombre_escena = ?",
                        new String[] {_num_resp, _strpersonaje, _strescena}));
                _cursor1.setPosition(0);
                _cargar_frase(_strpersonaje + ": " + _cursor1.GetString("respuesta"), 3);
                _cargar_accion_dialogo(_num_resp);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles 'ver' by showing the scene photo full screen; tapping the photo (_foto_click) brings
     * the console back.
     */
    public static boolean _comprobar_ver(String _linea) throws Exception {
        if (_linea.equals("ver")) {
            _modificar_pantalla(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * In voice mode, tapping the input stops speech, sets input type TYPE_NULL and starts
     * listening with a prompt, and the result arrives in _vr_result. Outside voice mode the input
     * type is reset: numeric stays numeric, and anything else, including the TYPE_NULL left by
     * voice mode, becomes text.
     */
    public static String _escritorio_click() throws Exception {
        if (_boolvoz) {
            _tts1.Stop();
            mostCurrent._escritorio.setInputType(InputType.TYPE_NULL);
            _vr.setPrompt("Diga en voz alta y clara la orden a ejecutar");
            _vr.Listen(processBA);
        } else {
            if (mostCurrent._escritorio.getInputType() == EditTextWrapper.INPUT_TYPE_NUMBERS) {
                mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
            } else {
                mostCurrent._escritorio.setInputType(EditTextWrapper.INPUT_TYPE_TEXT);
            }
        }
        return "";
    }

    /**
     * Sends the input line to the game. Outside a dialogue the trimmed line is echoed in style 1
     * and dispatched in lower case. In a dialogue it is dispatched without an echo, because
     * _comprobar_num_frase echoes the chosen question. Empty input does nothing.
     */
    public static String _escritorio_enterpressed() throws Exception {
        if (!_booldialogo) {
            if (mostCurrent._escritorio.getText().equals("")) {
                return "";
            }
            _rsb.Append(BA.ObjectToCharSequence("\n"));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            // The line is trimmed before the echo, so the echo and the dispatch use the same text.
            mostCurrent._escritorio.setText(BA.ObjectToCharSequence(mostCurrent._escritorio.getText().trim()));
            _cargar_frase(mostCurrent._escritorio.getText().toLowerCase(), 1);
            _comprobar_linea(mostCurrent._escritorio.getText().toLowerCase());
            mostCurrent._escritorio.setText(BA.ObjectToCharSequence(""));
        } else {
            if (mostCurrent._escritorio.getText().equals("")) {
                return "";
            }
            _comprobar_linea(mostCurrent._escritorio.getText().toLowerCase());
            mostCurrent._escritorio.setText(BA.ObjectToCharSequence(""));
        }
        // Keeps the input focused for the next command.
        mostCurrent._escritorio.RequestFocus();
        return "";
    }

    public static String _foto_click() throws Exception {
        _modificar_pantalla(false);
        return "";
    }

    /**
     * Creates the per-instance view and media wrappers. It runs on every activity creation, before
     * activity_create, so handlers never use wrappers left from an earlier instance.
     */
    public static String _globals() throws Exception {
        mostCurrent._foto = new ImageViewWrapper();
        mostCurrent._img = new ImageViewWrapper();
        mostCurrent._escritorio = new EditTextWrapper();
        mostCurrent._lbl1 = new LabelWrapper();
        mostCurrent._lbsalida = new LabelWrapper();
        mostCurrent._lbl2 = new LabelWrapper();
        mostCurrent._lbl3 = new LabelWrapper();
        mostCurrent._lbl4 = new LabelWrapper();
        mostCurrent._scroll = new ScrollViewWrapper();
        mostCurrent._font = new TypefaceWrapper();
        mostCurrent._mediaplayer1 = new MediaPlayerWrapper();
        mostCurrent._anim_texto = new AnimationWrapper();
        mostCurrent._anim_cita = new AnimationWrapper();
        mostCurrent._anim_autor = new AnimationWrapper();
        mostCurrent._phone1 = new Phone.PhoneWakeState();
        return "";
    }

    /**
     * Builds the console. It empties the transcript, puts _lbl1 in a scroll view, loads the
     * 'prueba' layout, and stacks the scroll view, the exits bar (30 dip) and the input (50 dip)
     * from top to bottom. Example: on a screen 800 pixels tall at density 1, the scroll view is
     * 720 high, the bar starts at 720 and the input at 750. It also resets the text size to 18,
     * sets the background image and fonts, and starts TTS.
     */
    public static String _inicializar_layout() throws Exception {
        _rsb.Initialize();
        mostCurrent._lbl1.Initialize(mostCurrent.activityBA, "");
        mostCurrent._lbl1.setTextColor(Colors.White);
        mostCurrent._scroll.Initialize(mostCurrent.activityBA, 10);
        mostCurrent._scroll.getPanel().AddView(mostCurrent._lbl1.getObject(), 0, 0,
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA), Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        // The views positioned below are not initialized in this method, so they come from this
        // layout file.
        mostCurrent._activity.LoadLayout("prueba", mostCurrent.activityBA);
        mostCurrent._foto.setTop(0);
        mostCurrent._foto.setLeft(0);
        mostCurrent._foto.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._foto.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._escritorio.setColor(Colors.Transparent);
        mostCurrent._escritorio.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._escritorio.setHeight(Common.DipToCurrent(50));
        mostCurrent._lbsalida.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._lbsalida.setHeight(Common.DipToCurrent(30));
        mostCurrent._activity.AddView(mostCurrent._scroll.getObject(), 0, 0, Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - mostCurrent._lbsalida.getHeight() - mostCurrent._escritorio.getHeight());
        mostCurrent._lbsalida.setLeft(0);
        // The bar's top depends on the scroll view's height, so the scroll view is added first.
        mostCurrent._lbsalida.setTop(mostCurrent._scroll.getHeight());
        mostCurrent._escritorio.setLeft(0);
        mostCurrent._escritorio.setTop(Common.PerYToCurrent(100.0F, mostCurrent.activityBA) - mostCurrent._escritorio.getHeight());
        mostCurrent._img.setTop(0);
        mostCurrent._img.setLeft(0);
        mostCurrent._img.setWidth(Common.PerXToCurrent(100.0F, mostCurrent.activityBA));
        mostCurrent._img.setHeight(Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
        _inttextsize = 18;
        _cambiar_tamanyo_texto();
        mostCurrent._img.setBitmap(Common.LoadBitmap(File.getDirAssets(), "fondo1.jpg").getObject());
        mostCurrent._font.setObject(TypefaceWrapper.LoadFromAssets(_strfuente));
        mostCurrent._lbsalida.setTypeface(mostCurrent._font.getObject());
        mostCurrent._lbl1.setTypeface(mostCurrent._font.getObject());
        _tts1.Initialize(processBA, "TTS1");
        return "";
    }

    /**
     * Shows the intro on a black screen. The history text fades in over 1 s with drum music, the
     * quote and its attribution start hidden, and Time1 (24 s) and Time2 (8 s) drive the rest of
     * the sequence. Tapping the text (_lbl2_click) skips straight to the game.
     */
    public static String _introduccion() throws Exception {
        mostCurrent._activity.setColor(Colors.Black);
        mostCurrent._lbl2.Initialize(mostCurrent.activityBA, "lbl2");
        mostCurrent._lbl3.Initialize(mostCurrent.activityBA, "lbl3");
        mostCurrent._lbl4.Initialize(mostCurrent.activityBA, "lbl4");
        mostCurrent._lbl3.setVisible(false);
        mostCurrent._lbl4.setVisible(false);
        mostCurrent._lbl2.setColor(Colors.Transparent);
        mostCurrent._lbl3.setColor(Colors.Transparent);
        mostCurrent._lbl4.setColor(Colors.Transparent);
        mostCurrent._lbl2.setTextColor(Colors.White);
        mostCurrent._lbl3.setTextColor(Colors.White);
        mostCurrent._lbl4.setTextColor(Colors.White);
        mostCurrent._lbl2.setTypeface(TypefaceWrapper.LoadFromAssets("Trajan Pro Regular.ttf"));
        mostCurrent._lbl3.setTypeface(TypefaceWrapper.LoadFromAssets("Apple Chancery.ttf"));
        mostCurrent._lbl4.setTypeface(TypefaceWrapper.LoadFromAssets("Trajan Pro Regular.ttf"));
        // Screens with an approximate size above 6 inches get larger intro text.
        if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() > 6.0) {
            mostCurrent._lbl2.setTextSize(28.0F);
            mostCurrent._lbl3.setTextSize(22.0F);
            mostCurrent._lbl4.setTextSize(18.0F);
        } else {
            mostCurrent._lbl2.setTextSize(16.0F);
            mostCurrent._lbl3.setTextSize(14.0F);
            mostCurrent._lbl4.setTextSize(10.0F);
        }
        // The history text spans 90% of the width from the top with a height of 65% of the screen;
        // the quote starts at 65% and the attribution at 78% of the height.
        mostCurrent._activity.AddView(mostCurrent._lbl2.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA), 0,
                Common.PerXToCurrent(90.0F, mostCurrent.activityBA), Common.PerYToCurrent(65.0F, mostCurrent.activityBA));
        mostCurrent._activity.AddView(mostCurrent._lbl3.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(65.0F, mostCurrent.activityBA), Common.PerXToCurrent(90.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(67.0F, mostCurrent.activityBA));
        mostCurrent._activity.AddView(mostCurrent._lbl4.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(78.0F, mostCurrent.activityBA), Common.PerXToCurrent(90.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(80.0F, mostCurrent.activityBA));
        mostCurrent._lbl2.setText(BA.ObjectToCharSequence("\nLos Tercios espa\u00f1oles fueron unidades militares compuestas por soldados experimentados que alcanzaron la supremac\u00eda terrestre del Imperio espa\u00f1ol. Precursores del ej\u00e9rcito actual, lograron ser la infanter\u00eda m\u00e1s temible durante varios decenios. Alabados por sus compatriotas y temidos por el resto, obtuvieron numerosas victorias debido al empleo de t\u00e9cnicas combativas novedosas en oposici\u00f3n a los m\u00e9todos medievales dispuestos por sus enemigos."));
        mostCurrent._lbl3.setText(BA.ObjectToCharSequence("\"Los infantes espa\u00f1oles prefieren la muerte a la deshonra.\nYa hablaremos de capitulaci\u00f3n despu\u00e9s de muertos\""));
        mostCurrent._lbl4.setText(BA.ObjectToCharSequence("respuesta de un soldado del Tercio a la rendici\u00f3n propuesta por el Almirante Holak"));
        _cargar_musica_fondo("drum.mp3");
        mostCurrent._anim_texto.InitializeAlpha(mostCurrent.activityBA, "", 0.0F, 1.0F);
        mostCurrent._anim_texto.setDuration(1000L);
        mostCurrent._anim_texto.Start(mostCurrent._lbl2.getObject());
        _time1.Initialize(processBA, "Time1", 24000L);
        _time1.setEnabled(true);
        _time2.Initialize(processBA, "Time2", 8000L);
        _time2.setEnabled(true);
        return "";
    }

    /**
     * Skips the intro: stops the three intro timers, hides the intro labels and enters the game
     * through _animacion_animationend.
     */
    public static String _lbl2_click() throws Exception {
        _time1.setEnabled(false);
        _time2.setEnabled(false);
        _time3.setEnabled(false);
        mostCurrent._lbl2.setVisible(false);
        mostCurrent._lbl3.setVisible(false);
        mostCurrent._lbl4.setVisible(false);
        _animacion_animationend();
        return "";
    }

    /**
     * true shows only the photo. false shows the background image and brings the transcript, the
     * input and the exits bar to the front, focusing the input. In both cases the two animation
     * wrappers are replaced by new objects.
     */
    public static String _modificar_pantalla(boolean _fotografia) throws Exception {
        mostCurrent._anim_texto = new AnimationWrapper();
        mostCurrent._anim_cita = new AnimationWrapper();
        if (_fotografia) {
            mostCurrent._scroll.setVisible(false);
            mostCurrent._lbl1.setVisible(false);
            mostCurrent._lbsalida.setVisible(false);
            mostCurrent._escritorio.setVisible(false);
            mostCurrent._foto.setVisible(true);
            mostCurrent._img.setVisible(false);
        } else {
            mostCurrent._img.setVisible(true);
            mostCurrent._scroll.setVisible(true);
            mostCurrent._lbl1.setVisible(true);
            mostCurrent._lbl1.BringToFront();
            mostCurrent._escritorio.setVisible(true);
            mostCurrent._escritorio.BringToFront();
            mostCurrent._foto.setVisible(false);
            mostCurrent._escritorio.RequestFocus();
            mostCurrent._lbsalida.setVisible(true);
            mostCurrent._lbsalida.BringToFront();
        }
        return "";
    }

    // Devuelve el texto desde pos hasta el siguiente guion y deja su posición en intpos_cadena
    public static String _obtener_palabra(int _pos, String _cadena) throws Exception {
        // pos is 1-based: the text starts at index pos-1, while the dash search starts at index
        // pos. Example: for "cmd xyz-->abc-", pos 5 returns "xyz" and stores 7; the next call with
        // 7 + 4 = 11 returns "abc", which is why callers add 4 to reach the next field. With no
        // dash at or after pos, indexOf gives -1 and substring throws.
        _intpos_cadena = _cadena.indexOf("-", _pos);
        return _cadena.substring(_pos - 1, _intpos_cadena);
    }

    /**
     * Makes question number (field 17) of a character available again, with the character from the
     * next field and the scene from the row's nombre_escena2 column.
     */
    public static String _poner_pregunta() throws Exception {
        String _orden = "";
        String _escena = "";
        String _personaje = "";
        _orden = _obtener_palabra(17, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _cursor1.GetString("nombre_escena2");
        _personaje = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'True' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                Common.ArrayToList(new String[] {_orden, _personaje, _escena}));
        return "";
    }

    /**
     * Variant that reads the scene from the field after the character instead of from a column;
     * the three fields are read in sequence.
     */
    public static String _poner_pregunta2() throws Exception {
        String _orden = "";
        String _escena = "";
        String _personaje = "";
        _orden = _obtener_palabra(17, _cursor1.GetString("respuesta_resultado_accion"));
        _personaje = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'True' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                Common.ArrayToList(new String[] {_orden, _personaje, _escena}));
        return "";
    }

    /**
     * Resets every static to its start value and creates the shared database, cursor, transcript
     * builder, timers, TTS and recognizer objects. It runs once per process through
     * initializeProcessGlobals, before the first activity_create.
     */
    public static String _process_globals() throws Exception {
        _strbd_archivo = "";
        _strescena = "";
        _rp = new RuntimePermissions();
        _intpos_cadena = 0;
        _strpersonaje = "";
        _booldialogo = false;
        _boolresult = false;
        _arrpreguntas = new int[4];
        _strobjcog = "";
        _strfuente = "";
        _inttextsize = 0;
        _sql1 = new SQL();
        _cursor1 = new SQL.CursorWrapper();
        _rsb = new RichStringBuilder();
        _time1 = new Timer();
        _time2 = new Timer();
        _time3 = new Timer();
        _boolpause = false;
        _time5 = new Timer();
        _intposicion = 0;
        _strtext = new RichStringBuilder.RichString();
        _strautomatic = "";
        _tts1 = new TTS();
        _strvoz = "";
        _booltts = false;
        _boolvoz = false;
        _vr = new Phone.VoiceRecognition();
        _intbackbuttoncounter = 0;
        _timeback = new Timer();
        return "";
    }

    /**
     * Speaks _texto after the {C} markers are taken out. With _interrumpir true, speech in
     * progress is stopped and the text goes to Speak with its clear-queue argument set; with
     * false, it is queued after what is playing. TTS is initialized here if it is not yet.
     */
    public static String _pronunciar_texto(String _texto, boolean _interrumpir) throws Exception {
        stringfunctions _st = new stringfunctions();
        _st._initialize(processBA);
        // Quita las marcas de color {C} antes de leer el texto
        while (_st._v7(_texto, "{C}") != -1) {
            _texto = _st._vvvvvvv2(_texto, "", "{C}");
        }
        _strvoz = _texto;
        _booltts = _interrumpir;
        if (_booltts && _tts1.IsInitialized()) {
            _tts1.Stop();
        }
        if (!_tts1.IsInitialized()) {
            _tts1.Initialize(processBA, "TTS1");
        }
        _tts1.Speak(_strvoz, _booltts);
        return "";
    }

    /**
     * Fades the music out over about 3 s and stops it, blocking the caller while DoEvents keeps
     * events flowing. With t1 four seconds ahead, each loop waits until the remaining time falls
     * to its threshold. This gives volume 0.8 at 0.5 s, 0.6 at 1 s, 0.4 at 1.5 s, 0.2 at 2 s, 0.1
     * at 2.5 s and 0.05 at 3 s.
     */
    public static String _quitar_musica() throws Exception {
        long _t1 = 0L;
        _t1 = DateTime.getNow() + 4000L;
        while ((_t1 - DateTime.getNow()) > 3500L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.8F, 0.8F);
        while ((_t1 - DateTime.getNow()) > 3000L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.6F, 0.6F);
        while ((_t1 - DateTime.getNow()) > 2500L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.4F, 0.4F);
        while ((_t1 - DateTime.getNow()) > 2000L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.2F, 0.2F);
        while ((_t1 - DateTime.getNow()) > 1500L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.1F, 0.1F);
        while ((_t1 - DateTime.getNow()) > 1000L) {
            Common.DoEvents();
        }
        mostCurrent._mediaplayer1.SetVolume(0.05F, 0.05F);
        mostCurrent._mediaplayer1.Stop();
        // Volume goes back to full after stopping, so the next track loaded into the shared player
        // starts at normal level.
        mostCurrent._mediaplayer1.SetVolume(1.0F, 1.0F);
        return "";
    }

    /**
     * Hides question number (field 18) of a character, with the character from the next field and
     * the scene from the row's nombre_escena2 column.
     */
    public static String _quitar_pregunta() throws Exception {
        String _orden = "";
        String _escena = "";
        String _personaje = "";
        _orden = _obtener_palabra(18, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _cursor1.GetString("nombre_escena2");
        _personaje = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'False' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                Common.ArrayToList(new String[] {_orden, _personaje, _escena}));
        return "";
    }

    /**
     * Variant that reads the scene from the field after the character instead of from a column.
     */
    public static String _quitar_pregunta2() throws Exception {
        String _orden = "";
        String _escena = "";
        String _personaje = "";
        _orden = _obtener_palabra(18, _cursor1.GetString("respuesta_resultado_accion"));
        _personaje = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _escena = _obtener_palabra(_intpos_cadena + 4, _cursor1.GetString("respuesta_resultado_accion"));
        _sql1.ExecNonQuery2("UPDATE personaje_pregunta SET disponible = 'False' WHERE num_pregunta = ? and personaje = ? and nombre_escena = ?",
                Common.ArrayToList(new String[] {_orden, _personaje, _escena}));
        return "";
    }

    /**
     * Prints one random reply for _key in style 0. Rnd draws a number and switchObjectToInt turns
     * it into its index in the listed values, so a draw of 3 selects case 2. An unknown key prints
     * nothing.
     */
    public static String _respuesta(String _key) throws Exception {
        if (_key.equals("coger")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 8), 1, 2, 3, 4, 5, 6, 7, 8)) {
                case 0: {
                    _cargar_frase("No se puede coger ese objeto.", 0);
                    break; }
                case 1: {
                    _cargar_frase("Eso no se puede coger.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Será mejor hacer otra cosa, ¿no te parece?.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Me parece que coger eso va a ser imposible.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Prueba a hacer otra cosa antes de cogerlo.", 0);
                    break; }
                case 5: {
                    _cargar_frase("Uffff, veo difícil que puedas cogerlo.", 0);
                    break; }
                case 6: {
                    _cargar_frase("Se resiste, se resiste, ¿no ves que no se puede coger?", 0);
                    break; }
                case 7: {
                    _cargar_frase("El exceso de hambre te hace decir barbaridades. No es posible cogerlo.", 0);
                    break; }
            }
        } else if (_key.equals("no_entender")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 9), 1, 2, 3, 4, 5, 6, 7, 8, 9)) {
                case 0: {
                    _cargar_frase("No entiendo?", 0);
                    break; }
                case 1: {
                    _cargar_frase("¿Mande?", 0);
                    break; }
                case 2: {
                    _cargar_frase("¿Lo cualo?", 0);
                    break; }
                case 3: {
                    _cargar_frase("No comprendo.¿Y si pruebas con otras palabras?", 0);
                    break; }
                case 4: {
                    _cargar_frase("Buah, a saber lo que quieres decir con eso.", 0);
                    break; }
                case 5: {
                    _cargar_frase("O yo tengo cera en los oidos o tu no te explicas con suficiente claridad.", 0);
                    break; }
                case 6: {
                    _cargar_frase("Por favor intenta escribir frases coherentes.", 0);
                    break; }
                case 7: {
                    _cargar_frase("Tal vez los apóstoles lo entiendan pero aquí en la tierra no te comprende ni dios.", 0);
                    break; }
                case 8: {
                    _cargar_frase("No sé qué quieres decir. Cuanto mas simplifiques las frases mejor.", 0);
                    break; }
            }
        } else if (_key.equals("examinar")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("No se puede examinar ese objeto.", 0);
                    break; }
                case 1: {
                    _cargar_frase("Eso no se puede examinar.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Será mejor hacer otra cosa, ¿no te parece?", 0);
                    break; }
                case 3: {
                    _cargar_frase("Me parece que examinar eso va a ser imposible.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Quizás ese objeto no se pueda examinar.", 0);
                    break; }
                case 5: {
                    _cargar_frase("¿Realmente quieres examinar eso?.", 0);
                    break; }
                case 6: {
                    _cargar_frase("No creo que eso se pueda examinar.", 0);
                    break; }
            }
        } else if (_key.equals("direccion")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 10), 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)) {
                case 0: {
                    _cargar_frase("Imposible ir en esa dirección.", 0);
                    break; }
                case 1: {
                    _cargar_frase("No se puede ir en esa dirección.", 0);
                    break; }
                case 2: {
                    _cargar_frase("¿Seguro que se puede ir por ahí?", 0);
                    break; }
                case 3: {
                    _cargar_frase("No, no puedes ir por ese camino.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Creo que esa ruta no existe.", 0);
                    break; }
                case 5: {
                    _cargar_frase("¿Has perdido la orientación?", 0);
                    break; }
                case 6: {
                    _cargar_frase("Veo que necesitas un perro lazarillo para orientarte.", 0);
                    break; }
                case 7: {
                    _cargar_frase("Intenta ir por otro sitio, ok?", 0);
                    break; }
                case 8: {
                    _cargar_frase("Vaya por dios, esa salida no existe.", 0);
                    break; }
                case 9: {
                    _cargar_frase("Dirección erronea, prueba a ir por otros derroteros.", 0);
                    break; }
            }
        } else if (_key.equals("no_objeto_en_inventario")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("No tienes ese objeto.", 0);
                    break; }
                case 1: {
                    _cargar_frase("No creo que puedas usar algo que no tienes.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Si tuvieras ese objeto quizás lo podrías utilizar.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Si fueras brujo y igual podrías hacer aparecer ese objeto QUE NO TIENES!!!", 0);
                    break; }
                case 4: {
                    _cargar_frase("Anda y mira los objetos que tienes en el inventario, te lo tengo que decir todo...si es queeeeeee.", 0);
                    break; }
                case 5: {
                    _cargar_frase("¿Como quieres utilizar ese objeto que no llevas encima?", 0);
                    break; }
                case 6: {
                    _cargar_frase("Me parece que no tienes ese objeto.", 0);
                    break; }
            }
        } else if (_key.equals("obj_no_acc")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("¿De verdad quieres hacer eso?", 0);
                    break; }
                case 1: {
                    _cargar_frase("Eso no se puede hacer.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Quizás no se pueda hacer sobre ese objeto.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Imposible de realizar esa acción.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Tal vez esa acción no sirva. Busca un verbo parecido.", 0);
                    break; }
                case 5: {
                    _cargar_frase("¿Y si probaras cambiando la acción por un sinónimo?", 0);
                    break; }
                case 6: {
                    _cargar_frase("Lo que quieres hacer no funciona.", 0);
                    break; }
            }
        } else if (_key.equals("no_estado")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("Este objeto no tiene estado propio.", 0);
                    break; }
                case 1: {
                    _cargar_frase("Ummm...creo que no tiene ningun tipo de estado.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Imposible de averiguar su estado.", 0);
                    break; }
                case 3: {
                    _cargar_frase("No se puede conocer el estado de este objeto.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Será mejor que pruebes con otro objeto.", 0);
                    break; }
                case 5: {
                    _cargar_frase("Parece ser que conocer el estado es algo bastante difícil.", 0);
                    break; }
                case 6: {
                    _cargar_frase("Este objeto no tiene estado...por cierto, el tuyo no parece estar muy bien.", 0);
                    break; }
            }
        } else if (_key.equals("no_personaje")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("No creo que puedas mantener una conversación.", 0);
                    break; }
                case 1: {
                    _cargar_frase("¿Con quién quieres hablar?", 0);
                    break; }
                case 2: {
                    _cargar_frase("Tratas de dialogar pero no hay manera.", 0);
                    break; }
                case 3: {
                    _cargar_frase("No puedes hablar con esa persona.", 0);
                    break; }
                case 4: {
                    _cargar_frase("O no te hace caso o tratas de hablar con alguien que no existe.", 0);
                    break; }
                case 5: {
                    _cargar_frase("Será mejor que busques a alguien con quien hablar, ¿no te parece?", 0);
                    break; }
                case 6: {
                    _cargar_frase("Vale, llamaré al médico, eso de hablar con gente que no existe no debe ser bueno.", 0);
                    break; }
            }
        } else if (_key.equals("no_coger_objeto")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("¿Qué objeto quieres coger?", 0);
                    break; }
                case 1: {
                    _cargar_frase("Indica el objeto que quieres coger.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Si no me dices el objeto, dificilmente lo podrás coger.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Especifica el objeto a coger.", 0);
                    break; }
                case 4: {
                    _cargar_frase("¿Coger? ¿Coger qué?", 0);
                    break; }
                case 5: {
                    _cargar_frase("En esta oración falta el complemento directo :)", 0);
                    break; }
                case 6: {
                    _cargar_frase("¿Tengo que imaginar  el objeto a coger?", 0);
                    break; }
            }
        } else if (_key.equals("no_dar")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 7), 1, 2, 3, 4, 5, 6, 7)) {
                case 0: {
                    _cargar_frase("¿Qué objeto quieres dar?", 0);
                    break; }
                case 1: {
                    _cargar_frase("Indica el objeto que quieres dar y a quien se lo quieres dar.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Si no me dices el objeto, difícilmente lo podrás dar.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Creo que en esta frase falla algo.", 0);
                    break; }
                case 4: {
                    _cargar_frase("Tal vez indicando el objeto podriamos avanzar.", 0);
                    break; }
                case 5: {
                    _cargar_frase("Falta el objeto para dar.", 0);
                    break; }
                case 6: {
                    _cargar_frase("No creo que sirva de mucho dar algo que no tienes.", 0);
                    break; }
            }
        } else if (_key.equals("insultos")) {
            switch (BA.switchObjectToInt(Common.Rnd(1, 10), 1, 2, 3, 4, 5, 6, 7, 8, 9)) {
                case 0: {
                    _cargar_frase("Niñooooo, esa boca!!!!.", 0);
                    break; }
                case 1: {
                    _cargar_frase("Tú insultar, yo blasfemar.", 0);
                    break; }
                case 2: {
                    _cargar_frase("Con esa boquita de piñón que tienes como puedes decir semejantes palabras.", 0);
                    break; }
                case 3: {
                    _cargar_frase("Insultando no conseguirás nada.", 0);
                    break; }
                case 4: {
                    _cargar_frase("A palabras necias...oidos sordos.", 0);
                    break; }
                case 5: {
                    _cargar_frase("¿Lo único interesante que se te ocurre decir es insultar?", 0);
                    break; }
                case 6: {
                    _cargar_frase("No sabía que fueras un diccionario de insultos.", 0);
                    break; }
                case 7: {
                    _cargar_frase("Si la sapiencia se midiera por el número de insultos conocidos estarias pastando en un rebaño.", 0);
                    break; }
                case 8: {
                    _cargar_frase("Esa palabra no la reconozco. Dísela a tu estómago a ver si ella la reconoce.", 0);
                    break; }
            }
        }
        return "";
    }

    /**
     * Starts the typewriter output: it disables the input, resets the position and starts Time5
     * every 70 ms from a new line. Example: a 35-character text takes 35 ticks, about 2.45 s,
     * before the input is enabled again.
     */
    public static String _texto_automatico() throws Exception {
        mostCurrent._escritorio.setEnabled(false);
        _intposicion = 0;
        _time5.Initialize(processBA, "Time5", 70L);
        _time5.setEnabled(true);
        _rsb.Append(BA.ObjectToCharSequence("\n"));
        return "";
    }

    /**
     * Time1 serves two phases, told apart by its interval. At 24 s it fades out and hides the
     * history text and starts Time3 for 1 s. When Time3 re-arms it with 4 s, it fades out the
     * quote and attribution and starts Time2 for 1 s. Timeline from the start: quote in at 8 s,
     * text out at 24 s, Time3 at 25 s, quote out at 29 s, story at 30 s.
     */
    public static String _time1_tick() throws Exception {
        if (_time1.getInterval() == 24000L) {
            mostCurrent._anim_texto.InitializeAlpha(mostCurrent.activityBA, "", 1.0F, 0.0F);
            mostCurrent._anim_texto.setDuration(1000L);
            mostCurrent._anim_texto.Start(mostCurrent._lbl2.getObject());
            _time1.setEnabled(false);
            _time3.Initialize(processBA, "Time3", 1000L);
            _time3.setEnabled(true);
            mostCurrent._lbl2.setVisible(false);
        } else if (_time1.getInterval() == 4000L) {
            mostCurrent._anim_cita.InitializeAlpha(mostCurrent.activityBA, "", 1.0F, 0.0F);
            mostCurrent._anim_cita.setDuration(1000L);
            mostCurrent._anim_autor.InitializeAlpha(mostCurrent.activityBA, "", 1.0F, 0.0F);
            mostCurrent._anim_autor.setDuration(1000L);
            mostCurrent._anim_cita.Start(mostCurrent._lbl3.getObject());
            mostCurrent._anim_autor.Start(mostCurrent._lbl4.getObject());
            mostCurrent._lbl3.setVisible(false);
            mostCurrent._lbl4.setVisible(false);
            _time2.Initialize(processBA, "Time2", 1000L);
            _time2.setEnabled(true);
            _time1.setEnabled(false);
        }
        return "";
    }

    /**
     * Also two phases by interval. At 8 s it fades the quote and attribution in. When re-armed for
     * 1 s, it fades out the drums, builds a new label holding the story text sized to its measured
     * height, starts the flute in a loop, and scrolls the label up over 128 s; the end event of
     * that animation leads to _animacion_animationend.
     */
    public static String _time2_tick() throws Exception {
        StringUtils _su = new StringUtils();
        int _altura = 0;
        if (_time2.getInterval() == 8000L) {
            mostCurrent._anim_cita.InitializeAlpha(mostCurrent.activityBA, "", 0.0F, 1.0F);
            mostCurrent._anim_cita.setDuration(1000L);
            mostCurrent._anim_autor.InitializeAlpha(mostCurrent.activityBA, "", 0.0F, 1.0F);
            mostCurrent._anim_autor.setDuration(1000L);
            mostCurrent._anim_cita.Start(mostCurrent._lbl3.getObject());
            mostCurrent._anim_autor.Start(mostCurrent._lbl4.getObject());
            mostCurrent._lbl3.setVisible(true);
            mostCurrent._lbl4.setVisible(true);
            _time2.setEnabled(false);
        } else if (_time2.getInterval() == 1000L) {
            _time2.setEnabled(false);
            // Fading the drums blocks for about 3 s before the story label is built.
            _quitar_musica();
            mostCurrent._lbl2.Initialize(mostCurrent.activityBA, "lbl2");
            mostCurrent._lbl2.setColor(Colors.Transparent);
            mostCurrent._lbl2.setTextColor(Colors.White);
            mostCurrent._lbl2.setTypeface(TypefaceWrapper.LoadFromAssets("Chantelli.ttf"));
            if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() > 6.0) {
                mostCurrent._lbl2.setTextSize(24.0F);
            } else {
                mostCurrent._lbl2.setTextSize(16.0F);
            }
            mostCurrent._activity.AddView(mostCurrent._lbl2.getObject(), Common.PerXToCurrent(5.0F, mostCurrent.activityBA), 0,
                    Common.PerXToCurrent(90.0F, mostCurrent.activityBA), Common.PerYToCurrent(100.0F, mostCurrent.activityBA));
            mostCurrent._lbl2.setText(BA.ObjectToCharSequence("Bautiz\u00e1ronme como Pedro Alonso y, como mi nombre sugiere, soy un don nadie. Ni siquiera mis padres, que espicharon cuando era ni\u00f1o, me consagraron uno medianamente decente. Junto al apelativo, el otro atributo que me acompa\u00f1ara en vida fue el hambre. Con hambre aflor\u00e9 a este mundo y muy presente la tuve hasta mi \u00faltimo suspiro. Y si no feneciera de gana no fuere por falta de ocasiones. Confundi\u00e9ronme incluso con el zagal protagonista de cierto librillo que rondaba de forma an\u00f3nima y que tuvo mucha difusi\u00f3n en aquella \u00e9poca.\n\n\n\nEn edades de mancebo, acomet\u00edome el ingreso en un monasterio, m\u00e1s por la llamada del Ilustr\u00edsimo, por escapar de la penuria. Fingir\u00eda si dijere que durante aquellos abriles mis apetencias no mejoraron pero advirtiendo que los timoneles de la rectitud eran prestos a la carne p\u00e1rvula, decid\u00ed poner pies en polvorosa. Prefer\u00ed volver a mis habituales hambrunas y mantener mis posaderas \u00edntegras.\n\n\n\nDesde entonces, y aunque la tripa vac\u00eda es un pesado fardo, estuve aqu\u00ed y all\u00ed, vagando por esas tierras de las espa\u00f1as. Varios oficios aprend\u00ed, m\u00e1s aquellos no bien vistos fueron los m\u00e1s provechosos.\n\n\n\nQuiso la providencia cambiar mi existencia, o tal vez la patrona de la hoz se hartara de escuchar mis ruegos de compa\u00f1\u00eda eterna. El cambio comenzose a trocar cuando, en cierta villa por la que andurreaba, se plant\u00f3 una bandera del Tercio espa\u00f1ol, indicando que se abr\u00eda per\u00edodo de reclutamiento. Cre\u00eda que para ser soldado debi\u00e9rase tener unos razonamientos m\u00e1s elevados, y a m\u00ed, con franqueza, me importaban un ardite las ansias de conquista de nuestro gran reino. Pero, como no hay mejor condimento para el hambre que la esperanza, yo hubiera vendido mi alma por unos mendrugos de pan.\n\n\n\nTalmente mi relato comienza aqu\u00ed, present\u00e1ndome en el entoldado para enrolarme en el ej\u00e9rcito de su Majestad."));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl2.getObject(), BA.ObjectToCharSequence("Bautiz\u00e1ronme como Pedro Alonso y, como mi nombre sugiere, soy un don nadie. Ni siquiera mis padres, que espicharon cuando era ni\u00f1o, me consagraron uno medianamente decente. Junto al apelativo, el otro atributo que me acompa\u00f1ara en vida fue el hambre. Con hambre aflor\u00e9 a este mundo y muy presente la tuve hasta mi \u00faltimo suspiro. Y si no feneciera de gana no fuere por falta de ocasiones. Confundi\u00e9ronme incluso con el zagal protagonista de cierto librillo que rondaba de forma an\u00f3nima y que tuvo mucha difusi\u00f3n en aquella \u00e9poca.\n\n\n\nEn edades de mancebo, acomet\u00edome el ingreso en un monasterio, m\u00e1s por la llamada del Ilustr\u00edsimo, por escapar de la penuria. Fingir\u00eda si dijere que durante aquellos abriles mis apetencias no mejoraron pero advirtiendo que los timoneles de la rectitud eran prestos a la carne p\u00e1rvula, decid\u00ed poner pies en polvorosa. Prefer\u00ed volver a mis habituales hambrunas y mantener mis posaderas \u00edntegras.\n\n\n\nDesde entonces, y aunque la tripa vac\u00eda es un pesado fardo, estuve aqu\u00ed y all\u00ed, vagando por esas tierras de las espa\u00f1as. Varios oficios aprend\u00ed, m\u00e1s aquellos no bien vistos fueron los m\u00e1s provechosos.\n\n\n\nQuiso la providencia cambiar mi existencia, o tal vez la patrona de la hoz se hartara de escuchar mis ruegos de compa\u00f1\u00eda eterna. El cambio comenzose a trocar cuando, en cierta villa por la que andurreaba, se plant\u00f3 una bandera del Tercio espa\u00f1ol, indicando que se abr\u00eda per\u00edodo de reclutamiento. Cre\u00eda que para ser soldado debi\u00e9rase tener unos razonamientos m\u00e1s elevados, y a m\u00ed, con franqueza, me importaban un ardite las ansias de conquista de nuestro gran reino. Pero, como no hay mejor condimento para el hambre que la esperanza, yo hubiera vendido mi alma por unos mendrugos de pan.\n\n\n\nTalmente mi relato comienza aqu\u00ed, present\u00e1ndome en el entoldado para enrolarme en el ej\u00e9rcito de su Majestad."));
            mostCurrent._lbl2.setHeight(_altura);
            _cargar_musica_fondo("flute.mp3");
            // The translation runs from y equal to the screen height up to minus the label height,
            // so the text enters from below and leaves completely at the top.
            mostCurrent._anim_texto.InitializeTranslate(mostCurrent.activityBA, "Animacion", 0.0F,
                    Common.PerYToCurrent(100.0F, mostCurrent.activityBA),
                    Common.PerXToCurrent(0.0F, mostCurrent.activityBA), -mostCurrent._lbl2.getHeight());
            mostCurrent._anim_texto.setDuration(128000L);
            mostCurrent._lbl2.setVisible(true);
            mostCurrent._anim_texto.Start(mostCurrent._lbl2.getObject());
        }
        return "";
    }

    /**
     * Re-arms Time1 with a 4000 ms interval, which _time1_tick reads to choose its second phase,
     * and then stops Time3.
     */
    public static String _time3_tick() throws Exception {
        _time1.Initialize(processBA, "Time1", 4000L);
        _time1.setEnabled(true);
        _time3.setEnabled(false);
        return "";
    }

    /**
     * Appends the next character of _strautomatic and resizes and scrolls the same way as
     * _cargar_frase. When every character is printed, it stops the timer and enables the input. In
     * voice mode each character is queued for speech on its own.
     */
    public static String _time5_tick() throws Exception {
        StringUtils _su = new StringUtils();
        int _altura = 0;
        if (_strautomatic.length() == _intposicion) {
            _time5.setEnabled(false);
            mostCurrent._escritorio.setEnabled(true);
        } else {
            // substring(i, i + 1) takes exactly one character.
            _strtext.Initialize(BA.ObjectToCharSequence(_strautomatic.substring(_intposicion, _intposicion + 1)));
            _intposicion = _intposicion + 1;
            _rsb.Append(BA.ObjectToCharSequence(_strtext.getObject()));
            mostCurrent._lbl1.setText(BA.ObjectToCharSequence(_rsb.getObject()));
            _altura = _su.MeasureMultilineTextHeight(mostCurrent._lbl1.getObject(), BA.ObjectToCharSequence(_rsb.getObject()));
            mostCurrent._lbl1.setHeight(_altura);
            mostCurrent._scroll.getPanel().setHeight(mostCurrent._lbl1.getHeight());
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            Common.DoEvents();
            mostCurrent._scroll.setScrollPosition(mostCurrent._scroll.getPanel().getHeight());
            if (_boolvoz) {
                _pronunciar_texto(BA.ObjectToString(_strtext), false);
            }
        }
        return "";
    }

    /**
     * Closes the double-Back window 3 s after the first press.
     */
    public static String _timeback_tick() throws Exception {
        _intbackbuttoncounter = 0;
        _timeback.setEnabled(false);
        return "";
    }

    /**
     * Receives the recognized phrases when voice mode listens, and does nothing on failure.
     * Outside a dialogue the first candidate is put in the input and sent as if Enter were
     * pressed. In a dialogue the first, or else the second, candidate is used only if it is '1' to
     * '4', because _comprobar_linea parses dialogue lines as numbers; otherwise the game says
     * aloud, interrupting, that the number was not understood.
     */
    public static String _vr_result(boolean _success, List _textos) throws Exception {
        if (_success) {
            if (!_booldialogo) {
                mostCurrent._escritorio.setText(BA.ObjectToCharSequence(_textos.Get(0)));
                _escritorio_enterpressed();
            } else {
                if (_textos.Get(0).equals("1") || _textos.Get(0).equals("2") || _textos.Get(0).equals("3") || _textos.Get(0).equals("4")) {
                    mostCurrent._escritorio.setText(BA.ObjectToCharSequence(_textos.Get(0)));
                    _escritorio_enterpressed();
                } else {
                    if (_textos.getSize() > 1 && (_textos.Get(1).equals("1") || _textos.Get(1).equals("2") || _textos.Get(1).equals("3") || _textos.Get(1).equals("4"))) {
                        mostCurrent._escritorio.setText(BA.ObjectToCharSequence(_textos.Get(1)));
                        _escritorio_enterpressed();
                    } else {
                        _pronunciar_texto("No he entendido correctamente el número de respuesta", true);
                    }
                }
            }
        }
        return "";
    }
}
