/*
 * Declares the home screen's two sides as nested interfaces. View holds the screen's reactions:
 * progress, dialogs, rent and return results, update prompts and map drawing. Presenter holds the
 * actions the screen asks for: renting, locking, returning, Bluetooth, updates, messages and area
 * overlays. Each side gets the other through setPresenter and setView, so both links exist only
 * after those calls. The map-drawing View methods hand the created Marker, Polygon or Polyline
 * back to their caller.
 */
package com.oblefen.meng.activity.main;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.http.Error;

import java.io.File;
import java.util.List;

/**
 * Home screen contract between MainActivity (View) and MainPresenter (Presenter).
 */
public interface MainContract {

    /**
     * Screen-side callbacks. Most return nothing, but the map-drawing methods and isDialogShowing
     * give a value back to the caller.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void showProgress(int progress);

        void showDownload();

        void showDownloadFailed();

        void showDownloadSuccess();

        void finishActivity();

        void showNotProvideBle();

        /**
         * Gets a ready-made display string together with a separate total in seconds as a long.
         */
        void showTimerUp(String show, long totalSecond);

        void showNotInArea();

        void hideLoadingDialog();

        void showOpenAndLockToOrigin();

        void showLocationFailedAndLock();

        void showLocationFailedAndOpen();

        void changeStartAndCloseUi(boolean opened);

        void showLockSuccess();

        void showOpening();

        void showOpenSuccess();

        void showConnectingBleStatus();

        void showCheckingBleStatus();

        void showGetOrderFailed();

        void showOpenBle();

        void showIsConnecting();

        void showLoadingDialogForRenting();

        void showInfo(String info);

        void showGetOrderSuccess(Order order);

        /**
         * Error here is the app's com.oblefen.meng.http.Error, not java.lang.Error, because the
         * single-type import shadows the java.lang name.
         */
        void showRentFailed(int code, Error error);

        Marker showMarkerOnMap(Bicycle bicycle);

        /**
         * Overload of the method above that also passes the charge mode taken from a nearby-bike
         * result.
         */
        Marker showMarkerOnMap(Bicycle bicycle, BicycleNear.ChargeModeBean chargeMode);

        void showCheckRentNotLogin();

        void showCheckRentNoRegister();

        void showCheckRentNoDeposit();

        void showCheckRentNoMoney();

        void showCheckRentNotLocated();

        void showDialogToRent();

        void showLocateFailed();

        void bleDisconnectAsReturning();

        void showNetWorkError();

        void showLoadingDialogForReturning();

        void showCorrectedReturnArea();

        void doSearchBicycle();

        /**
         * Takes fully built PolygonOptions rather than raw points, unlike showPolylineOnMap below,
         * which takes a LatLng list.
         */
        Polygon showPolygonOnMap(PolygonOptions options);

        Polyline showPolylineOnMap(List<LatLng> points);

        Marker showMarkerStopPointOnMap(LatLng latLng);

        Marker showMarkerBicycleStationOnMap(LatLng latLng);

        /**
         * The four update prompts differ on two axes, install versus download and plain versus
         * forced; each receives the Version and the APK File.
         */
        void showInstallUpdate(Version version, File apkFile);

        void showForcedInstallUpdate(Version version, File apkFile);

        void showDownloadUpdate(Version version, File apkFile);

        void showForcedDownloadUpdate(Version version, File apkFile);

        void showDialogToReturn();

        void showReturnFailed();

        /**
         * Overload that lets the caller supply the failure text instead of a fixed one.
         */
        void showReturnFailed(String message);

        void showUnReadMsg(List<Message> messages, boolean fromServer);

        boolean isDialogShowing();

        Marker showSearchedSuccess(Bicycle bicycle);

        void showBicycleNotExist();

        void showLockingCar();

        void openBluetooth();

        void showConnectSuccess();

        void showHaveReturnedCar();

        void clearRentLayout();

        void showReturnSuccess();
    }

    /**
     * Actions the view triggers. Only isLocateReady, isAvailable and isAreaLoaded (boolean) and
     * getCurrentPlate (String) return values.
     */
    interface Presenter {
        void call();

        void destroy();

        boolean isLocateReady();

        void loadCurrentOrder();

        void removeSearchedMarker();

        void setView(View view);

        void uploadPushToken();

        void onOpenClicked();

        void stopBicycleAndLock();

        void lockBicycle();

        void cancelRentTimer();

        void loadBroadcastSounds();

        void rentBicycle();

        void reconnectBle();

        void checkRentAllowed();

        void startReturn();

        boolean isAvailable();

        boolean isAreaLoaded();

        void checkCorrectedReturnArea();

        void drawAreaOverlays();

        void addDailyScore();

        void loadNearbyBicycles();

        String getCurrentPlate();

        void searchBicycleRemote();

        void checkAppUpdate();

        void startReturnFlow();

        void clearAreaOverlays();

        void checkBluetoothEnabled();

        void reportOrderError();

        void loadAreaAndLocations(boolean showReturnDialog);

        /**
         * Write side of the flag that isLocateReady exposes.
         */
        void setLocateReady(boolean ready);

        void setSharedPageFlag(boolean flag);

        void showUnreadMessages();

        void startBicycleOnline();

        void searchBicycleByPlate(String plate);

        void lockCar();

        void submitReturn(boolean forcePendLock);

        void bindUpdateService(boolean finishOnDownload);

        void showSearchedBicycle(Bicycle bicycle);

        void fetchUnreadMessages(int lastMessageId);

        void disconnectBle();

        void markMessagesRead(List<Message> messages);

        void parseMarkerBicycle(Marker marker);
    }
}
