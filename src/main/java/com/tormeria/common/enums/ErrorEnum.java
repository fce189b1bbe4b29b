/*
 * Error codes, each a string code with a message; only MISSING_PARAMETER ("400") is defined.
 */
package com.tormeria.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * @description: 错误码枚举
 */
@Getter
@AllArgsConstructor
public enum ErrorEnum {

    MISSING_PARAMETER("400", "缺少参数");

    private final String code;

    private final String message;
}
