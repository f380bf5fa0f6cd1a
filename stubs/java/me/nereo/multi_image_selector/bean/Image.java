// Stand-in for MultiImageSelector's bean.Image as the project's copy had it (not in the tree): a picked
// image's path and name, and whether it is selected.
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class Image implements Serializable {

    public String path;
    public String name;
    public boolean isSeleted;

    public Image(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public void setIsSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }
}
