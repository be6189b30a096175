/*
 * Declares an enum with no constants, so it has no values to use.
 */
package com.dorvito.protocol.satetyunit_zx;

public enum ESErrorType {
	;
}
