package com.cyratix.utils.net.rpc;

/**
 * Callback invoked on RPC events.
 */
public interface RpcCallback {
    /** 
     * Handles an RPC event for the given controller.
     */
    int onRpcEvent(RpcController controller); 
}
