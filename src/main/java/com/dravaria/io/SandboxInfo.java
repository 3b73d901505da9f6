/*
 * Bundles a name, a current index and a map of SandboxKey entries, recording construction time so
 * needAcquireAgain can report when the bundle is stale.
 */
package com.dravaria.io;

import java.util.Map;

class SandboxInfo {
	private String ouName;
	private String currentIndex;
	private Map<String, SandboxKey> sandboxKeys;
	private long  createTime;
	
	public SandboxInfo(String ouName, String currentIndex,         
			Map<String, SandboxKey> sandboxKeys) {
		super();
		this.ouName = ouName;
		this.currentIndex = currentIndex;
		this.sandboxKeys = sandboxKeys;
		this.createTime = System.currentTimeMillis();
	}

	public String getOuName() {
		return ouName;
	}

	public String getCurrentIndex() {
		return currentIndex;
	}

	public Map<String, SandboxKey> getSandboxKeys() {
		return sandboxKeys;
	}

	/**
	 * The comparison is strictly greater than 60,000 ms, so at exactly one minute it still returns
	 * false.
	 */
	public boolean needAcquireAgain() {
		return (System.currentTimeMillis() - createTime) > 60*1000;
	}
}
