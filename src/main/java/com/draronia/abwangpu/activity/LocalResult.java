/*
 * Result subclass that adds one public string field, statxy.
 */
package com.draronia.abwangpu.activity;

import com.draronia.abwangpu.types.Result;

public class LocalResult extends Result {
    public String statxy;
}
