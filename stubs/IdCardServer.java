// 阿里云身份证实名认证服务的本地替身(stand-in)，非真服务：localhost:8089，路径与appCode读自application.properties
// 启动(项目根目录): java stubs/IdCardServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class IdCardServer {

    /** 虚构的登记人员：身份证号 -> 姓名 */
    private static final Map<String, String> REGISTRY = Map.of(
            "330106199003071236", "张伟",
            "440305198511220045", "王芳");

    private static final Map<String, String> MESSAGES = Map.of(
            "01", "一致", "02", "不一致", "202", "查无此号", "205", "号码有误");

    private static Set<String> authorizations;

    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        try (FileReader reader = new FileReader("src/main/resources/application.properties", StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        String prefix = "idRealnameAuthentication.";
        authorizations = Set.of("APPCODE " + props.getProperty(prefix + "old.appCode"),
                "APPCODE " + props.getProperty(prefix + "new.appCode"),
                "APPCODE " + props.getProperty(prefix + "new.zkAppCode"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext(props.getProperty(prefix + "old.path"), exchange -> answer(exchange, "idcard"));
        server.createContext(props.getProperty(prefix + "new.path"), exchange -> answer(exchange, "idCard"));
        server.start();
        System.out.println("IdCardServer ready on localhost:8089");
    }

    private static void answer(HttpExchange exchange, String idCardKey) throws IOException {
        if (!authorizations.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String idCard = query.get(idCardKey);
        String name = query.get("name");
        String status = "205", sex = null, birthday = null;
        if (isValid(idCard)) {
            sex = (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            birthday = idCard.substring(6, 14);
            String registered = REGISTRY.get(idCard);
            status = registered == null ? "202" : registered.equals(name) ? "01" : "02";
        }
        byte[] body = ("{\"status\":" + json(status) + ",\"msg\":" + json(MESSAGES.get(status)) + ",\"idCard\":" + json(idCard)
                + ",\"name\":" + json(name) + ",\"sex\":" + json(sex) + ",\"birthday\":" + json(birthday) + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** 18位：17位数字加GB 11643校验码，第i位权重为2^(17-i) mod 11 */
    private static boolean isValid(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == idCard.charAt(17);
    }

    private static String json(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
