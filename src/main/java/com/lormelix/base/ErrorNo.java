/*
 * String error codes for moment requests: no access, missing post, missing comment, no permission
 * to like.
 */
package com.lormelix.base;

public class ErrorNo {
    public static final String MOMENT_INSUFFICIENT_PERMISSIONS = "M2001";//没有权限访问
    public static final String MOMENT_MESSAGE_NOT_EXIST = "M2002";//帖子不存在
    public static final String MOMENT_COMMENT_NOT_EXIST = "M2003";//评论不存在
    public static final String MOMENT_PRAISE_PERMISSIONS = "M2004";//没有点赞权限访问
}
