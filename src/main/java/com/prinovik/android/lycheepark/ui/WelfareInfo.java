/*
 * Holds one welfare label's id and name, plus isselected, which WelfareView sets to 1 when checked
 * and 0 otherwise.
 */
package com.prinovik.android.lycheepark.ui;

import java.io.Serializable;

public class WelfareInfo implements Serializable
{
    private static final long serialVersionUID = -882549984444426206L;
    public String welfareId;
    public String welfareName;
    public int isselected = 0; // 是否选中
    
}
