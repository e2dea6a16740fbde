/*
 * Contract with one method, hasThirdExit, which answers true or false.
 */
package com.alterio.common.inface;

public interface SDKThirdExit {
	boolean hasThirdExit();
}
