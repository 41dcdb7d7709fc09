// Stand-in for the channel SDK's role data (stubs/): only what this project calls.
package com.supersdk.common.bean;

public class GameInfor extends SdkBean {
    public void setRole_type(String v) { put("role_type", v); }
    public void setService_name(String v) { put("service_name", v); }
    public void setService_id(String v) { put("service_id", v); }
    public void setRole_id(String v) { put("role_id", v); }
    public void setRole_name(String v) { put("role_name", v); }
    public void setRole_level(String v) { put("role_level", v); }
    public void setDescribe(String v) { put("describe", v); }
    public void setMoney(String v) { put("money", v); }
    public void setPower_value(String v) { put("power_value", v); }
    public void setExperience(String v) { put("experience", v); }
    public void setVip(String v) { put("vip", v); }
    public void setPartyName(String v) { put("partyName", v); }
    public void setRole_time(String v) { put("role_time", v); }

    public String getService_id() {
        return fields.optString("service_id");
    }
}
