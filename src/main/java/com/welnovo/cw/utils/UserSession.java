package com.welnovo.cw.utils;

/**
 * 当前登录用户的会话信息(令牌、用户ID、用户数据),读写与 Sharedpreferences 相同的缓存
 */
public class UserSession extends Sharedpreferences {

}
