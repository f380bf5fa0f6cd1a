// Stand-in for RxGalleryFinal's IRadioImageCheckedListener (not served): told of each crop.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

    /** t is the cropped image file. */
    void cropAfter(Object t);

    boolean isActivityFinish();
}
