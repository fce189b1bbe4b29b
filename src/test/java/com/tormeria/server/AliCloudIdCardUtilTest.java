/*
 * Tests AliCloudIdCardUtil end to end against stubs/IdCardServer.java, which runs as a separate
 * JVM process started once before all tests and destroyed after them. Each util bean comes from a
 * Spring context built on IdCardExample. Most tests share one bean, while the offline test builds
 * its own bean after overriding the host properties.
 */
package com.tormeria.server;

import static org.junit.Assert.*;

import com.tormeria.common.enums.ErrorEnum;
import com.tormeria.server.exception.UserCenterRuntimeException;
import com.tormeria.server.pojo.vo.IdCardValidateResponseVo;
import com.tormeria.server.util.AliCloudIdCardUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class AliCloudIdCardUtilTest {

    private static final String ID_CARD = "330106199003071236";

    private static Process stub;

    private static AliCloudIdCardUtil aliCloudIdCardUtil;

    @BeforeClass
    public static void startStub() throws Exception {
        // Launches the source file with the running JVM's own java binary; the relative path
        // assumes the working directory is the project root.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IdCardServer.java").start();
        // Blocks until the child process prints its first line, so no test sends a request before
        // the server is listening; if the process exits early, readLine returns null and startup
        // carries on.
        new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        aliCloudIdCardUtil = newUtil();
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    private static AliCloudIdCardUtil newUtil() {
        // Builds a new context on every call, so system properties set beforehand override
        // application.properties for that bean only.
        return new AnnotationConfigApplicationContext(IdCardExample.class).getBean(AliCloudIdCardUtil.class);
    }

    private static void assertRegistered(IdCardValidateResponseVo vo) {
        // These are the values the test expects for ID_CARD when it is paired with its registered
        // name.
        assertEquals("01", vo.getStatus());
        assertEquals("男", vo.getSex());
        assertEquals("19900307", vo.getBirthday());
    }

    @Test
    public void verifyIdWithNameReturnsRawBody() {
        // verifyIdWithName returns the response body as text, so the check is a substring match on
        // the JSON status field.
        assertTrue(aliCloudIdCardUtil.verifyIdWithName(ID_CARD, "张伟").contains("\"status\":\"01\""));
    }

    @Test
    public void verifyIdWithNameV2ParsesResult() {
        assertRegistered(aliCloudIdCardUtil.verifyIdWithNameV2(ID_CARD, "张伟"));
        // The same ID with a different name must give status "02" rather than an exception.
        assertEquals("02", aliCloudIdCardUtil.verifyIdWithNameV2(ID_CARD, "李四").getStatus());
    }

    @Test
    public void zkVerifyIdWithNameV2ParsesResult() {
        assertRegistered(aliCloudIdCardUtil.zkVerifyIdWithNameV2(ID_CARD, "张伟"));
    }

    @Test
    public void blankIdCardOrNameIsMissingParameter() {
        // Checks the enum carried by the exception, not only its type: an empty ID is passed to V2
        // and a null name to the zk variant.
        assertEquals(ErrorEnum.MISSING_PARAMETER, assertThrows(UserCenterRuntimeException.class,
                () -> aliCloudIdCardUtil.verifyIdWithNameV2("", "张伟")).getErrorEnum());
        assertEquals(ErrorEnum.MISSING_PARAMETER, assertThrows(UserCenterRuntimeException.class,
                () -> aliCloudIdCardUtil.zkVerifyIdWithNameV2(ID_CARD, null)).getErrorEnum());
    }

    @Test
    public void unreachableHostGivesNullOrRuntimeException() {
        // Port 1 on localhost is expected to refuse connections; the shared bean built in
        // @BeforeClass keeps its earlier settings.
        System.setProperty("idRealnameAuthentication.old.host", "http://localhost:1");
        System.setProperty("idRealnameAuthentication.new.host", "http://localhost:1");
        AliCloudIdCardUtil offline = newUtil();
        // The two methods fail in different ways: verifyIdWithName returns null, while
        // verifyIdWithNameV2 throws a RuntimeException.
        assertNull(offline.verifyIdWithName(ID_CARD, "张伟"));
        assertThrows(RuntimeException.class, () -> offline.verifyIdWithNameV2(ID_CARD, "张伟"));
    }
}
