// Stand-in for Umeng push (see com.umeng.message.PushAgent): one pushed message, handed in by a run
// or test.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public Map<String, String> extra;
    public String custom;
}
