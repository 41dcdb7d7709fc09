// Stand-in for the channel SDK (stubs/): only what this project calls.
package com.supersdk.common.listen;

public interface CanEnterListen {
    void canEnterListen(boolean enterGame);
}
