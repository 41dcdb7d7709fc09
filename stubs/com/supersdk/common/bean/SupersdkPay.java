// Stand-in for the channel SDK's payment order (stubs/): only what this project calls.
package com.supersdk.common.bean;

public class SupersdkPay extends SdkBean {
    public void setCount(int v) { put("count", v); }
    public void setGame_order_sn(String v) { put("game_order_sn", v); }
    public void setGood_id(String v) { put("good_id", v); }
    public void setGood_name(String v) { put("good_name", v); }
    public void setMoney(int v) { put("money", v); }
    public void setPay_time(String v) { put("pay_time", v); }
    public void setRemark(String v) { put("remark", v); }
    public void setRole_id(String v) { put("role_id", v); }
    public void setRole_name(String v) { put("role_name", v); }
    public void setRole_level(String v) { put("role_level", v); }
    public void setService_id(String v) { put("service_id", v); }
    public void setService_name(String v) { put("service_name", v); }
}
