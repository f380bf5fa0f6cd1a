/*
 * Static facade that keeps app state in the single PublicPreferences file under the fixed keys
 * declared below. Flags, numbers and plain strings pass straight through to AbstractPreferences.
 * The user, order, rental model and withdraw account are stored as Gson JSON and parsed again on
 * every read, so each getter returns a new object and any change must be saved back explicitly. A
 * string of digits under show_mx_model holds one flag per index.
 */
package com.oblefen.meng.preference;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oblefen.meng.bean.EverRentRecord;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.RentalModel;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.bean.ZgxMyInfo;

import java.util.List;

public class PreferencesUtil {
    /**
     * All of these keys live in the same shared file. Renaming a key leaves values already stored
     * under the old name unread.
     */
    private static final String USER_KEY = "user";
    private static final String IS_LOGIN_KEY = "is_login";
    private static final String GUIDE_KEY = "is_guide";
    private static final String IS_EVER_RENT_AT_DEVICE_KEY = "is_ever_rent_at_device";
    private static final String FIRST_SEARCH_DATE_KEY = "first_search_date";
    private static final String ENTER_DATE_KEY = "enter_date";
    private static final String RENT_TYPE_AT_LAST_KEY = "rent_type_at_last";
    private static final String ORDER_KEY = "order";
    private static final String UPLOAD_DEVICE_TOKEN_KEY = "is_upload_device_token";
    private static final String OLD_VERSION_KEY = "old_version";
    private static final String WALLET_USER_DATA_KEY = "wallet_user_data";
    private static final String ZGX_WITHDRAW_ACCOUNT_KEY = "zgx_withdraw_account";
    private static final String ZGX_MY_CAR_KEY = "zgx_my_car";
    private static final String ZGX_WALLET_KEY = "zgx_wallet";
    private static final String SHOW_MX_MODEL_KEY = "show_mx_model";
    private static final String VOICE_KEY = "voice";
    private static final String RENTAL_MONEY_KEY = "rental_money";

