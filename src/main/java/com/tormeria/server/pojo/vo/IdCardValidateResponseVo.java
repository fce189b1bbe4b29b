/*
 * Holds a parsed verification result as plain strings; Lombok's @Data generates the getters,
 * setters, equals and toString.
 */
package com.tormeria.server.pojo.vo;

import lombok.Data;

/**
 * @description: 阿里云身份证实名认证V2返回结果
 */
@Data
public class IdCardValidateResponseVo {

    private String status;

    private String msg;

    private String idCard;

    private String name;

    private String sex;

    private String birthday;
}
