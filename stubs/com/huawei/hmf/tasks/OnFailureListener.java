// Stand-in for HMS's hmf OnFailureListener (not served by any registry).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
