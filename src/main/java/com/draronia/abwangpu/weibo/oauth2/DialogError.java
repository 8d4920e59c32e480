/*
 * Extends Throwable directly, so catch (Exception) blocks do not catch it.
 */
package com.draronia.abwangpu.weibo.oauth2;

/**
 * 授权页面出错。
 */
public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;
}
