/*
 * Generic callback through which a finished request hands back its result.
 */
package com.lanrovex.utils;

public interface RequestCompletionListener<T> {
	void requestComplete(T t);
}
