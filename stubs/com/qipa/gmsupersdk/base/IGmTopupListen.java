// Stand-in for the GM store SDK (stubs/): only what this project calls.
package com.qipa.gmsupersdk.base;

public interface IGmTopupListen {
    void onTopupClick();
}
