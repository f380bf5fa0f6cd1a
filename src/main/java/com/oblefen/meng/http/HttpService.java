/*
 * Declares the app's server endpoints as a Retrofit service, where each method maps one relative
 * path to a request whose result arrives through an RxJava Observable. Most calls are GET requests
 * that send their inputs as query parameters, singly or from a map. This includes calls that
 * create payment orders, change sub-accounts, withdraw funds or lock and unlock bicycles. Results
 * are parsed into bean types, returned as a raw ResponseBody, or, for unread messages, wrapped in
 * a Retrofit Response so the HTTP status and headers stay visible. Two multipart uploads submit
 * certificates, and returning a bicycle is the one request that posts a body.
 */
package com.oblefen.meng.http;

import com.oblefen.meng.bean.Advertisement;
import com.oblefen.meng.bean.Area;
import com.oblefen.meng.bean.AreaAndLocation;
import com.oblefen.meng.bean.BackOrder;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.CertificateInfo;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.City;
import com.oblefen.meng.bean.Consumption;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.bean.Deposit;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.bean.Mileage;
import com.oblefen.meng.bean.MyVehicle;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.RentMode;
import com.oblefen.meng.bean.RentalModel;
import com.oblefen.meng.bean.RentalRecord;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.bean.School;
import com.oblefen.meng.bean.StsToken;
import com.oblefen.meng.bean.TradeLogin;
import com.oblefen.meng.bean.UnReadMsgNum;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.bean.VipCard;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.bean.ZgxBuyOrder;
import com.oblefen.meng.bean.ZgxCode;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.bean.ZgxIncome;
import com.oblefen.meng.bean.ZgxInviteIncomeRecord;
import com.oblefen.meng.bean.ZgxMember;
import com.oblefen.meng.bean.ZgxMyInfo;
import com.oblefen.meng.bean.ZgxOpenLockRecord;
import com.oblefen.meng.bean.ZgxPop;
import com.oblefen.meng.bean.ZgxRegion;
import com.oblefen.meng.bean.ZgxRentIncomeRecord;
import com.oblefen.meng.bean.ZgxSubAccount;
import com.oblefen.meng.bean.ZgxTransfer;
import com.oblefen.meng.bean.ZgxTransferRecord;
import com.oblefen.meng.bean.ZgxWallet;
import com.oblefen.meng.bean.ZgxWithdrawRecord;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HttpService {
    /**
     * 发送登录验证码
     */
    @GET("api/login/smsCode")
    Observable<ZgxCode> sendLoginCode(@QueryMap Map<String, String> map);

    /**
     * 验证码登录
     */
    @GET("api/login/validate")
    Observable<User> login(@QueryMap Map<String, String> map);

    /**
     * 获取城市列表
     */
    @GET("api/city/multi")
    Observable<List<City>> getCityList();

    /**
     * 获取院校列表
     */
    @GET("api/school/multi")
    Observable<List<School>> getSchoolList();

    /**
     * 提交学生认证
     */
    @Multipart
    @POST("api/mine/createCertificate")
    Observable<ResponseBody> submitCertify(@PartMap Map<String, RequestBody> map);

    /**
     * 获取个人信息
     */
    @GET("api/mine/info")
    Observable<User> getMineInfo();

    /**
     * 获取钱包信息
     */
    @GET("api/mine/findWallet")
    Observable<User> getMyPocket();

    /**
     * 获取消费明细
     */
    @GET("api/mine/userWalletFlow")
    Observable<Consumption> getUserWalletFlow(@QueryMap Map<String, String> map);

    /**
     * 获取认证信息
     */
    @GET("api/mine/findCertificate")
    Observable<CertificateInfo> getMineCertificate(@Query("type") int type);

    /**
     * 按车牌查找车辆
     */
    @GET("api/bicycle/search")
    Observable<Bicycle> bicycleSearch(@Query("plate") String plate);

    /**
     * 获取我的月卡
     */
    @GET("api/mine/mycard")
    Observable<List<User.CardBean>> getMyCards();

    /**
     * 获取租用方式
     */
    @GET("api/rental/modes")
    Observable<RentalModel> getRentalModes();

    /**
     * 创建月卡
     */
    @GET("api/mine/createMonthCard")
    Observable<Charge> createMonthCard(@QueryMap Map<String, String> map);

    /**
     * 获取骑行记录
     */
    @GET("api/mine/bicycleOrders")
    Observable<RentalRecord> getRentalRecord(@QueryMap Map<String, String> map);

    /**
     * 获取共享车辆骑行记录
     */
    @GET("api/mine/saleBicycleOrders")
    Observable<RentalRecord> getShareRentalRecord(@QueryMap Map<String, String> map);

    /**
     * 获取所有停车区域列表
     */
    @GET("api/stopArea/multi")
    Observable<List<Area>> getStopAreas(@QueryMap Map<String, String> map);

    /**
     * 轮播图广告
     */
    @GET("api/ads/index")
    Observable<List<Advertisement>> getAdvertisement(@Query("type") int type);

    /**
     * 获取停车区域及位置
     */
    @GET("api/stopArea/locationMulti")
    Observable<AreaAndLocation> getAreaAndLocations(@QueryMap Map<String, String> map);

    /**
     * 获取附近车辆列表
     */
    @GET("api/bicycle/near")
    Observable<BicycleNear> getNearBicycle(@QueryMap Map<String, String> map);

    /**
     * 获取自行车信息
     */
    @Deprecated
    @GET("api/bicycle/detail")
    Observable<Bicycle> getBicycleDetail(@Query("bicycle_id") String bicycle_id);

    /**
     * 获取自行车位置
     */
    @GET("api/bicycle/position")
    Observable<Bicycle> getBicyclePosition(@Query("bicycle_id") String bicycle_id);

    /**
     * 获取当前订单金额
     */
    @GET("api/bicycleOrder/currentAmount")
    Observable<Deposit> getCurrentRentMoney();

    /**
     * 获取押金金额
     */
    @GET("api/deposit/find")
    Observable<Deposit> getDepositMoney();

    /**
     * 获取进行中订单
     */
    @GET("api/bicycleOrder/current")
    Observable<Order> getCurrentOrder();

    /**
     * 创建押金充值订单
     */
    @GET("api/mine/createDeposit")
    Observable<Charge> createDeposit(@Query("channel") int channel);

    /**
     * 创建租用订单
     */
    @GET("api/mine/createRental")
    Observable<Charge> payRental(@Query("amount") double amount, @Query("channel") int channel);

    /**
     * 创建会员订单
     */
    @GET("api/member/create")
    Observable<Charge> createMemberOrder(@QueryMap Map<String, String> map);

    /**
     * 创建乘车订单
     */
    @GET("api/bicycleOrder/rent")
    Observable<Order> doBicycleRent(@QueryMap Map<String, Object> map);

    /**
     * 开锁
     */
    @GET("api/bicycleOrder/start")
    Observable<ResponseBody> startBicycle(@QueryMap Map<String, String> map);

    /**
     * 设置是否开启广播
     */
    @GET("api/mine/updateBroadcast")
    Observable<ResponseBody> uploadBroadcast(@QueryMap Map<String, Integer> map);

    /**
     * 关锁
     */
    @GET("api/bicycleOrder/stop")
    Observable<ResponseBody> stopBicycle(@QueryMap Map<String, String> map);

    /**
     * 还车
     */
    @POST("api/bicycleOrder/back")
    Observable<ReturnInfo> returnBicycle(@Body HashMap<String, Object> body);

    /**
     * 获取升级版本信息
     */
    @GET("api/version/find")
    Observable<Version> getVersion();

    /**
     * 获取还车订单信息
     */
    @GET("api/saleRentOrder/back_order")
    Observable<BackOrder> getBackOrder(@Query("bicycle_id") String bicycle_id);

    /**
     * 远程还车
     */
    @GET("api/saleRentOrder/remote_back")
    Observable<ResponseBody> remoteReturn(@QueryMap Map<String, String> map);

    /**
     * 用户反馈
     */
    @GET("api/feedback/create")
    @Deprecated
    Observable<ResponseBody> doFeedback(@QueryMap Map<String, String> map );

    /**
     * 创建会员订单
     */
    @GET("api/Mine/createVip")
    Observable<Charge> createVip(@QueryMap Map<String, Object> map);

    /**
     * 重置自行车里程
     */
    @GET("api/UserBicycle/reset_mileage")
    Observable<Mileage> resetMileage(@Query("plate") String plate);

    /**
     * 获取车辆租用方式
     */
    @GET("api/UserBicycle/bicycle_type")
    Observable<RentMode> bicycleModes();

    /**
     * 车辆更换车辆类型
     */
    @GET("api/BicycleTypeOrder/create")
    Observable<Charge> payChangeBicycleMode(@QueryMap Map<String, String> map);

    /**
     * 获取收益
     */
    @GET("api/income/index")
    Observable<ZgxIncome> getIncome();

    /**
     * 获取区域列表
     */
    @GET("api/region/lists")
    Observable<ZgxRegion> getRegionList();

    /**
     * 获取弹窗推荐
     */
    @GET("api/activityPopup/sale_popup")
    Observable<ZgxPop> salePop();

    /**
     * 获取车辆租用列表
     */
    @GET("api/SaleRentOrder/lists")
    Observable<ZgxRentIncomeRecord> getRentOrderList(@Query("bicycle_plate") String plate,@Query("time") String time);

    /**
     * 获取用户车辆列表
     */
    @GET("api/UserBicycle/lists")
    Observable<List<ZgxBicycle>> getUserBicycleList();


    /**
     * 获取会员卡列表
     */
    @GET("api/UserVipType/lists")
    Observable<VipCard> getVipCardList();

    /**
     * 获取推荐记录
     */
    @GET("api/my/inviteLists")
    Observable<List<ZgxInviteIncomeRecord>> getInviteOrderList();

    /**
     * 获取会员说明
     */
    @GET("api/member/article")
    Observable<ZgxMember> memberInfo();

    /**
     * 获取钱包信息
     */
    @GET("api/my/wallet")
    Observable<ZgxWallet> getWallet();

    /**
     * 商家提现
     */
    @GET("api/my/setWithdraw")
    Observable<ResponseBody> withdraw(@QueryMap Map<String, String> map);

    /**
     * 获取提现记录
     */
    @GET("api/my/withdrawLists")
    Observable<List<ZgxWithdrawRecord>> getWithdrawList();

    /**
     * 获取买车订单列表
     */
    @GET("api/bicycleBuy/lists")
    Observable<List<ZgxBuyOrder>> getBuyOrderList();

    /**
     * 寻车
     */
    @GET("api/bicycleOrder/voice")
    Observable<ResponseBody> searchBicycle(@Query("bicycle_id") String bicycle_id);

    /**
     * 获取子账号列表
     */
    @GET("api/UserSubuser/lists")
    Observable<List<ZgxSubAccount>> subAccountList();

    /**
     * 更新子账号权限
     */
    @GET("api/UserSubuser/update")
    Observable<ResponseBody> updateSubAccount(@QueryMap Map<String, String> map);

    /**
     * 添加子账号
     */
    @GET("api/UserSubuser/store")
    Observable<ZgxSubAccount> createSubAccount(@QueryMap Map<String, String> map);

    /**
     * 修改子账号状态
     */
    @GET("api/UserSubuser/setstatus")
    Observable<ResponseBody> setSubAccountStatus(@QueryMap Map<String, String> map);

    /**
     * 优惠券列表
     */
    @GET("api/mine/couponList")
    Observable<List<Coupon>> getCouponList();

    /**
     * 移车
     */
    @GET("api/ShiftOrder/create")
    Observable<Charge> shiftOrder(@QueryMap Map<String, String> map);

    /**
     * 获取车辆转移记录
     */
    @GET("api/ShiftOrder/lists")
    Observable<List<ZgxTransferRecord>> getTransferRecordList();

    /**
     * 车辆状态修改
     */
    @GET("api/UserBicycle/setstatus")
    Observable<ResponseBody> setBicycleStatus(@Query("plate") String plate,@Query("status") int status);

    /**
     * 远程开锁
     */
    @GET("api/UserBicycle/open_lock")
    Observable<ResponseBody> openLock(@Query("plate") String plate);

    /**
     * 移车获取车数据
     */
    @GET("api/my/getShiftData")
    Observable<List<ZgxTransfer>> getTransferList();

    /**
     * 获取应用广告
     */
    @GET("api/mine/getAppAd")
    Observable<User.AdBean> getAppAd(@Query("type") int type);

    /**
     * 获取邮寄基本信息
     */
    @GET("api/bicyclegoods/info")
    Observable<ZgxEmBasicInfo> getEmBasicInfo();

    /**
     * 完善邮寄地址
     */
    @GET("api/MailingAddress/update")
    Observable<ZgxEmBasicInfo.MailingAddressBean> updateAddress(@QueryMap Map<String, String> map);

    /**
     * 商户登录
     */
    @GET("api/Mine/trade_login")
    Observable<TradeLogin> tradeLogin();

    /**
     * 开锁记录
     */
    @GET("api/UserBicycle/open_lock_lists")
    Observable<List<ZgxOpenLockRecord>> getLockList();

    /**
     * 更新设备识别码
     */
    @GET("api/mine/updateDeviceToken")
    Observable<ResponseBody> updateDeviceToken(@Query("device_token") String device_token);

    /**
     * 获取STS访问凭证
     */
    @GET("api/mine/getStsToken")
    Observable<StsToken> getStsToken();

    /**
     * 获取认证状态
     */
    @GET("api/mine/certificateStatus")
    Observable<User> getCertificateStatus();

    /**
     * 更新昵称
     */
    @GET("api/mine/updateNickName")
    Observable<ResponseBody> updateNickName(@Query("nick_name") String nick_name);

    /**
     * 退押金
     */
    @GET("api/mine/refundDeposit")
    Observable<ResponseBody> refundDeposit();

    /**
     * 每日首次使用赠送积分
     */
    @GET("api/score/firstUsePerDay")
    Observable<ResponseBody> addScorePerDay();

    /**
     * 获取未读消息的数量
     */
    @GET("api/message/unReadCount")
    Observable<UnReadMsgNum> getUnReadMessageNum();

    /**
     * 获取未读消息列表
     */
    @GET("api/message/unReadMessages")
    Observable<Response<List<Message>>> getUnReadMessages(@Query("is_init") int is_init);

    /**
     * 将消息设置成已读
     */
    @GET("api/message/read")
    Observable<ResponseBody> setReadMessages(@QueryMap Map<String, JSONArray> map);

    /**
     * 提交认证
     */
    @Multipart
    @POST("api/mine/createFreshCertificate")
    Observable<ResponseBody> submitFreshCertify(@PartMap Map<String, RequestBody> map);

    /**
     * 创建身份证认证
     */
    @GET("api/mine/createOnlyCardCertificate")
    Observable<ResponseBody> createCardCertificate(@Query("name") String name,@Query("id_card") String id_card);

    /**
     * 创建支付订单
     */
    @GET("Home/payment/createOrder")
    @Headers("url:pay")
    Observable<Charge> createOrder(@QueryMap Map<String, String> map);

    /**
     * 买车创建订单
     */
    @GET("api/BicycleBuy/order")
    Observable<Charge> createZgxOrder(@QueryMap Map<String, String> map);

    /**
     * 获取国家列表
     */
    @GET("api/Country/getCountries")
    Observable<ResponseBody> getCountries();

    /**
     * 获取我的信息
     */
    @GET("api/my/info")
    Observable<ZgxMyInfo> myInfo();

    /**
     * 发送短信验证码
     */
    @GET("api/my/smsCode")
    Observable<ZgxCode> getSmsCode(@QueryMap Map<String, String> map);

    /**
     * 修改手机号码
     */
    @GET("api/Mine/modifyPhone")
    Observable<ResponseBody> modifyPhone(@QueryMap Map<String, String> map);

    /**
     * 上报短信发送错误
     */
    @GET("api/login/uploadSmsError")
    Observable<ResponseBody> uploadSmsError(@QueryMap Map<String, String> map);

    /**
     * 我的车辆
     */
    @GET("api/UserBicycle/myVehicle")
    Observable<MyVehicle> getMyVehicle();

    /**
     * 购买车型创建订单
     */
    @GET("api/BicycleTypeBuy/create")
    Observable<Charge> payBuyBicycle(@QueryMap Map<String, String> map);

    /**
     * 查询购车支付结果
     */
    @GET("api/BicycleTypeBuy/payResult")
    Observable<MyVehicle> queryPayResult(@Query("buy_id") String buy_id);
}
