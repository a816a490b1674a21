package com.talvatia.mgr.progress;

/**
 * 进度事件回调接口
 */
public interface ProgressListener {
   /**
    * Interface constants are implicitly public static final; these are the codes passed to
    * onStatus.
    */
   int  STATE_START = 1;
   int STATE_PROGRESS = 2;
   int STATE_DONE = 3;
   /**
    * 状态事件
    * @param code  状态值
    */
   void onStatus(int code);

   /**
    * 请求执行结果
    * @param success 是否成功
    * @param desc    成功或者失败的文本描述
    */
   void onResult(boolean success, String desc );
}
