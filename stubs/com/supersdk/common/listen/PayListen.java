// Stand-in for the channel SDK (stubs/): only what this project calls.
package com.supersdk.common.listen;

public interface PayListen {
    void pay_success(String jsonStr);

    void pay_defeat(String jsonStr);

    void defeat(String jsonStr);
}
