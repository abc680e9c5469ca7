/*
 * Serializable holder that temporarily keeps the IDs a reply targets, namely topic owner,
 * recipient, topic and related post, together with foors.
 */
package com.prinovik.android.lycheepark.activity.talkZoon.entity;

import java.io.Serializable;

/**
 * 临时存放回复信息
 */
public class ReplayMsg implements Serializable{
    private static final long serialVersionUID = -564356212812162465L;
    public String topicUserId;
    public String toUserId;
    public String topicId;
    public String relatedPostId;
    public String foors;
}
