package com.alterio.common.config;

import java.util.Properties;

/**
 * The key=value pairs of the patch server's version file, loaded by AutoUpdate. A key it lacks
 * gives null.
 */
public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private Properties props = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	public void setProperties(Properties props) {
		this.props = props;
	}

	public String getPropertie(String key) {
		return props.getProperty(key);
	}
}
