/*
 * Unchecked exception that carries an ErrorEnum next to its message, so callers can read the code
 * through getErrorEnum, as the test and example do.
 */
package com.tormeria.server.exception;

import com.tormeria.common.enums.ErrorEnum;
import lombok.Getter;

/**
 * @description: 用户中心运行时异常
 */
@Getter
public class UserCenterRuntimeException extends RuntimeException {

    private final ErrorEnum errorEnum;

    public UserCenterRuntimeException(ErrorEnum errorEnum, String message) {
        super(message);
        this.errorEnum = errorEnum;
    }
}
