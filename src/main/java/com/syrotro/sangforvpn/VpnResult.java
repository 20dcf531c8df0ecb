/*
 * Mutable holder for a single message string, which stays null until setMessage is called.
 */
package com.syrotro.sangforvpn;

/**
 * VPN连接结果。
 */
public class VpnResult {
	/** 结果信息。 */
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
