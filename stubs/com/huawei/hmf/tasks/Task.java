// Stand-in for HMS's hmf Task (not served by any registry), as the face analyzer returns it: listeners added without
// an executor run on the main thread once the task is complete.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
