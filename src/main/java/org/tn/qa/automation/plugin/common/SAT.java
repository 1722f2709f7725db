/*
 * Shared constants for the plugin: integer mode codes, common strings, a host and port pair,
 * command contribution identifiers and menu item keys.
 */
package org.tn.qa.automation.plugin.common;

/**
 * 常量存储类
 *
 */
public class SAT {
	/** 常量 */
	public static final int NONE = 0;
	/**
	 * NONE through TEST_VERBS are distinct consecutive ints, so they can be compared directly or
	 * used as switch cases.
	 */
	public static final int ADD = 1;
	public static final int EDIT = 2;
	public static final int UPDATE = 3;
	public static final int TEST_VERBS = 4;
	public static final String EMPTY = "";
	public static final String UTF8 = "UTF-8";
	public static final int EXPAND_2_LEVELS = 2;
	public static final String SAT_IP_ADDRESS = "127.0.0.1";
	public static final int SAT_BIND_PORT = 2014;
	
	/** 工具典型值 */
	public static final String SAT_HELP_ID = "org.tn.qa.automation.product.help";
	public static final String SAT_TOOLS_ID = "org.tn.qa.automation.tools";
	public static final String SAT_FILE_ID = "org.tn.qa.automation.product.file";
	public static final String SAT_RUN_ID = "org.tn.qa.automation.prouct.run";
	public static final String SAT_PROJECT_ID = "org.tn.qa.automation.product.project";
	public static final String SAT_WINDOW_ID = "org.tn.qa.automation.product.window";
	
	/** 菜单常量 */
	public static final String TESTSTEP = "teststep";
	public static final String TESTSTEP_FONT = "teststep_font";
	public static final String TESTSTEPSET = "teststepset";
	public static final String TESTVERBS = "testverbs";
}