    public static void setUploadDeviceToken(Context context, boolean isUpload) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setBoolean(UPLOAD_DEVICE_TOKEN_KEY, isUpload);
    }

    public static boolean isUploadDeviceToken(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // Reads false until setUploadDeviceToken has stored a value.
        return preferences.getBoolean(UPLOAD_DEVICE_TOKEN_KEY, false);
    }

    public static void setGuide(Context context, boolean isGuide) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setBoolean(GUIDE_KEY, isGuide);
    }

    public static boolean isGuide(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getBoolean(GUIDE_KEY, false);
    }

    /**
     * The caller passes an already serialized JSON array, which getEverRentRecords parses into
     * EverRentRecord objects.
     */
    public static void setEverRentAtDevice(Context context, String array) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setString(IS_EVER_RENT_AT_DEVICE_KEY, array);
    }

    public static List<EverRentRecord> getEverRentRecords(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        String array = preferences.getString(IS_EVER_RENT_AT_DEVICE_KEY);
        // Gson returns null for a null string, so when nothing is stored the caller gets null
        // rather than an empty list.
        return new Gson().fromJson(array, new TypeToken<List<EverRentRecord>>() {
        }.getType());
    }

    public static void setFirstSearchDate(Context context, String date) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setString(FIRST_SEARCH_DATE_KEY, date);
    }

    public static String getFirstSearchDate(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getString(FIRST_SEARCH_DATE_KEY);
    }

    public static void setEnterDate(Context context, String date) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setString(ENTER_DATE_KEY, date);
    }

    public static String getEnterDate(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getString(ENTER_DATE_KEY);
    }

    public static boolean isLogin(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getBoolean(IS_LOGIN_KEY, false);
    }

    public static void setLogin(Context context, boolean isLogin) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setBoolean(IS_LOGIN_KEY, isLogin);
    }

    public static void setRentTypeAtLast(Context context, int type) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setInt(RENT_TYPE_AT_LAST_KEY, type);
    }

    /**
     * Returns 0 when no rent type has been stored.
     */
    public static int getRentTypeAtLast(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getInt(RENT_TYPE_AT_LAST_KEY);
    }

    public static Order getOrder(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // The null check skips parsing when no order is stored. The string is read twice, once for
        // the check and once to parse.
        return preferences.getString(ORDER_KEY) != null ? new Gson().fromJson(preferences.getString(ORDER_KEY), Order.class) : null;
    }

    public static void saveOrder(Context context, Order order) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // A null order is ignored and the previously stored order stays; clearOrder is the way to
        // remove it.
        if (order != null) {
            preferences.setString(ORDER_KEY, new Gson().toJson(order));
        }
    }

    public static void clearOrder(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.remove(ORDER_KEY);
    }

    public static void saveRentalModel(Context context, RentalModel rentalModel) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        if (rentalModel != null) {
            preferences.setString(RENTAL_MONEY_KEY, new Gson().toJson(rentalModel));
        }
    }

    /**
     * There is no null guard here: with nothing stored Gson returns null, and malformed JSON
     * raises the declared JsonSyntaxException.
     */
    public static RentalModel getRentalModel(Context context) throws JsonSyntaxException {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        String rentals = preferences.getString(RENTAL_MONEY_KEY);
        return new Gson().fromJson(rentals, RentalModel.class);
    }

    public static void saveUser(Context context, User user) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // A null user leaves the stored user in place; clearUser removes it.
        if (user != null) {
            preferences.setString(USER_KEY, new Gson().toJson(user));
        }
    }

    public static void clearUser(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.remove(USER_KEY);
    }

    public static User getUser(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // Returns null until saveUser has run. Otherwise it parses the stored JSON, which
        // UserModel and similar callers then modify and save back.
        return preferences.getString(USER_KEY) != null ? new Gson().fromJson(preferences.getString(USER_KEY), User.class) : null;
    }

    public static void setWalletUserData(Context context, String data) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // Stored as a raw string with no parsing; getWalletUserData returns it unchanged, or null
        // if it was never set.
        preferences.setString(WALLET_USER_DATA_KEY, data);
    }

    public static void setOldVersion(Context context, String data) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setString(OLD_VERSION_KEY, data);
    }


    public static String getOldVersion(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getString(OLD_VERSION_KEY);
    }


    public static String getWalletUserData(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getString(WALLET_USER_DATA_KEY);
    }

    /**
     * 读取保存的当前用户的所有车辆
     *
     * @param context Context
     */
    public static List<ZgxBicycle> getZgxMyCars(Context context) {
        // Parses the JSON array written by setZgxMyCar and returns null when nothing has been
        // stored.
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        String cars = preferences.getString(ZGX_MY_CAR_KEY);
        return new Gson().fromJson(cars, new TypeToken<List<ZgxBicycle>>() {
        }.getType());
    }

    /**
     * 保存当前用户的所有车辆
     *
     * @param context Context
     * @param car     car
     */
    public static void setZgxMyCar(Context context, String car) {
        // The caller must pass JSON for a list of ZgxBicycle so that getZgxMyCars can parse it.
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setString(ZGX_MY_CAR_KEY, car);
    }


    /*
     * 将 show_mx_model 中第 i 位标记为 1
     * */
    public static void markShowMxModel(Context context, int i) {
        // A missing value starts as "000". For example, "000" with i = 1 becomes "010". With the
        // default string, i from 0 to 2 sets one digit.
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        String showMxModel = preferences.getString(SHOW_MX_MODEL_KEY);
        if (showMxModel == null) {
            showMxModel = "000";
        }
        StringBuilder showMxModelBuilder = new StringBuilder(showMxModel);
        showMxModelBuilder.replace(i, i + 1, "1");
        preferences.setString(SHOW_MX_MODEL_KEY, showMxModelBuilder.toString());
    }

    public static int getShowMxModelFlag(Context context, int i) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        String showMxModel = preferences.getString(SHOW_MX_MODEL_KEY);
        if (showMxModel == null) {
            showMxModel = "000";
        }
        // Converts the digit at i to an int. For example, "010" with i = 1 gives 1 and with i = 0
        // gives 0. An index past the string's end throws StringIndexOutOfBoundsException.
        char c = showMxModel.charAt(i);
        return c - '0';
    }


    /**
     * 保存提现账户
     *
     * @param context Context
     * @param accountsBean accountsBean
     */
    public static void saveWithdrawAccount(Context context, ZgxMyInfo.AccountsBean accountsBean) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // A null account is ignored, which keeps the previously saved one.
        if (accountsBean != null) {
            preferences.setString(ZGX_WITHDRAW_ACCOUNT_KEY, new Gson().toJson(accountsBean));
        }
    }

    /**
     * 获取提现账户
     *
     * @param context Context
     */
    public static ZgxMyInfo.AccountsBean getWithdrawAccount(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        // Returns null when no account is stored; otherwise it returns a newly parsed
        // AccountsBean.
        return preferences.getString(ZGX_WITHDRAW_ACCOUNT_KEY) != null ? new Gson()
                .fromJson(preferences.getString(ZGX_WITHDRAW_ACCOUNT_KEY), ZgxMyInfo.AccountsBean.class) : null;
    }

    /**
     * 保存用户钱包余额
     *
     * @param context Context
     * @param money   money
     */
    public static void setWalletBalance(Context context, float money) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        preferences.setFloat(ZGX_WALLET_KEY, money);
    }

    /**
     * Reads 0.0 when no balance has been stored.
     */
    public static float getWalletBalance(Context context) {
        AbstractPreferences preferences = PublicPreferences.getInstance(context);
        return preferences.getFloat(ZGX_WALLET_KEY);
    }
}
