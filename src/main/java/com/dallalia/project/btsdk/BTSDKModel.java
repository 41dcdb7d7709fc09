/*
 * Adapts the SuperHelper and GMHelper SDKs to the game's platform SDK model: game JSON becomes SDK
 * objects, and SDK callbacks become named Lua events sent through DispatchLuaEvent. TryInitSDK
 * posts a one-time initialisation to the main thread, which needs InitActivity to have stored the
 * activity and bundle first; that step also registers the login, logout, role-report and payment
 * listeners. Login, logout, payment, exit and role reports are also posted to the main thread and
 * use the superHelper stored at init, so they rely on initialisation having run. CanEnter records
 * whether the player may enter, and role reports are forwarded only while that flag is true.
 */
package com.dallalia.project.btsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dallalia.project.platformsdk.PlatformSdkModel;
import com.dallalia.project.platformsdk.PlatformSdkModel_Default;
import com.dallalia.project.util.MainThreadHandler;
import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.IGmTopupListen;
import com.qipa.gmsupersdk.constant.FunctionType;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.CanEnterListen;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BTSDKModel extends PlatformSdkModel_Default {
    protected final static String TAG = "BTSDK";

    /**
     * Together with _initing, this lets TryInitSDK post initialisation at most once; _initing
     * covers the gap between posting and the main-thread task running.
     */
    protected boolean _initSucceed = false;
    protected boolean _initing = false;

    protected Activity _activity = null;
    protected Bundle _savedInstanceState = null;

    /**
     * Set by the CanEnter callback and false until then; LogRoleInfo drops reports while it is
     * false.
     */
    private boolean iscanenter;
    /**
     * Assigned in InitSDKInMT and null before that, so every method that uses it needs
     * initialisation to have run first.
     */
    private SuperHelper superHelper;

    public static PlatformSdkModel instance() {
        // Lazily creates the shared instance in the inherited _instance field; the declared return
        // type is the base class, so callers cast it, as BTSDKMainActivity does.
        if (_instance == null) {
            _instance = new BTSDKModel();
        }

        return _instance;
    }

    /**
     * Must run before InitSDKInMT, which passes these values to SuperHelper.activity_creat and
     * GMHelper.init.
     */
    public void InitActivity(Activity activity, Bundle bundle) {

        _activity = activity;
        _savedInstanceState = bundle;
    }

    public void InitSDKInMT() {

        superHelper = SuperHelper.geApi();
        // Hands over the activity and bundle recorded by InitActivity; because this is reached
        // from the posted task, it runs on the main thread.
        superHelper.activity_creat(_activity, _savedInstanceState);

        GMHelper.init(_activity);
        _initSucceed = true;
        // Clearing _initing here ends the window in which TryInitSDK refuses to post.
        _initing = false;

        DispatchLuaEvent("OnInitSucceed", "");

        superHelper.register_loginListen(new LoginListen() {

            public void login_success(String jsonStr) {
                Log.e("zkf", "login_success");
                try {
                    // Only super_user_id and token are passed on, and other fields are dropped. A
                    // missing key makes getString throw, and then no OnLoginSucceed event is sent.
                    JSONObject jo = new JSONObject(jsonStr);
                    String super_user_id = jo.getString("super_user_id");
                    String token = jo.getString("token");

                    JSONObject obj = new JSONObject();
                    obj.put("super_user_id", super_user_id);
                    obj.put("token", token);

                    jsonStr = obj.toString();
                    DispatchLuaEvent("OnLoginSucceed", jsonStr);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both failure callbacks pass the SDK's JSON through unchanged, under different event
            // names.
            @Override
            public void defeat(String jsonStr) {
                DispatchLuaEvent("OnLoginFailed", jsonStr);
            }

            @Override
            public void login_defeat(String jsonStr) {
                DispatchLuaEvent("LoginCancel", jsonStr);
            }
        });

        // Logout events carry an empty payload, and both failure callbacks map to OnLogoutFailed.
        superHelper.register_logoutListen(new LogoutListen() {

            @Override
            public void logout_success(String jsonStr) {
                DispatchLuaEvent("OnLogoutSucceed", "");
            }

            @Override
            public void defeat(String jsonStr) {
                DispatchLuaEvent("OnLogoutFailed", "");
            }

            @Override
            public void logout_defeat(String jsonStr) {
                DispatchLuaEvent("OnLogoutFailed", "");
            }
        });

        // Role-report results only go to debugLog; no Lua event is raised.
        superHelper.register_gameInforListen(new GameInforListen() {


            @Override
            public void game_info_success(String jsonStr) {

                debugLog(String.format("角色上报成功 %s", jsonStr));
            }

            @Override
            public void defeat(String jsonStr) {

                debugLog(String.format("角色上报失败 %s", jsonStr));
            }

            @Override
            public void game_info_defeat(String jsonStr) {

                debugLog(String.format("角色上报失败 %s", jsonStr));
            }
        });

        // Success and both failure callbacks pass the SDK's JSON unchanged to Lua.
        superHelper.register_payListen(new PayListen() {

            @Override
            public void pay_success(String jsonStr) {
                DispatchLuaEvent("OnBuySucceed", jsonStr);
                Log.e("zkf", "支付上报成功" + jsonStr);
            }

            @Override
            public void pay_defeat(String jsonStr) {
                DispatchLuaEvent("OnBuyFail", jsonStr);
                Log.e("zkf", "支付上报失败" + jsonStr);
            }

            @Override
            public void defeat(String jsonStr) {
                DispatchLuaEvent("OnBuyFail", jsonStr);
                Log.e("zkf", "支付上报失败" + jsonStr);
            }
        });
    }

    public boolean IsInitSucceed() {

        return _initSucceed;
    }

    public boolean IsIniting() {

        return _initing;
    }

    /**
     * Returns true only when it posts initialisation. Example: two calls in a row return true and
     * then false, because _initing is already set by the first call.
     */
    public boolean TryInitSDK() {

        if (!IsIniting() && !IsInitSucceed()) {

            _initing = true;

            MainThreadHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    InitSDKInMT();
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public int getSdkId() {
        return 12;
    }

    @Override
    public int getPlatformId() {
        return 1;
    }

    //登录
    @Override
    public void loginSdk() {

        // superHelper is read when the task runs, so it must be set by then.
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                superHelper.login();
            }
        });
    }

    //登出
    @Override
    public boolean logoutSdk() {

        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                superHelper.logout();
            }
        });

        // Returns true as soon as the logout is posted, before the SDK reports anything; the
        // outcome arrives later as OnLogoutSucceed or OnLogoutFailed.
        return true;
    }

    /**
     * The opt getters give 0 or "" for absent keys, so missing fields still produce a filled
     * object; only unparsable JSON throws, and then an empty SupersdkPay is returned.
     */
    protected SupersdkPay JsonStr2PaymentInfo(String jsonStr) {

        SupersdkPay supersdkPay = new SupersdkPay();
        try {

            JSONObject obj = new JSONObject(jsonStr);

            int productID = obj.optInt("productID");
            String productName = obj.optString("productName");
            int amount = obj.optInt("amount");
            String cpOrderID = obj.optString("cpOrderID");
            int level = obj.optInt("roleLevel");
            int zoneID = obj.optInt("serverID");
            String zoneName = obj.optString("serverName");
            String roleName = obj.optString("roleName");
            String roleID = obj.optString("roleID");
            String paytime = obj.optString("payTime");
            String callbackinfo = obj.optString("callbackInfo");

            supersdkPay.setCount(1);//道具数量
            // Adding a long to a String concatenates them: with currentTimeMillis 1000 and
            // cpOrderID "A7", the order number becomes "1000A7".
            supersdkPay.setGame_order_sn(System.currentTimeMillis()+cpOrderID);//订单号
            supersdkPay.setGood_id(Integer.toString(productID));//商品ID
            supersdkPay.setGood_name(productName);//商品名称
            supersdkPay.setMoney(amount);//商品金额
            // Same concatenation: the current time in milliseconds comes first, followed by the
            // payTime text.
            supersdkPay.setPay_time(System.currentTimeMillis()+paytime);//支付时间
            supersdkPay.setRemark(callbackinfo);//游戏方自定义参数
            supersdkPay.setRole_id(roleID);//角色ID
            supersdkPay.setRole_name(roleName);//角色姓名
            supersdkPay.setRole_level(Integer.toString(level));//角色等级
            supersdkPay.setService_id(Integer.toString(zoneID));//服务器ID
            supersdkPay.setService_name(zoneName);//服务器名称
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return supersdkPay;
    }

    @Override
    public void pay(final String jsonStr) {

        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {

                // Conversion runs inside the task, on the main thread, just before the pay call.
                SupersdkPay supersdkPay = JsonStr2PaymentInfo(jsonStr);
                superHelper.pay(supersdkPay);
            }
        });
    }

    //退出
    @Override
    public boolean showPlatformExitDialog() {

        // Returns true right away; the SDK's exit prompt is shown later on the main thread.
        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                superHelper.EndGame(new LogoutGameListen() {
                    @Override
                    public void confirm() {
                        Log.e("zkf", "我是游戏退出方法");
                        System.out.println("我是游戏退出方法");
                        // Dispatched just before System.exit ends the process.
                        DispatchLuaEvent("OnExitGame", "");
                        System.exit(0);
                    }

                    @Override
                    public void cancel() {
                        Log.e("zkf", "我是游戏取消方法");
                        System.out.println("我是游戏取消方法");
                    }
                });
            }
        });

        return true;
    }

    /**
     * Same opt handling as JsonStr2PaymentInfo; a parse failure yields an empty GameInfor.
     */
    protected GameInfor JsonStr2RoleInfo(String jsonStr) {

        GameInfor gameInfor = new GameInfor();
        try {

            JSONObject obj = new JSONObject(jsonStr);
            //角色上报类型
            String logType = obj.optString("logType");
            //角色id
            String roleID = obj.optString("roleID");
            //角色名称
            String roleName = obj.optString("roleName");
            //角色等级
            int roleLevel = obj.optInt("roleLevel");
            //角色vip等级
            int vipLevel = obj.optInt("vipLevel");
            //服务器ID
            int serverID = obj.optInt("serverID");
            //服务器名称
            String serverName = obj.optString("serverName");
            //角色余额
            int balance = obj.optInt("balance");
            //帮派
            String partyName = obj.optString("partyName");
            //角色信息变化时间
            String roleChangeTime = obj.optString("roleChangeTime");
            //战斗力
            int fightPower = obj.optInt("power");
            gameInfor.setRole_type(logType);//角色上报类型
            gameInfor.setService_name(serverName);//区服名称
            gameInfor.setService_id(Integer.toString(serverID));//服务器ID
            gameInfor.setRole_id(roleID);//角色ID
            gameInfor.setRole_name(roleName);//角色姓名
            gameInfor.setRole_level(Integer.toString(roleLevel));//角色等级
            gameInfor.setDescribe("无描述");//描述
            gameInfor.setMoney(Integer.toString(balance));//角色余额
            gameInfor.setPower_value(Integer.toString(fightPower));//玩家战力
            gameInfor.setExperience(Integer.toString(roleLevel));//玩家当前的经验值
            gameInfor.setVip(Integer.toString(vipLevel));//玩家vip
            gameInfor.setPartyName(partyName);//帮派或者固定组织名称
            // Same concatenation as the order number: milliseconds followed by the roleChangeTime
            // text.
            gameInfor.setRole_time(System.currentTimeMillis()+roleChangeTime);//角色信息变化时间

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gameInfor;
    }

    public void LogRoleInfo(final String jsonStr) {

        MainThreadHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                GameInfor gameInfor = JsonStr2RoleInfo(jsonStr);
                // Reports are dropped unless the last CanEnter answer allowed entry.
                if (iscanenter) {
                    superHelper.setData(gameInfor);
                }
            }
        });
    }

    //是否进入游戏？
    public void CanEnter(String jsonStr) {
        // Unlike the other SDK calls, this is not posted: it runs on the caller's thread and uses
        // superHelper directly.
        try {
            JSONObject obj = new JSONObject(jsonStr);
            final String serviceName = obj.optString("serviceName");
            final String serviceId = obj.optString("serviceId");
            debugLog(String.format("jsonStr %s     %s    %s", jsonStr, serviceName, serviceId));

            GameInfor gameInfor = new GameInfor();
            gameInfor.setService_name(serviceName);
            gameInfor.setService_id(serviceId);

            superHelper.canEnter(gameInfor, new CanEnterListen() {

                @Override
                public void canEnterListen(boolean enterGame) {
                    // Stores the answer for LogRoleInfo and sends it to Lua together with the
                    // server id, e.g. {"serviceId":"5","iscanenter":true}.
                    iscanenter = enterGame;
                    JSONObject result = new JSONObject();
                    try {
                        result.put("serviceId", serviceId);
                        result.put("iscanenter", iscanenter);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    DispatchLuaEvent("OnSetEnterGameListen", result.toString());
                    debugLog(String.format("canEnterListen %s", iscanenter));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the field's value at this point, which reflects this canEnter request only if its
        // callback has already run.
        debugLog(String.format("iscanenter %s", iscanenter));
    }

    //打开GM商店
    public void GmStore() {

        // Only this store and SuperDiscount report top-up clicks, as OnOpenStore; the resource
        // store passes no listener, and all three use the activity stored by InitActivity.
        GMHelper.geApi().openGMStore(FunctionType.GMStore, _activity, new IGmTopupListen() {
            @Override
            public void onTopupClick() {
                DispatchLuaEvent("OnOpenStore", "");
            }
        });

    }

    //资源商店
    public void OpenResourceStore() {
        GMHelper.geApi().openGMStore(FunctionType.ResourcesStore, _activity, null);
    }

    //超级特惠商店
    public void SuperDiscount() {
        GMHelper.geApi().openGMStore(FunctionType.SuperDiscount, _activity, new IGmTopupListen() {
            @Override
            public void onTopupClick() {
                DispatchLuaEvent("OnOpenStore", "");
            }
        });
    }
}
