/*
 * Sends protobuf RPC calls over a transport that subclasses supply through send(). Each call gets
 * an RpcMessage envelope with a fresh request id. It is then either sent at once on the caller's
 * thread or queued for worker threads. Workers take queued calls in arrival order, or a task from
 * the idle handler. They skip calls past their timeout, send the rest, and match responses to
 * waiting controllers by request id before running callbacks. The monitor of the requests vector
 * guards all shared state.
 */
package com.cyratix.utils.net.rpc;

import android.util.Log;

import com.cyratix.utils.net.gpb.Ping;
import com.cyratix.utils.net.gpb.RpcMessage;
import com.cyratix.utils.net.gpb.RpcRequest;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public abstract class RpcChannel implements Runnable {

	private static final String TAG = "cyraTix";

	/**
	 * Stop flag, written under the requests lock by end() and read by workers only at the top of
	 * their loop, so a worker finishes its current call before exiting.
	 */
	private boolean end = false;

	/**
	 * Pending calls in arrival order; its monitor is the shared lock and the object idle workers
	 * wait on.
	 */
	private Vector<RpcController> requests = new Vector<RpcController>();
	/**
	 * Calls a worker has taken but not yet finished; a call leaves it on timeout, on a missing
	 * response, or after its callbacks run.
	 */
	private Vector<RpcController> responsesWaiting = new Vector<RpcController>();

	private Thread[] threads = null;

	/**
	 * Pre-incremented under the lock, so the first id handed out is 1 and concurrent callers get
	 * distinct ids.
	 */
	private int nextRequestId;

	private RpcIdleHandler idleHandler = null;

	/**
	 * Time any worker last took a task; shared by all workers, so one task taken anywhere restarts
	 * the idle clock for every worker.
	 */
	private long retrieveIdleTaskTimestamp = System.nanoTime();

	public RpcChannel(int threadCount, boolean realChannel, RpcIdleHandler idleHandler) {
		this.threads = new Thread[threadCount];
		this.idleHandler = idleHandler;
		if (realChannel) {
			startThreads();
		}
	}

	public void startThreads() {
		end = false;
		for (int i = 0; i < this.threads.length; i++) {
			this.threads[i] = new Thread(this);
			this.threads[i].start();
		}
	}

	/**
	 * notifyAll under the lock wakes workers blocked in wait at once rather than after their
	 * two-second timeout; the joins then block until each started worker has finished its current
	 * call.
	 */
	public void end() {
		synchronized (requests) {
			end = true;
			requests.notifyAll();
		}

		for (int i = 0; i < threads.length; i++) {
			Thread thread = threads[i];
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	public int numberOfPendingRequests() {
		synchronized (requests) {
			return requests.size();
		}
	}

	/**
	 * Sends on the caller's thread through the private invoke, bypassing the queue and workers, so
	 * no callback is involved; a recorded error becomes a ServiceException, otherwise the response
	 * envelope is returned.
	 */
	public RpcMessage invoke(RpcController controller, String service, String method, byte[] content) throws ServiceException {
		controller.setMethod(method);

		RpcRequest.Builder rpcRequest = RpcRequest.newBuilder();

		rpcRequest.setService(service);
		rpcRequest.setMethod(method);
		rpcRequest.setContent(ByteString.copyFrom(content));

		try {
			// Login, AutoRegister and CheckUpgrade, matched ignoring case, go without the stored
			// username and hashed password; every other method carries them.
			if ((!method.equalsIgnoreCase("Login")) && (!method.equalsIgnoreCase("AutoRegister")) && (!method.equalsIgnoreCase("CheckUpgrade"))) {
				rpcRequest.setUsername(RpcConfig.loginName);
				rpcRequest.setPassword(RpcConfig.passwordHashed);
			}
			synchronized (requests) {
				RpcMessage.Builder builder = RpcMessage.newBuilder();
				builder.setRequestId(++this.nextRequestId);
				builder.setProtocolVersion(RpcConfig.protocolVersion);
				builder.setRequest(ByteString.copyFrom(rpcRequest.build().toByteArray()));

				RpcMessage message = builder.build();
				controller.setRequest(message);

				Log.v(TAG, "request: id = " + message.getRequestId() + "; service = " + service + "; method = " + method);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		invoke(controller);
		if (controller.failed()) {
			throw new ServiceException(controller.errorText());
		} else {
			return controller.getResponse();
		}
	}

	/**
	 * Asynchronous variant: the controller joins the queue and notifyAll wakes a waiting worker,
	 * which later sends it and runs the callback on its own thread.
	 */
	public void invoke(RpcController controller, String service, String method, byte[] content, RpcCallback callback) {
		Log.v(TAG, "invoke " + method);

		controller.setMethod(method);

		RpcRequest.Builder rpcRequest = RpcRequest.newBuilder();

		rpcRequest.setService(service);
		rpcRequest.setMethod(method);
		rpcRequest.setContent(ByteString.copyFrom(content));

		try {
			if ((!method.equalsIgnoreCase("Login")) && (!method.equalsIgnoreCase("AutoRegister")) && (!method.equalsIgnoreCase("CheckUpgrade"))) {
				rpcRequest.setUsername(RpcConfig.loginName);
				rpcRequest.setPassword(RpcConfig.passwordHashed);
			}
			synchronized (requests) {
				RpcMessage.Builder builder = RpcMessage.newBuilder();
				builder.setRequestId(++this.nextRequestId);
				builder.setProtocolVersion(RpcConfig.protocolVersion);
				builder.setRequest(ByteString.copyFrom(rpcRequest.build().toByteArray()));

				RpcMessage message = builder.build();
				controller.setRequest(message);
				controller.setCallback(callback);

				Log.v(TAG, "request: id = " + message.getRequestId() + "; service = " + service + "; method = " + method);

				requests.addElement(controller);
				requests.notifyAll();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// If building the envelope throws, the callback runs at once on this thread with a
			// controller that has no response.
			callback.onRpcEvent(controller);
		}
	}

	/**
	 * Builds a ready ping controller with an empty Ping payload and credentials always attached,
	 * but does not queue it; it suits RpcIdleHandler.onIdle, whose returned controller a worker
	 * sends.
	 */
	public RpcController genPing(String service, String method, RpcCallback callback) {
		RpcController controller = new RpcController();
		try {
			controller.setMethod(method);

			RpcRequest.Builder rpcRequest = RpcRequest.newBuilder();

			rpcRequest.setService(service);
			rpcRequest.setMethod(method);
			rpcRequest.setContent(ByteString.copyFrom(Ping.newBuilder().build().toByteArray()));

			rpcRequest.setUsername(RpcConfig.loginName);
			rpcRequest.setPassword(RpcConfig.passwordHashed);

			synchronized (requests) {
				RpcMessage.Builder builder = RpcMessage.newBuilder();
				builder.setRequestId(++this.nextRequestId);
				builder.setProtocolVersion(RpcConfig.protocolVersion);
				builder.setRequest(ByteString.copyFrom(rpcRequest.build().toByteArray()));

				RpcMessage message = builder.build();
				controller.setRequest(message);
				controller.setCallback(callback);
				Log.v(TAG, "request: id = " + message.getRequestId() + "; service = " + service + "; method = " + method);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return controller;
	}

	/**
	 * Restamps the start time just before sending and records any exception text through setFailed
	 * instead of rethrowing, so callers check failed() or the response.
	 */
	private void invoke(RpcController controller) throws ServiceException {
		try {
			Log.v(TAG, "Sending request: id = " + controller.getRequest().getRequestId());
			controller.setStartTimestamp(System.nanoTime());
			RpcMessage response = send(controller.getRequest());
			controller.setResponse(response);
		} catch (IOException ioe) {
			controller.setFailed(ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e) {
			controller.setFailed(e.getMessage());
			e.printStackTrace();
		}
	}

	public void run() {
		while (!end) {
			RpcController controller = null;
			boolean needIdleTask = false;
			synchronized (requests) {
				if (requests.size() == 0) {
					try {
						requests.wait(RpcConfig.WAIT_FOR_TASK_TIMEOUT_SECONDS * 1000);
						long now = System.nanoTime();
						// Whole seconds since a task was last taken, rounded down: 20.9 seconds
						// gives 20, which meets MAX_IDLE_SECONDS of 20 and asks for an idle task.
						long diff = Math.abs(now - retrieveIdleTaskTimestamp) / 1000000000L;

						if (diff >= RpcConfig.MAX_IDLE_SECONDS) {
							needIdleTask = true;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Checked again after waiting because invoke() may have added a call, or another
				// worker taken one, meanwhile; queued calls win over idle tasks.
				if (requests.size() > 0) {
					controller = requests.elementAt(0);
					requests.removeElementAt(0);
					responsesWaiting.addElement(controller);
				} else if (needIdleTask && idleHandler != null) {
					controller = idleHandler.onIdle();
					responsesWaiting.addElement(controller);
				}
				if (controller != null) {
					retrieveIdleTaskTimestamp = System.nanoTime();
				}
			}

			if (controller != null) {
				try {
					// Measured from the controller's own timestamp, set when it was created or
					// reset, so queue time counts: created 31 seconds ago with an interval of 30
					// gives 31 > 30 and the call is dropped unsent.
					long timeSpanSeconds = Math.abs(System.nanoTime() - controller.getStartTimestamp())
							/ 1000000000L;

					if (timeSpanSeconds > controller.getTimeoutInterval()) {
						Log.w(TAG, "Call " + controller.getMethod() + " timeout.");

						synchronized (requests) {
							responsesWaiting.remove(controller);
						}
						controller.getCallback().onRpcEvent(controller);

						continue;
					}

					invoke(controller);
				} catch (ServiceException e) {
					e.printStackTrace();
				}

				RpcMessage response = controller.getResponse();
				if ((response == null) || (response.getResponse() == null)) {
					Log.e(TAG, "invoke response is null.");

					if (controller.getMethod().equalsIgnoreCase("Ping")) {
						Log.v(TAG, "Disable ping now, thread id = " + Thread.currentThread().getId());
					}
					synchronized (requests) {
						responsesWaiting.remove(controller);
					}
					controller.getCallback().onRpcEvent(controller);
				} else {
					Log.v(TAG, "response: requestId = " + response.getRequestId());
					try {
						int requestId = response.getRequestId();

						Vector<RpcController> acceptedRequests = new Vector<RpcController>();
						synchronized (requests) {
							boolean found = false;

							// Every waiting controller whose request id equals the response's is
							// matched, not only the one this worker sent, and each gets the
							// response and its callback.
							for (Iterator<RpcController> iter = responsesWaiting.iterator(); iter.hasNext();) {
								RpcController current = iter.next();
								if (current.getRequest().getRequestId() == requestId) {
									current.setResponse(response);

									acceptedRequests.add(current);

									found = true;
								}
							}
							if (!found) {
								Log.e(TAG, "No matching request & response handler.");
							}
						}

						// Callbacks run outside the lock so they can issue new calls and other
						// workers are not held up meanwhile.
						for (RpcController controllerToBeRemoved : acceptedRequests) {
							RpcCallback callback = controllerToBeRemoved.getCallback();
							if (callback != null) {
								try {
									if (callback.onRpcEvent(controllerToBeRemoved) != 0) {
										Log.w(TAG, "Method = " + controllerToBeRemoved.getMethod() + " callback failed.");

										if (controllerToBeRemoved.getMethod().equalsIgnoreCase("Ping")) {
											Log.v(TAG, "Disable ping now, thread id = " + Thread.currentThread().getId());
										}
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}

						synchronized (requests) {
							for (RpcController controllerToBeRemoved : acceptedRequests) {
								responsesWaiting.remove(controllerToBeRemoved);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "exception at matching request id between request & response failed.");
					}
				}
			}
		}
	}

	/**
	 * Transport hook run by the private invoke; it returns the response envelope for the given
	 * request, and an IOException is recorded on the controller as a failure.
	 */
	protected abstract RpcMessage send(RpcMessage request) throws IOException;
}
