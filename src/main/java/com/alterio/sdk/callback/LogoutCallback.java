/*
 * Declares a logout callback interface that has no methods.
 */
package com.alterio.sdk.callback;

public interface LogoutCallback {
}
