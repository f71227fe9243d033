// Stand-in for the B4A runtime's Timer: while enabled, raises eventName_tick every interval on
// BA.handler.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private Runnable tick;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == (tick != null)) {
            return;
        }
        if (!enabled) {
            BA.handler.removeCallbacks(tick);
            tick = null;
            return;
        }
        tick = new Runnable() {
            @Override
            public void run() {
                if (tick != this) {
                    return;
                }
                BA.handler.postDelayed(this, interval);
                ba.raiseEvent(Timer.this, event);
            }
        };
        BA.handler.postDelayed(tick, interval);
    }

    public long getInterval() {
        return interval;
    }
}
