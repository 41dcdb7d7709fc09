/*
 * Defines the contract that a platform SDK bridge implements: login, payment, role-progress
 * logging, optional user-center/exit/logout/switch/version actions, and the platform, SDK and
 * plugin identifiers. It also holds the shared static singleton and two concrete helpers.
 * instance() lazily installs PlatformSdkModel_Default when _instance is still null, so whatever
 * model is in _instance at the first call is the one every later caller gets. DispatchLuaEvent
 * pushes events to Unity, and debugLog writes each message to both logcat and UnityLogModel.
 */
package com.dallalia.project.platformsdk;

import android.util.Log;

import com.dallalia.project.unitylog.UnityLogModel;
import com.unity3d.player.UnityPlayer;

// PlatformSdk模型抽象基类
public abstract class PlatformSdkModel {
    /**
     * Log tag used by debugLog for the logcat side of every message.
     */
    private static final String TAG = "PlatformSdkModel";

    /**
     * DispatchLuaEvent sends every event to the Unity GameObject with this name, so the scene
     * object must carry this exact name.
     */
    public static final String UNITY_GO_NAME = "_PlatformSDK"; //与Unity通信的GameObject名称

    //获取单件实例
    public static PlatformSdkModel instance() {
        // Lazy fallback: it runs only when nothing has assigned _instance, and after that the
        // default model stays until _instance is reassigned.
        if (_instance == null) {
            debugLog("_instance is null, will use default PlatformSdkModel");
            _instance = new PlatformSdkModel_Default(); //默认的模型
        }
        return _instance;
    }

    //权限获取之后调用
    public abstract void onRequestPermissionsGranted();

    //登录SDK
    public abstract void loginSdk();

    //支付
    public abstract void pay(String jsonStr);

    public abstract void logLoginFinish(String account);

    //点击服务器之后调用
    public abstract void logSelectServer(String roleLevel, String roleId, String serverId);

    //在提交角色到服务器之后调用
    public abstract void logCreateRole(String roleID, String roleName, String roleLevel, String serverId);

    //进入游戏调用
    public abstract void logEnterGame(String roleID, String roleName, String roleLevel, String serverId, String serverName);

    //玩家升级调用
    public abstract void logRoleLevel(String roleLevel, String roleName);

    //是否存在用户中心
    public abstract boolean showUserCenter();

    //显示退出界面，返回是否存在退出界面
    public abstract boolean showPlatformExitDialog();

    //是否登出
    public abstract boolean logoutSdk();

    //是否切换账号
    public abstract boolean switchUser();

    //是否存在检查版本
    public abstract boolean checkAndUpdateVersion();

    //根据SDK的接口进行分发，到Unity中
    public void DispatchLuaEvent(String eventName, String eventParams) {
        // Packs both values into one string because UnitySendMessage takes a single string
        // argument, e.g. ("LoginSuccess", "abc") becomes "LoginSuccess:abc".
        String sendMsg = String.format("%s:%s", eventName, eventParams);
        UnityPlayer.UnitySendMessage(UNITY_GO_NAME, "DispatchLuaEvent", sendMsg);
    }

    //平台id
    public abstract int getPlatformId();

    /**
     * The default model returns null here, so callers must accept a null result.
     */
    public abstract String getPlugin();

    //sdk静态ID
    public abstract int getSdkId();

    //输出sdk日志
    protected static void debugLog(String content) {
        Log.d(TAG, content);
        // The same text also reaches the Unity-side log, with a "PlatformSdkModel:" prefix that
        // logcat does not get.
        UnityLogModel.instance().log("PlatformSdkModel:" + content);
    }

    //单件实例
    protected static PlatformSdkModel _instance = null;
}
