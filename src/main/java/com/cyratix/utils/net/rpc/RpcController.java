/*
 * Holds the state of one RPC call as it passes through RpcChannel: the request envelope, the
 * callback, the response, an error text and the timing used for timeouts. Construction calls
 * reset(), which stamps the current time and copies the global timeout interval.
 */
package com.cyratix.utils.net.rpc;

import com.cyratix.utils.net.gpb.RpcMessage;

public class RpcController {
	private String method;
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public RpcMessage getResponse() {
		return response;
	}
	public void setResponse(RpcMessage response) {
		this.response = response;
	}
	private RpcCallback callback;
	private RpcMessage request;
	private RpcMessage response;
	private String error;
	private boolean cancel;
	/**
	 * Opaque object kept for the caller; the channel never reads it.
	 */
	private Object localContext;
	private long startTimestamp;
	private long timeoutInterval;

	public RpcController() {
		reset();
	}

	/**
	 * Reusing a controller needs reset() so the clock restarts; otherwise RpcChannel measures its
	 * queue time from the old timestamp.
	 */
	public void reset() {
		this.error = null;
		this.cancel = false;
		this.method = null;

		this.request = null;
		this.callback = null;
		this.response = null;
		this.localContext = null;
		setStartTimestamp(System.nanoTime());
		setTimeoutInterval(RpcConfig.TIMEOUT_INTERVAL);
	}

	/**
	 * True only after setFailed with a non-null reason; an exception whose message is null leaves
	 * it false.
	 */
	public boolean failed() {
		return this.error != null;
	}

	public String errorText() {
		return this.error;
	}

	public void startCancel() {
		this.cancel = true;
	}

	public void setLocalContext(Object context) {
		this.localContext = context;
	}

	public Object getLocalContext() {
		return this.localContext;
	}

	void setFailed(String reason) {
		this.error = reason;
	}

	boolean isCanceled() {
		return this.cancel;
	}

	void setRequest(RpcMessage request) {
		this.request = request;
	}

	RpcMessage getRequest() {
		return this.request;
	}

	void setCallback(RpcCallback callback) {
		this.callback = callback;
	}

	RpcCallback getCallback() {
		return this.callback;
	}
	
	public void setTimeoutInterval(long timeoutInterval) {
		this.timeoutInterval = timeoutInterval;
	}

	public long getTimeoutInterval() {
		return this.timeoutInterval;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}
}
