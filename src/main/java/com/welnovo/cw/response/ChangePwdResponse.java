package com.welnovo.cw.response;

/**
 * 修改 / 找回密码响应实体
 */
public class ChangePwdResponse extends BaseJsonResponse {
}
