/*
 * Serves both as the Spring configuration used by the test, scanning the util package with
 * application.properties loaded, and as a command-line demo. main passes one ID number and name to
 * all three verification methods and prints each result, with the V2 results serialized to JSON by
 * fastjson.
 */
package com.tormeria.server;

import com.alibaba.fastjson.JSON;
import com.tormeria.server.exception.UserCenterRuntimeException;
import com.tormeria.server.util.AliCloudIdCardUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * @description: 身份证实名认证示例，参数: idCard name
 */
@Configuration
@ComponentScan("com.tormeria.server.util")
@PropertySource("classpath:application.properties")
public class IdCardExample {

    public static void main(String[] args) {
        // exec:java 会丢弃空参数，缺少name时按空串处理
        String idCard = args[0], name = args.length > 1 ? args[1] : "";
        AliCloudIdCardUtil aliCloudIdCardUtil = new AnnotationConfigApplicationContext(IdCardExample.class).getBean(AliCloudIdCardUtil.class);
        System.out.println("verifyIdWithName: " + aliCloudIdCardUtil.verifyIdWithName(idCard, name));
        // Both V2 calls share one catch: if verifyIdWithNameV2 throws a
        // UserCenterRuntimeException, for example for an empty ID, the zk call is skipped and only
        // the enum and message are printed. verifyIdWithName runs outside this catch.
        try {
            System.out.println("verifyIdWithNameV2: " + JSON.toJSONString(aliCloudIdCardUtil.verifyIdWithNameV2(idCard, name)));
            System.out.println("zkVerifyIdWithNameV2: " + JSON.toJSONString(aliCloudIdCardUtil.zkVerifyIdWithNameV2(idCard, name)));
        } catch (UserCenterRuntimeException e) {
            System.out.println(e.getErrorEnum() + ": " + e.getMessage());
        }
    }
}
