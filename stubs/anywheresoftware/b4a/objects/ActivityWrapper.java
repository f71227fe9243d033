// Stand-in for the B4A runtime's ActivityWrapper: the activity's root layout, and LoadLayout, which
// inflates an Android layout resource by name and binds each view with id x to main's field _x.
package anywheresoftware.b4a.objects;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ActivityWrapper extends PanelWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
        innerInitialize(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        innerInitialize(ba, eventName);
    }

    @SuppressWarnings("unchecked")
    public void LoadLayout(String layoutFile, BA ba) throws Exception {
        Resources res = ba.context.getResources();
        int id = res.getIdentifier(layoutFile, "layout", ba.context.getPackageName());
        ViewGroup loaded = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null);
        while (loaded.getChildCount() > 0) {
            View child = loaded.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            loaded.removeView(child);
            // B4A loads a designer layout file from the assets and keeps each view's position
            // there; this stub puts every view at 0,0 and keeps only its size.
            view.addView(child, new BALayout.LayoutParams(0, 0, lp.width, lp.height));
            String name = res.getResourceEntryName(child.getId());
            ViewWrapper<View> wrapper = (ViewWrapper<View>) ba.activity.getClass().getField("_" + name).get(ba.activity);
            wrapper.setObject(child);
            wrapper.innerInitialize(ba, name);
        }
    }

    public void RemoveAllViews() {
        view.removeAllViews();
    }

    public void Finish() {
        ba.activity.finish();
    }
}
