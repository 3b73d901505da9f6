package com.selvirix.entity;

/**
 * A storage volume: its mount point and whether it is mounted.
 */
public class SDCardInfo {
	private String mountPoint;
	/**
	 * mounted is false until set, and mountPoint is null until set.
	 */
	private boolean mounted;

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public boolean isMounted() {
		return mounted;
	}

	public void setMounted(boolean mounted) {
		this.mounted = mounted;
	}
}
