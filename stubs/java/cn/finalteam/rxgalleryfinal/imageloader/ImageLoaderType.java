// Stand-in for RxGalleryFinal's ImageLoaderType (not served).
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    PICASSO
}
