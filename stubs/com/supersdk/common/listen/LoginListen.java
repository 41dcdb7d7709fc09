// Stand-in for the channel SDK (stubs/): only what this project calls.
package com.supersdk.common.listen;

public interface LoginListen {
    void login_success(String jsonStr);

    void defeat(String jsonStr);

    void login_defeat(String jsonStr);
}
