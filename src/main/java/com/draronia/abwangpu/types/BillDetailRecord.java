/*
 * A bill detail row that carries only the fields it inherits from PpcRecord.
 */
package com.draronia.abwangpu.types;

public class BillDetailRecord extends PpcRecord {
}
