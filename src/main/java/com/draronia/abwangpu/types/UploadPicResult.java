package com.draronia.abwangpu.types;

/**
 * The answer to a picture upload: the picture id (mPicid) and its share address (mUrl).
 */
public class UploadPicResult extends Result {
}
