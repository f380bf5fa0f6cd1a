// Stand-in for the project's copied MultiImageSelector utils.TemporaryDir (not in the tree): files
// in the app's "temp" directory (see FileRepository).
package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;

public class TemporaryDir extends FileRepository {

    public TemporaryDir(Context context) {
        super(context, "temp");
    }

    public File getFile(String name) {
        return new File(getDirectory(), name);
    }
}
