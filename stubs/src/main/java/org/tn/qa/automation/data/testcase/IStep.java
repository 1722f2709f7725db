// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

/** A step of a shell: a TestStep, a TestVerbs or a TestStepSet. */
public interface IStep
{
	/** The TestShell holding the step, or the TestStepSet for a member of a set. */
	Object getParent();

	void setParent(Object parent);

	String getId();

	String getName();

	void setComment(String comment);

	ArrayList<TestParam> getParams();

	void setParams(ArrayList<TestParam> params);

	/** The 1-based position among the steps of the parent. */
	int getSerialId();
}
