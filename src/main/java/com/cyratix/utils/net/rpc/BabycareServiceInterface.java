package com.cyratix.utils.net.rpc;

import com.cyratix.utils.net.gpb.AppInfo;
import com.cyratix.utils.net.gpb.AutoRegisterResp;
import com.cyratix.utils.net.gpb.CheckUpgradeRespList;
import com.cyratix.utils.net.gpb.CoursewareOpInfo;
import com.cyratix.utils.net.gpb.LoginResp;
import com.cyratix.utils.net.gpb.ModifyUserInfoResp;
import com.cyratix.utils.net.gpb.PingResp;
import com.cyratix.utils.net.gpb.PositionInfo;
import com.cyratix.utils.net.gpb.QueryCoursewareResp;
import com.cyratix.utils.net.gpb.QueryFortuneResp;
import com.cyratix.utils.net.gpb.QueryUserInfoResp;
import com.cyratix.utils.net.gpb.RegisterResp;
import com.cyratix.utils.net.gpb.UploadCoursewareOpInfoResp;
import com.cyratix.utils.net.gpb.UploadInstalledAppResp;
import com.cyratix.utils.net.gpb.UploadPositionResp;
import com.cyratix.utils.net.gpb.UserFeedbackResp;

import java.util.Vector;

/**
 * Supplies interfaces to access services on server side.
 */
public interface BabycareServiceInterface {
    /**
     * Starts the service.
     */
    void start();

    /**
     * Ends the service.
     */
    void end();

    /**
     * Authentication
     */
    interface RegisterCallback {
        int onReceive(RegisterResp resp);
    }
    /**
     * Each request method has its own callback interface, so the response reaches the caller
     * already decoded as its specific type.
     */
    int register(String account, String password, RegisterCallback callback);
    
    interface AutoRegisterCallback {
        int onReceive(AutoRegisterResp resp);
    }
    /**
     * The terminal fields (model, imei, imsi, phone) and lang, tz and channel follow the
     * description given after login.
     */
    int autoRegister(String birthday, int gender, String model, String imei, String imsi, String phone, String lang, String tz, String channel, AutoRegisterCallback callback);
    
    interface LoginCallback {
        int onReceive(LoginResp resp);
    }
    int login(String account, String password, String productVersion, String osVersion, String resolution, String model, String channel, LoginCallback callback);
    
    /**
     * Model, IMEI, IMSI, PHONE: module/IMEI/IMSI/PHONE of the user's phone, as signed terminal identifier.
     * Lang, TZ: language and time-zone presented in two letters code defined in ISO 639/ISO 3166.
     * Channel: user download/install cyraTix from where.
     */

    /**
     * Modify user's profile.
     */
    interface ModifyUserInfoCallback {
        int onReceive(ModifyUserInfoResp resp);
    }
    /**
     * The photo is passed as raw bytes, while gender and prepare are plain ints.
     */
    int modifyUserInfo(String nickName, String newPassword, int gender, String birthday, byte[] photo, String photoType, int prepare, ModifyUserInfoCallback callback);
    
    interface PingCallback {
        int onReceive(PingResp resp);
    }
    int ping(PingCallback callback);
    
    interface CheckUpgradeCallback {
        int onReceive(CheckUpgradeRespList resp);
    }
    int checkUpgrade(String osVersion, String resolution, String model, String channel, CheckUpgradeCallback callback);
    
    /**
     * Raw byte response callback.
     */
    interface Callback {
        /**
         * This callback is not taken by any method of this interface. It receives the response
         * bytes undecoded.
         */
        int onReceive(byte[] resp);
    }
    
    /**
     * Query fortune.
     */
    interface QueryFortuneCallback {
        int onReceive(QueryFortuneResp resp);
    }
    int queryFortune(QueryFortuneCallback callback);
    
    /**
     * Upload user's installed user app list.
     */
    interface UploadInstalledAppCallback {
        int onReceive(UploadInstalledAppResp resp);
    }
    /**
     * The apps are sent as a Vector so several can be uploaded in one call.
     */
    int uploadInstalledApp(Vector<AppInfo> apps, UploadInstalledAppCallback callback);
    
    /**
     * Upload user's positions.
     */
    interface UploadPositionCallback {
        int onReceive(UploadPositionResp resp);
    }
    /**
     * The positions are sent as a Vector so several can be uploaded in one call.
     */
    int uploadPosition(Vector<PositionInfo> positions, UploadPositionCallback callback);
    
    /**
     * Get user's personal information.
     */
    interface QueryUserInfoCallback {
        int onReceive(QueryUserInfoResp resp);
    }
    int queryUserInfo(QueryUserInfoCallback callback);
    
    /**
     * Upload courseware operation info.
     */
    interface UploadCoursewareOpInfoCallback {
        int onReceive(UploadCoursewareOpInfoResp resp);
    }
    /**
     * The operation records are sent as a Vector so several can be uploaded in one call.
     */
    int uploadCoursewareOpInfo(Vector<CoursewareOpInfo> opInfos, UploadCoursewareOpInfoCallback callback);
    
    /**
     * Query Courseware.
     */
    interface QueryCoursewareCallback {
        int onReceive(QueryCoursewareResp resp);
    }
    int queryCourseware(int pageIndex, int countInPage, QueryCoursewareCallback callback);
    /**
     * This takes the same pageIndex and countInPage as queryCourseware plus an engine value, and reports
     * through the same callback type.
     */
    int queryCoursewareByEngine(int engine, int pageIndex, int countInPage, QueryCoursewareCallback callback);
    
    /**
     * User Common Feedback.
     */
    interface UserFeedbackCallback {
        int onReceive(UserFeedbackResp resp);
    }
    /**
     * The reply is a UserFeedbackResp, whose only field is an int result.
     */
    int userFeedback(String message, UserFeedbackCallback callback);

    /**
     * Called by BabycareRpcCallback when a response carries its request.
     */
    int onMessage(RpcController controller);
}
