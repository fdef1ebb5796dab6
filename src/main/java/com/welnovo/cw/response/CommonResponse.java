package com.welnovo.cw.response;

/**
 * 通用响应实体
 */
public class CommonResponse extends BaseJsonResponse {
}
