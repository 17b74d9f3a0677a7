// Stand-in for the maker's base library (com.ixraren.base.debug): what can write itself to a Dumpper.
package com.ixraren.base.debug;

public interface Dumpable {
	void dump(Dumpper dumpper);
}
