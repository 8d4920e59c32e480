package com.draronia.abwangpu.manager;

/**
 * 应用程序全局变量管理者。
 */
public class AppScopeVarManager {
}
