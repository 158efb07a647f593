/*
 * Resolves files inside one app folder at the root of external storage, creating the folder and
 * the file on demand.
 */
package cn.com.norbelix.NorbeLix.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final String ROOT_DIRECTORY_NAME="CloudMusic";


    public static File getRootDirectoryFile(){
        File file = new File(Environment.getExternalStorageDirectory(),ROOT_DIRECTORY_NAME);
        if (!file.exists()){
            file.mkdir();
        }
        return file;
    }

    /**
     * On IOException the trace is printed and the File is still returned, though it may not exist
     * on disk.
     */
    public static File getFile(String fileName){
        File file = new File(getRootDirectoryFile(),fileName);
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
