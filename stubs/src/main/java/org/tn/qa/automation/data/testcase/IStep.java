// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package org.tn.qa.automation.data.testcase;

import java.util.ArrayList;

public interface IStep
{
	Object getParent();

	void setParent(Object parent);

	String getId();

	String getName();

	void setComment(String comment);

	ArrayList<TestParam> getParams();

	void setParams(ArrayList<TestParam> params);

	int getSerialId();
}
