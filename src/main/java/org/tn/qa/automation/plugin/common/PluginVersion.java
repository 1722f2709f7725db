/*
 * Builds the plugin id and jar file names from one version string. DEPLOY_OPEN decides whether
 * that string is "2.0" or "2.0-SNAPSHOT".
 */
package org.tn.qa.automation.plugin.common;

/**
 * Constant values of version<br/>
 *
 */
public class PluginVersion {
	public static final boolean DEPLOY_OPEN = true;//true  用于正式版本 false 用于测试版本
	
	public static final String ID = "2.0";
	public static final String SEPARATOR = "-";
	public static final String ID_CHILD = "SNAPSHOT";
	public static final String DEPLOY_ID =  ID;
	public static final String DEBUG_ID =  ID + SEPARATOR + ID_CHILD;
	
	private static String getSATDeployId(){
		String sResult = null;
		// With DEPLOY_OPEN true the result is "2.0". Otherwise it is "2.0-SNAPSHOT".
		if(DEPLOY_OPEN){
			sResult = DEPLOY_ID;
		}else{
			sResult = DEBUG_ID;
		}

		return sResult;
	}

	/**
	 * With the current settings this gives "org.tn.qa.automation.plugin_2.0.0",
	 * "automation-2.0.jar" and "keyword-2.0.jar". The Selenium jar name stays fixed whatever
	 * DEPLOY_OPEN is.
	 */
	public final static String PLUGIN_VERSION_ID = "org.tn.qa.automation.plugin_" + getSATDeployId() + ".0";
	public static final String AUTOMATION_VERSION = "automation" + "-" + getSATDeployId() + ".jar";
	public static final String KEYWORD_VERSION = "keyword" + "-" + getSATDeployId() + ".jar";
	public static final String SELENIUM_VERSION = "selenium-java-2.44.0.jar"; 	

}
