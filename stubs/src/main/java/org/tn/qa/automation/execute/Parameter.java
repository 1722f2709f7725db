// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.execute;

import java.util.LinkedHashMap;

/**
 * What a keyword method (public void run(Parameter)) receives: the step's parameter values by id
 * (get(id)), in step order, with ${name}, #{id} and map::&lt;path&gt;::&lt;element&gt; already resolved.
 */
public class Parameter extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
