// Stand-in for the B4A runtime's EditTextWrapper: an EditText whose keyboard action raises
// eventName_enterpressed.
package anywheresoftware.b4a.objects;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    public static final int INPUT_TYPE_NUMBERS = InputType.TYPE_CLASS_NUMBER;
    public static final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT;

    @Override
    public void innerInitialize(final BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        final String event = eventName.toLowerCase(BA.cul) + "_enterpressed";
        if (ba.subExists(event)) {
            view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                    ba.raiseEvent(EditTextWrapper.this, event);
                    return true;
                }
            });
        }
    }

    public void setInputType(int type) {
        view.setInputType(type);
    }

    public int getInputType() {
        return view.getInputType();
    }
}
