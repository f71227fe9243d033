// Stand-in for the B4A runtime's AnimationWrapper: Android view animations whose end raises
// eventName_animationend when the event name is not empty.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import anywheresoftware.b4a.BA;

public class AnimationWrapper {
    private Animation animation;

    /**
     * Only alpha and translate animations are offered here. B4A's Animation also has rotate and
     * scale forms and repeat settings.
     */
    public void InitializeAlpha(BA ba, String eventName, float fromAlpha, float toAlpha) {
        animation = new AlphaAnimation(fromAlpha, toAlpha);
        listen(ba, eventName);
    }

    public void InitializeTranslate(BA ba, String eventName, float fromDX, float fromDY, float toDX, float toDY) {
        animation = new TranslateAnimation(fromDX, toDX, fromDY, toDY);
        listen(ba, eventName);
    }

    private void listen(final BA ba, String eventName) {
        if (eventName.length() == 0) {
            return;
        }
        final String event = eventName.toLowerCase(BA.cul) + "_animationend";
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // Only the end raises an event.
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                // Only the end raises an event.
            }

            @Override
            public void onAnimationEnd(Animation a) {
                ba.raiseEventFromUI(AnimationWrapper.this, event);
            }
        });
    }

    public void setDuration(long duration) {
        animation.setDuration(duration);
    }

    public void Start(View view) {
        view.startAnimation(animation);
    }
}
