// Stand-in for the maker's core library (not served anywhere): placeholder until its behaviour is written.
package com.tn.fraborna.util;

public class R2E {

	public R2E(String reportPath) {
		throw new UnsupportedOperationException();
	}
}
