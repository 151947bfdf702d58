/*
 * Callbacks for success, failure and network error, each given a source string and a message.
 */
package com.zenvevan.util;

/**
 * 网络连接监听器
 */
public interface HttpListener {

	public void succToRequire(String Src, String Msg);

    public void failToRequire(String src, String error);
    
    public void netWorkError(String src, String error);
}
