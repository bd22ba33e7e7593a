// Stand-in for the ad service that cannot be had (the one the ad SDK in com.gardara, com.ixvarex,
// com.renriria and com.raltetia talks to, at the *.offerwall/*.offers/*.adoffers/*.adserver/
// *.adnetwork example hosts): StubServer.start() calls register() once, before the server starts.
// It answers, from <data>/ads.json, the SDK's config (/api/sdk/connect), banner list
// (/api/sdk/ad/gets), points wall list (/api/sdk/cloud/get), wall page (/api/sdk/wallboard/indexNew),
// points (/api/sdk/wallboard/point/...) and every stat report (any /api/sdk/.../stat/...), and
// serves the ad files (banner pictures, icons, screenshots, the placeholder APK, the link ad's page)
// from <data>/ads/ at /adfiles/. Paths are told apart alone, whatever the host; none clashes with
// the mod service's paths.
//
// The SDK sends its parameters either as the query itself or, when it "encrypts", as
// data=<the same query, URL-encoded> (com.gardara.Encryptor is the identity); both are accepted.
// Every /api/sdk/ request is kept, as "<path>?<parameters>", for tests: AdService.requests().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdService {
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private AdService() {
    }

    /** The /api/sdk/ requests received so far, oldest first, as "<path>?<parameters>". */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    @SuppressWarnings("unchecked")
    static void register(HttpServer server, File dataDir) throws IOException {
        Map<String, Object> ads = Json.object(new String(
                Files.readAllBytes(new File(dataDir, "ads.json").toPath()), StandardCharsets.UTF_8));
        Map<String, Object> addata = new LinkedHashMap<>();
        for (Object banner : (List<Object>) ads.get("banners")) {
            Map<String, Object> b = (Map<String, Object>) banner;
            addata.put(String.valueOf(b.get("ad_id")), b);
        }
        Map<String, Object> bannerData = new LinkedHashMap<>();
        bannerData.put("addata", addata);
        bannerData.put("adqueue", ads.get("adqueue"));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("body", ads.get("wallPage"));
        page.put("point", ads.get("points"));
        Map<String, Object> points = new LinkedHashMap<>();
        points.put("point", ads.get("points"));

        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("connect", success(ads.get("config")));
        answers.put("ad/gets", success(bannerData));
        answers.put("cloud/get", success(ads.get("wall")));
        answers.put("wallboard/indexNew", success(page));
        answers.put("wallboard/point/", success(points));
        answers.put("stat/", "{\"state\":\"success\"}");

        File files = new File(dataDir, "ads");
        server.createContext("/api/sdk/", ex -> api(ex, answers));
        server.createContext("/adfiles/", ex -> file(ex, files));
    }

    private static String success(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", "success");
        m.put("data", data);
        return Json.write(m);
    }

    private static void api(HttpExchange ex, Map<String, String> answers) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && query.startsWith("data=")) {
            query = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
        }
        REQUESTS.add(path + "?" + (query == null ? "" : query));
        String call = path.substring("/api/sdk/".length());
        String answer = null;
        for (Map.Entry<String, String> e : answers.entrySet()) {
            String key = e.getKey();
            boolean match = key.endsWith("/") ? call.startsWith(key) || call.contains("/" + key) : call.equals(key);
            if (match) {
                answer = e.getValue();
                break;
            }
        }
        byte[] body = (answer != null ? answer : "{\"state\":\"error\",\"data\":\"unknown call\"}")
                .getBytes(StandardCharsets.UTF_8);
        StubServer.send(ex, answer != null ? 200 : 404, "application/json; charset=utf-8", body);
    }

    private static void file(HttpExchange ex, File dir) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/adfiles/".length());
        File f = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            StubServer.send(ex, 404, "text/plain; charset=utf-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        StubServer.send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }
}
