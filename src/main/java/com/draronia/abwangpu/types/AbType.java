/*
 * Marker interface with no members, implemented by data types such as AbMerchant and Address.
 */
package com.draronia.abwangpu.types;

public interface AbType {
}
