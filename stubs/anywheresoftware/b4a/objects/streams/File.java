// Stand-in for the B4A runtime's File: files in folders and in the APK's assets. A file name may
// start with '/', and is then joined under the folder.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class File {
    private static final String ASSETS = "AssetsDir";

    /** A marker that stands for the APK's assets. */
    public static String getDirAssets() {
        return ASSETS;
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static InputStream OpenInput(String dir, String fileName) throws IOException {
        if (dir.equals(ASSETS)) {
            return BA.applicationContext.getAssets().open(fileName);
        }
        return new FileInputStream(new java.io.File(dir, fileName));
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        InputStream in = OpenInput(dirSource, fileSource);
        try {
            OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget));
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static boolean Exists(String dir, String fileName) {
        // Checks only the file system, so with getDirAssets() this stub looks for a real folder
        // named by the marker, unlike B4A, where File.Exists also finds files in the assets.
        return new java.io.File(dir, fileName).exists();
    }

    public static boolean IsDirectory(String dir, String fileName) {
        return new java.io.File(dir, fileName).isDirectory();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    /** One item a line. */
    public static void WriteList(String dir, String fileName, List list) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8);
        try {
            for (int i = 0; i < list.getSize(); i++) {
                out.write(String.valueOf(list.Get(i)) + "\n");
            }
        } finally {
            out.close();
        }
    }

    /** The lines of the file, as Strings. */
    public static List ReadList(String dir, String fileName) throws IOException {
        List list = new List();
        list.Initialize();
        // Reads only from the file system, unlike B4A, where File.ReadList also reads files from
        // the assets.
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new java.io.File(dir, fileName)),
                StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                list.Add(line);
            }
        } finally {
            in.close();
        }
        return list;
    }
}
