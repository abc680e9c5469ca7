package com.prinovik.android.lycheepark.base64;

import java.io.IOException;

/**
 * 解码时, 若 base64 串的格式问题, 使用此异常
 */
public class CEFormatException extends IOException{
    /**
     * Extends IOException, so callers handling IOException also receive these format errors.
     */
    public CEFormatException(String s) {
        super(s);
    }
}
