/*
 * Holds copied test steps in one static array shared by all callers; the setter casts its argument
 * to Object[].
 */
package org.tn.qa.automation.plugin.editors.testcase;

/**
 * 这是一个传递类，用于保存需要复制的测试步骤。
 * 
 *
 */
public class CaseForCopy {
	private static Object[] oCopyTestSteps;
	public static void setCopyTestSteps(Object poCopyTestSteps) {
		oCopyTestSteps = (Object[])poCopyTestSteps;
	}
	
	public static Object[] getCopyTestSteps() {
		return oCopyTestSteps;
	}
}
