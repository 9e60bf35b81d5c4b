/*
 * Stand-in for the channel SDK's event receiver base: subclasses mark their handlers with
 * @Subscribe and the stand-in SDK calls them.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
