/*
 * Turns an exception into a toast. A non-empty msg is shown as given; otherwise a text is chosen
 * by exception type. A null exception shows nothing.
 */
package com.draronia.abwangpu.error;

import android.text.TextUtils;

import com.draronia.abwangpu.Env;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ErrorShow {
    public static void show(Exception e) {
        show(e,"");
    }

    public static void show(Exception e, String msg) {
        if (e == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Env.getUiToolkit().showToast(msg);
            return;
        }
        // Subtypes are tested before their supertypes (timeout, socket, IO, then ParseException
        // before WangpuException); a WangpuException shows its own message, or a fixed text when
        // that is null.
        String tips = "未知错误";
        if (e instanceof SocketTimeoutException) {
            tips = "服务器响应超时";
        } else if (e instanceof SocketException) {
            tips = "服务器没有响应，请检查网络设置";
        } else if (e instanceof IOException) {
            tips = "网络故障";
        } else if (e instanceof ParseException) {
            tips = "数据格式错误";
        } else if (e instanceof WangpuException) {
            if (e.getMessage() == null) {
                tips = "无效请求";
            } else {
                tips = e.getMessage();
            }
        }
        if (tips != null) {
            Env.getUiToolkit().showToast(tips);
            return;
        }
    }
}
