package com.meltaza.doutu;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static final String FOLDER = "doutu";

    /**
     * A new file for the camera photo. Null when the app's folder can't be made.
     */
    public static File genEditFile() {
        return getEmptyFile("IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A file of this name in the app's folder under the public Pictures directory, which is made when
     * missing. Null when it can't be made.
     */
    public static File getEmptyFile(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name);
    }
}
