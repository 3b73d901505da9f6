/*
 * Plain holder of four package-private strings, with no behavior.
 */
package com.dravaria.io;

class SandboxKey {
	String algorithm;
	String value;
	String index;
	String generate;
}
