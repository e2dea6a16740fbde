/*
 * Plain public-field holder for one server entry, with no logic or validation.
 */
package com.alterio.autoupdate;

public class ServerBean {
	public String id;
	public String name;
	public String ip;
	public int state;
	public String stateMessage;
	public String section;
}
