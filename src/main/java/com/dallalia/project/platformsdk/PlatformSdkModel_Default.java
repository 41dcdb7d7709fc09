/*
 * Fallback model that PlatformSdkModel.instance() creates when no other model has been set. Every
 * action method does nothing, and every boolean query returns false. Both ids return 0 and
 * getPlugin returns null, so calls succeed silently and report that no platform feature is
 * present.
 */
package com.dallalia.project.platformsdk;

//默认的PlatformSdkModel
public class PlatformSdkModel_Default extends PlatformSdkModel {

    @Override
    public void onRequestPermissionsGranted() {

    }

    @Override
    public void loginSdk() {

    }

    @Override
    public void pay(String jsonStr) {

    }

    @Override
    public void logLoginFinish(String account) {

    }

    @Override
    public void logSelectServer(String roleLevel, String roleId, String serverId) {

    }

    @Override
    public void logCreateRole(String roleID, String roleName, String roleLevel, String serverId) {

    }

    @Override
    public void logEnterGame(String roleID, String roleName, String roleLevel, String serverId, String serverName) {

    }

    @Override
    public void logRoleLevel(String roleLevel, String roleName) {

    }

    @Override
    public boolean showUserCenter() {
        // False tells callers that no user center exists, per the base contract.
        return false;
    }

    @Override
    public boolean showPlatformExitDialog() {
        // False reports that no platform exit dialog was shown, so the caller must handle exit
        // itself.
        return false;
    }

    @Override
    public boolean logoutSdk() {
        // False reports that no logout took place.
        return false;
    }

    @Override
    public boolean switchUser() {
        return false;
    }

    @Override
    public boolean checkAndUpdateVersion() {
        return false;
    }

    @Override
    public int getPlatformId() {
        // 0 is the platform id reported when no real SDK model is installed; getSdkId below does
        // the same.
        return 0;
    }

    @Override
    public int getSdkId() {
        return 0;
    }

    @Override
    public String getPlugin() {
        // Null rather than an empty string, so callers must null-check it.
        return null;
    }

}
