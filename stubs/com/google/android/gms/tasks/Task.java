// Stand-in for Play services' Task (not served by any registry), as ML Kit's process() returns it: listeners added
// without an executor run on the main thread once the task is complete.
package com.google.android.gms.tasks;

/**
 * This has only the two listener methods; Play services' Task also offers getResult, isComplete
 * and more.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
