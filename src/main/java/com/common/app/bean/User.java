package com.common.app.bean;

/**
 * Api 中作为请求体的用户对象
 */
public class User {
}
