package com.lanrovex.utils;

/**
 * When a caller passes only value, optional arrives as an empty array.
 */
public interface ActionCompletionListener<T> {
    /**
     * Will be called when some action completes
     * @param value This may be success or failure or some form of message.
     * @param optional Optionally you can use this parameter to set any other useful params.
     */
    void requestComplete(T value, T... optional);
}
