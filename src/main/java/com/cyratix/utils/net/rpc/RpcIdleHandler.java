/*
 * Supplies a call that a worker sends after a long idle spell.
 */
package com.cyratix.utils.net.rpc;

public interface RpcIdleHandler
{
  RpcController onIdle();
}
