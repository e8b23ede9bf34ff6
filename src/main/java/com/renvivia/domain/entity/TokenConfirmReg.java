package com.renvivia.domain.entity;

/**
 * Reply that carries the API token in result, e.g. {"success":true,"result":{"token":"…"}}.
 */
public class TokenConfirmReg extends BaseResponse<Token> {
}
