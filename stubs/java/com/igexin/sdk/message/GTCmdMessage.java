// Stand-in for Getui push (see com.igexin.sdk.PushManager): the result of a command. The stand-in
// runs no commands, so none is ever delivered.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
