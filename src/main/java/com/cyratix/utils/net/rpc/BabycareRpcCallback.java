/*
 * Runs the subclass hook onBabycareRpcEvent first, then passes any response that carries its
 * request to the service's onMessage, replacing the hook's result with 0.
 */
package com.cyratix.utils.net.rpc;

public abstract class BabycareRpcCallback implements RpcCallback {
    private static final String TAG = "cyraTix";
    BabycareServiceInterface service;
    public BabycareRpcCallback(BabycareServiceInterface service) {
        this.service = service;
    }
    
    public int onRpcEvent(RpcController controller) {
        int ret = onBabycareRpcEvent(controller);
        
        // Both null checks guard the forward; if either is null, the hook's own result is
        // returned.
        if (null != controller.getResponse() && 
            null != controller.getResponse().getRequest()) {
            service.onMessage(controller);
            ret = 0;
        }

        return ret;
    }
    
    protected abstract int onBabycareRpcEvent(RpcController controller);
}
