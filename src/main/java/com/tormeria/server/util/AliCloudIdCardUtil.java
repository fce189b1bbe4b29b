/*
 * Checks an ID card number and a name against a remote verification service over HTTP, using
 * ByhHttpUtil.doGet with hosts, paths and APPCODE credentials injected from Spring properties. All
 * three public methods share requestMethod. verifyIdWithName uses the old endpoint and returns the
 * raw response body, or null on any exception. The two V2 methods reject empty input and call the
 * new endpoint, differing only in which app code goes into the Authorization header. They parse
 * the JSON body into IdCardValidateResponseVo and rethrow any failure as a RuntimeException.
 */
package com.tormeria.server.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.common.enums.ErrorEnum;
import com.tormeria.framework.utils.ByhHttpUtil;
import com.tormeria.server.exception.UserCenterRuntimeException;
import com.tormeria.server.pojo.vo.IdCardValidateResponseVo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @description: 阿里身份证实名认证工具类
 */
@Component
public class AliCloudIdCardUtil {

    private static final Logger log = LoggerFactory.getLogger(AliCloudIdCardUtil.class);

    /**
     * Passed unchanged to doGet by every method, so it applies to the old and new endpoints alike.
     */
    @Value("${idRealnameAuthentication.requestMethod}")
    private String requestMethod;

    /**
     * The old host, path and app code are read only by verifyIdWithName.
     */
    @Value("${idRealnameAuthentication.old.host}")
    private String old_host;

    @Value("${idRealnameAuthentication.old.path}")
    private String old_path;

    @Value("${idRealnameAuthentication.old.appCode}")
    private String old_appcode;

    /**
     * new_host and new_path serve both V2 methods, while new_appcode is used only by
     * verifyIdWithNameV2.
     */
    @Value("${idRealnameAuthentication.new.host}")
    private String new_host;

    @Value("${idRealnameAuthentication.new.path}")
    private String new_path;

    @Value("${idRealnameAuthentication.new.appCode}")
    private String new_appcode;

    /**
     * This credential is sent to the same new host and path as verifyIdWithNameV2, only under a
     * different app code.
     */
    @Value("${idRealnameAuthentication.new.zkAppCode}")
    private String zk_appcode;

    /**
     * 调用阿里云进行身份证校验，返回原始响应内容，出错时返回null
     */
    public String verifyIdWithName(String idCard, String name) {
        log.info("==============开始进入身份证校验==================");
        Map<String, String> headers = new HashMap<String, String>();
        //最后在header中的格式(中间是英文空格)为Authorization:APPCODE
        headers.put("Authorization", "APPCODE " + old_appcode);
        Map<String, String> querys = new HashMap<String, String>();
        // The query key here is lowercase "idcard", unlike the "idCard" key the V2 methods send,
        // so keep each key matched to its own endpoint.
        querys.put("idcard", idCard);
        querys.put("name", name);
        try {
            HttpResponse response = ByhHttpUtil.doGet(old_host, old_path, requestMethod, headers, querys);
            String entityString = EntityUtils.toString(response.getEntity());
            //获取response的body
            log.info("身份证校验完成:"+entityString);
            // The HTTP status is never inspected, so an error body is returned just like a
            // successful one.
            return entityString;
        } catch (Exception e) {
            // Every failure, whether from the request or from reading the entity, is swallowed, so
            // callers must treat null as "no answer".
            log.info("身份证校验出错{}",e);
            return null;
        }
    }

    /**
     * 调用阿里云进行身份证校验，V2版
     */
    public IdCardValidateResponseVo verifyIdWithNameV2(String idCard, String name) {
        log.info("==============开始进入V2身份证校验==================,参数idCard:{}, name:{}",idCard,name);
        // Empty or null idCard or name is rejected here, before any HTTP call, with
        // MISSING_PARAMETER. verifyIdWithName has no such check.
        if(StringUtils.isEmpty(idCard) || StringUtils.isEmpty(name)){
           throw new UserCenterRuntimeException(ErrorEnum.MISSING_PARAMETER, "参数异常: idCard:[" + idCard + "], name:[" + name + "]");
        }
        Map<String, String> queryParams = new HashMap<>(2);
        queryParams.put("idCard", idCard);
        queryParams.put("name", name);

        Map<String, String> headers = new HashMap<>(5);
        headers.put("Authorization", "APPCODE " + new_appcode);

        // If the body reads as null, this empty object is returned with all fields unset instead
        // of null.
        IdCardValidateResponseVo idCardValidateResponseEntity = new IdCardValidateResponseVo();
        try {
            HttpResponse httpResponse = ByhHttpUtil.doGet(new_host, new_path, requestMethod, headers, queryParams);
            String jsonString = EntityUtils.toString(httpResponse.getEntity());
            if (jsonString != null) {
                log.info("返回值jsonString:" + jsonString);
                // Fields missing from the JSON stay unset, and a body that is not valid JSON
                // throws, which ends up wrapped below.
                idCardValidateResponseEntity = JSONObject.parseObject(jsonString, IdCardValidateResponseVo.class);
            }
            log.info("调用返回值为:jsonString:" + jsonString + ",idCardValidateResponseEntity:" + idCardValidateResponseEntity);
        } catch (Exception e) {
            // The MISSING_PARAMETER exception is thrown before this try block, so it reaches
            // callers unwrapped. Only the HTTP and parsing failures are wrapped here.
            throw new RuntimeException(e);
        }
        return idCardValidateResponseEntity;
    }


    /**
     * 调用阿里云进行身份证校验，使用zkAppCode
     */
    public IdCardValidateResponseVo zkVerifyIdWithNameV2(String idCard, String name) {
        log.info("==============开始进入V2身份证校验==================,参数idCard:{}, name:{}",idCard,name);
        if(StringUtils.isEmpty(idCard) || StringUtils.isEmpty(name)){
            throw new UserCenterRuntimeException(ErrorEnum.MISSING_PARAMETER, "参数异常: idCard:[" + idCard + "], name:[" + name + "]");
        }
        Map<String, String> queryParams = new HashMap<>(2);
        queryParams.put("idCard", idCard);
        queryParams.put("name", name);

        Map<String, String> headers = new HashMap<>(5);
        // Apart from logging, this header value is the only difference from verifyIdWithNameV2.
        headers.put("Authorization", "APPCODE " + zk_appcode);

        IdCardValidateResponseVo idCardValidateResponseEntity = new IdCardValidateResponseVo();
        try {
            HttpResponse httpResponse = ByhHttpUtil.doGet(new_host, new_path, requestMethod, headers, queryParams);
            String jsonString = EntityUtils.toString(httpResponse.getEntity());
            if (jsonString != null) {
                log.info("返回值jsonString:{}", jsonString);
                idCardValidateResponseEntity = JSONObject.parseObject(jsonString, IdCardValidateResponseVo.class);
            }
            // The object is serialized with fastjson for the log, not printed through its
            // toString.
            log.info("idCardValidateResponseEntity:{}" , JSON.toJSONString(idCardValidateResponseEntity));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return idCardValidateResponseEntity;
    }

}
