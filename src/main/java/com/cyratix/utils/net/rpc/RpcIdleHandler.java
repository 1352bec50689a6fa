package com.cyratix.utils.net.rpc;

public abstract interface RpcIdleHandler
{
  public abstract RpcController onIdle();
}
