/*
 * An IOException subtype that adds no message and only has the default constructor.
 */
package com.prinovik.android.lycheepark.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException{
}
