// Stand-in for RxGalleryFinal's ImageCropBean (not served): a picked image and its cropped copy.
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean {

    private final String originalPath;
    private final String cropPath;

    public ImageCropBean(String originalPath, String cropPath) {
        this.originalPath = originalPath;
        this.cropPath = cropPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The cropped copy, or null when cropping was not asked for. */
    public String getCropPath() {
        return cropPath;
    }
}
