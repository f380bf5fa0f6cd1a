/*
 * Holds the string error codes of the app as static fields, grouped by subject: request parameters
 * and uploads, bicycles, users and their rental orders, schools, areas, client areas, app
 * versions, rental modes, tasks, admin login and accounts, and the database. Each value is a
 * lowercase code with words joined by underscores.
 */
package com.oblefen.meng.constant;

/**
 * Declares only static members, so each code is read as ErrorConst.name with no instance.
 */
public class ErrorConst {

    /**
     * General codes for bad or mismatched request parameters, a failed phone and SMS code check, a
     * bad invite code, an error no other code covers and a failed file upload.
     */
    public static String paramsValueInconsistent    = "params_value_un_consistent";
    public static String paramsValueError           = "params_value_error";
    public static String phoneOrSmscodeError        = "phone_or_smscode_error";
    public static String inviteCodeError            = "invite_code_error";
    public static String uncaughtError              = "un_caught_error";
    public static String fileUploadError            = "file_upload_error";

    /**
     * Bicycle codes: a bike that does not exist, one that is unavailable, one already being
     * rented, and one without enough mileage.
     */
    public static String bicycleNotExist            = "bicycle_not_exist";
    public static String bicycleUnavailable         = "bicycle_un_available ";
    public static String bicycleIsRenting           = "bicycle_is_renting ";
    public static String bicycleNoEnoughMileage     = "bicycle_no_enough_mileage";

    /**
     * User and rental-order codes covering account availability, certification, deposit, rental
     * balance, a rental already in progress and a missing bicycle order.
     */
    public static String userUnavailable            = "user_un_available";
    public static String userNotCertificate         = "user_not_certificate";
    public static String userNoDeposit              = "user_no_deposit";
    public static String userNoEnoughRental         = "user_no_enough_rental";
    public static String userRentalIsNegative       = "user_rental_is_negative";
    public static String userIsRenting              = "user_is_renting";
    public static String bicycleOrderNotExist       = "bicycle_order_not_exist";
    public static String userAlreadyCertificate     = "user_already_certificate";
    public static String userHasDeposit             = "user_has_deposit";

    public static String schoolNotExist             = "school_not_exist";
    public static String userAlreadyReturnCar       = "user_already_return_car";

    /**
     * Area codes for an unknown area and for a user outside an area.
     */
    public static String areaNotExist               = "area_not_exist";
    public static String userNotInArea              = "user_not_in_area";

    public static String clientAreaExpire           = "client_area_expire";

    public static String appVersionNotExist         = "app_version_not_exist";


    public static String rentalModeNotExist         = "rental_mode_not_exist";


    /**
     * Task codes for a missing, stopped, deleted or filled task, and for a user who already
     * ordered it.
     */
    public static String taskNotExist               = "task_not_exist";
    public static String taskUserAlreadyOrder       = "task_user_already_order";
    public static String taskAlreadyStop            = "task_already_stop";
    public static String taskAlreadyDelete          = "task_already_delete";
    public static String taskAlreadyFill            = "task_already_fill";

    public static String usernameOrPasswordError    = "username_or_password_error";
    
    public static String adminAlreadyDisable        = "admin_already_disable";
    public static String adminAlreadyDelete         = "admin_already_delete";

    /**
     * The two database codes close the list.
     */
    public static String databaseError              = "database_error";
    public static String databaseDataException      = "database_data_exception";

}
