// Stand-in for the RichString library: a SpannableStringBuilder, and RichString, whose Color2
// colours the text between each pair of markers and removes the markers.
package anywheresoftware.b4a.agraham.richstring;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class RichStringBuilder {
    private SpannableStringBuilder builder;

    public void Initialize() {
        builder = new SpannableStringBuilder();
    }

    public void Append(CharSequence text) {
        builder.append(text);
    }

    public CharSequence getObject() {
        return builder;
    }

    public static class RichString {
        private SpannableStringBuilder text;

        public void Initialize(CharSequence text) {
            this.text = new SpannableStringBuilder(text);
        }

        public void Color2(int color, String marker) {
            int start = text.toString().indexOf(marker);
            while (start != -1) {
                int end = text.toString().indexOf(marker, start + marker.length());
                if (end == -1) {
                    return;
                }
                text.delete(end, end + marker.length());
                text.delete(start, start + marker.length());
                end -= marker.length();
                text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.toString().indexOf(marker, end);
            }
        }

        public CharSequence getObject() {
            return text;
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}
