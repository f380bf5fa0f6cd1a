/*
 * Picks a root folder for the app's files and hands out named subfolders under it. When external
 * storage is mounted it uses the app-specific external files folder and creates it if missing;
 * when storage is not mounted, or that folder cannot be obtained, it falls back to the app's
 * private internal folder made by getDir.
 */
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileRepository {
    
    private Context context;
    
    private File directory;

    /**
     * 初始化文件目录仓库
     * @param context
     * @param directoryName 仓库根目录名称
     */
    public FileRepository(Context context, String directoryName){
        this.context = context;
        resolveDirectory(directoryName);
    }
    
    /**
     * getExternalStorageState decides the branch; any state other than MEDIA_MOUNTED goes straight
     * to internal storage.
     */
    private void resolveDirectory(String directoryName){
        String state = android.os.Environment.getExternalStorageState();
        if(state.equals(android.os.Environment.MEDIA_MOUNTED)){
            //has sdcard
            directory = context.getExternalFilesDir(directoryName);
            // getExternalFilesDir can return null when the external storage cannot be used, so the
            // private internal folder takes over.
            if(directory == null){
                directory = context.getDir(directoryName, Context.MODE_PRIVATE);
            }
            else{
                if(!directory.exists() || !directory.isDirectory()){
                    // mkdir makes only the final path level, which is enough since the parent is
                    // the app's own external folder.
                    directory.mkdir();
                }
            }
        }
        else{
            directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        }
    }
    
    public File getDirectory(){
        return this.directory;
    }
    
    /**
     * Creates the named folder one level under the root if it is missing, then returns it as a
     * File.
     */
    public File getSubDirectory(String subDirectoryName){
        File subDirectory = new File(this.directory, subDirectoryName);
        if(!subDirectory.exists() || !subDirectory.isDirectory()){
            subDirectory.mkdir();
        }
        return subDirectory;
    }
}
