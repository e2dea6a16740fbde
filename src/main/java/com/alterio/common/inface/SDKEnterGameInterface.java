/*
 * Callback contract with one method, enterGame, which takes no arguments and returns nothing.
 */
package com.alterio.common.inface;

public interface SDKEnterGameInterface {
	void enterGame();
}
