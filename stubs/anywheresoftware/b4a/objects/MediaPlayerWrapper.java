// Stand-in for the B4A runtime's MediaPlayerWrapper: an Android MediaPlayer.
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class MediaPlayerWrapper {
    private MediaPlayer player;

    public void Initialize() {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
    }

    /**
     * Dir is always a folder path; B4A also loads files from its assets folder.
     */
    public void Load(String dir, String fileName) throws IOException {
        player.reset();
        player.setDataSource(new File(dir, fileName).getPath());
        player.prepare();
    }

    public void Play() {
        player.start();
    }

    public void Stop() {
        player.stop();
    }

    public void SetVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }
}
