/*
 * Checked error from synchronous RpcChannel.invoke, carrying the controller's error text.
 */
package com.cyratix.utils.net.rpc;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
