package com.selvirix.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WgsToGcjTest {

	@Test
	public void shiftsPointsInChinaAndLeavesOthers() {
		// A point in China is shifted; the expected values must hold to 1e-9.
		double[] gcj = WgsToGcj.transform(39.915, 116.404);
		assertEquals(39.91640428150164, gcj[0], 1e-9);
		assertEquals(116.41024449916938, gcj[1], 1e-9);

		// A point outside comes back unchanged, compared with zero tolerance.
		double[] paris = WgsToGcj.transform(48.8566, 2.3522);
		assertEquals(48.8566, paris[0], 0);
		assertEquals(2.3522, paris[1], 0);
	}
}
