// Stand-in for the B4A runtime's ScrollViewWrapper: a ScrollView holding one absolute panel of the
// given height.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    private final PanelWrapper panel = new PanelWrapper();

    public void Initialize(BA ba, int height) {
        initializeNew(ba, new ScrollView(ba.context), "");
        BALayout layout = new BALayout(ba.context);
        view.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        panel.setObject(layout);
    }

    public PanelWrapper getPanel() {
        return panel;
    }

    /**
     * Jumps at once, unlike B4A's ScrollPosition, which scrolls smoothly.
     */
    public void setScrollPosition(int position) {
        view.scrollTo(0, position);
    }
}
