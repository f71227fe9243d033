// Stand-in for the B4A Audio library's VideoViewWrapper: an Android VideoView.
package anywheresoftware.b4a.audio;

import android.widget.MediaController;
import android.widget.VideoView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.io.File;

public class VideoViewWrapper extends ViewWrapper<VideoView> {
    public void Initialize(BA ba, String eventName) {
        initializeNew(ba, new VideoView(ba.context), eventName);
    }

    /**
     * Dir is always a folder; B4A loads a URL when dir is "http".
     */
    public void LoadVideo(String dir, String fileName) {
        view.setVideoPath(new File(dir, fileName).getPath());
    }

    public void setMediaControllerEnabled(boolean enabled) {
        view.setMediaController(enabled ? new MediaController(view.getContext()) : null);
    }

    public void Play() {
        view.start();
    }
}
