/*
 * Contract for turning response text into an AbType, reporting failures as WangpuException.
 */
package com.draronia.abwangpu.http.parser;

import com.draronia.abwangpu.error.WangpuException;
import com.draronia.abwangpu.types.AbType;

public abstract interface Parser<T extends AbType> {
	public abstract T parse(String content) throws WangpuException;
}
