/*
 * Callback that receives each location fix as an INodeLoaction.
 */
package com.selvirix.location;

public interface OnLocationChangedListener {

	void onLocationChanged(INodeLoaction inodeLocation);
}
