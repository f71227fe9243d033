// Stand-in for the B4A runtime's Common keywords: only the members main.java calls, working through
// Android's own API.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

public class Common {
    public static float Density = 1;
    private static final Random random = new Random();
    // The queue's head, a message's due time and successor and the queue's next(), which DoEvents
    // reaches by reflection. Looked up once: DoEvents runs in busy waits.
    private static Field queueHead;
    private static Field messageWhen;
    private static Field messageNext;
    private static Method queueNext;

    /** A loaded bitmap. */
    public static class BitmapWrapper {
        private final Bitmap bitmap;

        BitmapWrapper(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getObject() {
            return bitmap;
        }
    }

    /** The device's screen, as GetDeviceLayoutValues gives it. */
    public static class LayoutValues {
        private final DisplayMetrics metrics;

        LayoutValues(DisplayMetrics metrics) {
            this.metrics = metrics;
        }

        /** The diagonal in inches. */
        public double getApproximateScreenSize() {
            return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
        }
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox.show(new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).create());
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Finishes the current activity and ends the process. */
    public static void ExitApplication() {
        Activity current = BA.getCurrentActivity();
        if (current != null) {
            current.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getWidth());
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (percent / 100 * ba.vg.getHeight());
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * BALayout.getDeviceScale());
    }

    /** min to max - 1. */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        for (Object o : array) {
            list.Add(o);
        }
        return list;
    }

    public static BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        InputStream in = File.OpenInput(dir, fileName);
        try {
            return new BitmapWrapper(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        return new LayoutValues(ba.context.getResources().getDisplayMetrics());
    }

    /**
     * Runs the main looper's messages that are due now, and returns when none is left. It never
     * waits: a message due later than the call ends it. Behind a sync barrier, as the looper does,
     * it runs only the asynchronous messages, such as the layout pass that gives a view its new
     * size.
     */
    public static void DoEvents() throws Exception {
        long now = SystemClock.uptimeMillis();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        if (queueNext == null) {
            queueHead = MessageQueue.class.getDeclaredField("mMessages");
            queueHead.setAccessible(true);
            messageWhen = Message.class.getDeclaredField("when");
            messageWhen.setAccessible(true);
            messageNext = Message.class.getDeclaredField("next");
            messageNext.setAccessible(true);
            queueNext = MessageQueue.class.getDeclaredMethod("next");
            queueNext.setAccessible(true);
        }
        while (true) {
            Message head;
            synchronized (queue) {
                head = (Message) queueHead.get(queue);
                if (head != null && head.getTarget() == null) {
                    do {
                        head = (Message) messageNext.get(head);
                    } while (head != null && !head.isAsynchronous());
                }
                if (head == null || (long) messageWhen.get(head) > now) {
                    return;
                }
            }
            Message m = (Message) queueNext.invoke(queue);
            m.getTarget().dispatchMessage(m);
        }
    }
}
