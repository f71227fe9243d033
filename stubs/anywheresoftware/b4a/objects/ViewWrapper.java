// Stand-in for the B4A runtime's ViewWrapper: the base of every view wrapper. Geometry lives in the
// view's layout params, so it reads back at once, before any layout pass.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> {
    public static int lastId;
    protected T view;

    public T getObject() {
        return view;
    }

    public void setObject(T view) {
        this.view = view;
    }

    /** Wraps a view made in code, with a new id. */
    protected void initializeNew(BA ba, T newView, String eventName) {
        newView.setId(++lastId);
        setObject(newView);
        innerInitialize(ba, eventName);
    }

    /** A click raises eventName_click, where that sub exists. */
    public void innerInitialize(final BA ba, String eventName) {
        final String event = eventName.toLowerCase(BA.cul) + "_click";
        if (ba.subExists(event)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ba.raiseEvent(ViewWrapper.this, event);
                }
            });
        }
    }

    private BALayout.LayoutParams params() {
        return (BALayout.LayoutParams) view.getLayoutParams();
    }

    public void setLeft(int left) {
        params().left = left;
        view.requestLayout();
    }

    public void setTop(int top) {
        params().top = top;
        view.requestLayout();
    }

    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public int getHeight() {
        return view.getLayoutParams().height;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void setColor(int color) {
        view.setBackgroundColor(color);
    }

    public void BringToFront() {
        view.bringToFront();
    }

    public void RequestFocus() {
        view.requestFocus();
    }

    public void RemoveView() {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
