// Stand-in for the B4A TTS library (its package is spelled so): Android's TextToSpeech.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;

import anywheresoftware.b4a.BA;

public class TTS {
    private TextToSpeech tts;

    public void Initialize(BA ba, String eventName) {
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(ba.context, null);
    }

    public boolean IsInitialized() {
        return tts != null;
    }

    public void Speak(String text, boolean clearQueue) {
        tts.speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "tts");
    }

    public void Stop() {
        tts.stop();
    }
}
