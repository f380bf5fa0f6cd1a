// Stand-in for RxGalleryFinal's RxGalleryFinalApi (not served): where pictures and crops are
// saved, and who is told of a crop.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryFinalApi {

    private static RxGalleryFinalApi instance;
    static String imageDir = "RxGalleryFinal";
    static String cropDir = "RxGalleryFinal/crop";
    static IRadioImageCheckedListener cropListener;

    public static synchronized RxGalleryFinalApi getInstance(Activity activity) {
        if (instance == null) {
            instance = new RxGalleryFinalApi();
        }
        return instance;
    }

    public static void setImgSaveRxSDCard(String dir) {
        imageDir = dir;
    }

    public static void setImgSaveRxCropSDCard(String dir) {
        cropDir = dir;
    }

    public RxGalleryFinalApi onCropImageResult(IRadioImageCheckedListener listener) {
        cropListener = listener;
        return this;
    }
}
