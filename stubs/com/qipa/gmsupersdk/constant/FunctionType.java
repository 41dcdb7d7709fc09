// Stand-in for the GM store SDK (stubs/): only what this project calls.
package com.qipa.gmsupersdk.constant;

public enum FunctionType {
    GMStore,
    ResourcesStore,
    SuperDiscount
}
