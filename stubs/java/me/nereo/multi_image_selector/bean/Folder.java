// Stand-in for MultiImageSelector's bean.Folder as the project's copy had it (not in the tree): one
// directory of images; two folders are the same when their paths are.
package me.nereo.multi_image_selector.bean;

import java.util.List;

public class Folder {

    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Folder)) {
            return false;
        }
        String other = ((Folder) o).path;
        return path == null ? other == null : path.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
