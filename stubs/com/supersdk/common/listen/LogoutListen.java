// Stand-in for the channel SDK (stubs/): only what this project calls.
package com.supersdk.common.listen;

public interface LogoutListen {
    void logout_success(String jsonStr);

    void defeat(String jsonStr);

    void logout_defeat(String jsonStr);
}
