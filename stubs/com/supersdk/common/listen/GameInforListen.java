// Stand-in for the channel SDK (stubs/): only what this project calls.
package com.supersdk.common.listen;

public interface GameInforListen {
    void game_info_success(String jsonStr);

    void defeat(String jsonStr);

    void game_info_defeat(String jsonStr);
}
