// Stand-in for the mod service that cannot be had: answers the app's com.brineza.net.Network
// calls (one POST form per method, at /<method>) from the JSON files in the data directory.
// Changes (accounts, favourites, comments, votes, ratings, powers, downloads, reports) live in
// memory for the life of the process; the data files are never written.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModService {
    private final File www;
    private final List<Map<String, Object>> mods, users, comments, problems;
    private final List<Object> admins;
    private final Map<String, Object> favourites, ratings, update;
    private final String lines, cids;
    private final Set<String> votes = new HashSet<>();

    @SuppressWarnings("unchecked")
    ModService(File dataDir) throws IOException {
        www = new File(dataDir, "www");
        mods = (List<Map<String, Object>>) load(dataDir, "mods.json").get("mods");
        users = (List<Map<String, Object>>) load(dataDir, "users.json").get("users");
        admins = (List<Object>) load(dataDir, "admins.json").get("admins");
        favourites = (Map<String, Object>) load(dataDir, "collections.json").get("collections");
        Map<String, Object> c = load(dataDir, "comments.json");
        comments = (List<Map<String, Object>>) c.get("comments");
        for (Object v : (List<Object>) c.get("votes")) votes.add(String.valueOf(v));
        ratings = (Map<String, Object>) load(dataDir, "ratings.json").get("ratings");
        problems = (List<Map<String, Object>>) load(dataDir, "problems.json").get("array");
        update = load(dataDir, "update.json");
        lines = Json.write(load(dataDir, "lines.json"));
        cids = Json.write(load(dataDir, "cids.json"));
    }

    private static Map<String, Object> load(File dir, String name) throws IOException {
        return Json.object(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** The answer body for /method, or null when there is no such method. */
    synchronized String answer(String method, Map<String, String> f) {
        switch (method) {
            case "getMainData": return mainList(mods);
            case "search": return search(f.get("word"));
            case "getPower": return String.valueOf(isAdmin(f.get("deviceId")));
            case "setPower": return setPower(f.get("className"), f.get("power"), f.get("deviceId"));
            case "getDataList": return dataList(f.get("json"));
            case "getDownloadModLink": return download(f.get("className"));
            case "getLines": return lines;
            case "getData": { Map<String, Object> m = mod(f.get("className")); return m == null ? "null" : Json.write(full(m)); }
            case "getCid": return cids;
            case "getComments": return average(f.get("className"));
            case "updateComments": return rate(f.get("score"), f.get("className"));
            case "updataCollection": return favourite(f.get("className"), f.get("user"), true);
            case "delectCollection": return favourite(f.get("className"), f.get("user"), false);
            case "getUserCollection": return userCollection(f.get("user"));
            case "setModDownload": return countDownload(f.get("className"));
            case "setUserComments": return comment(f.get("json"));
            case "score": return vote(f.get("json"));
            case "login": return login(f.get("name"), f.get("pass"), f.get("deviceId"));
            case "reg": return register(f.get("name"), f.get("pass"), f.get("deviceId"));
            case "update": return checkUpdate(f.get("version"));
            case "setProblem": return report(f);
            case "getProblemMain": { Map<String, Object> m = new LinkedHashMap<>(); m.put("array", problems); return Json.write(m); }
            case "updateProblem": return updateProblem(f);
            default: return null;
        }
    }

    // ---- mods ----

    private Map<String, Object> mod(String className) {
        for (Map<String, Object> m : mods) if (m.get("className").equals(className)) return m;
        return null;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "null" : String.valueOf(v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    /** An entry of the main list, as toolkit.JsonOpen.getMainData reads it. */
    private Map<String, Object> brief(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"className", "name", "by", "type", "info", "time", "icon", "power"}) r.put(k, str(m, k));
        r.put("comments", modComments(str(m, "className")).size());
        r.put("attribute", str(m, "attribute"));
        return r;
    }

    private String mainList(List<Map<String, Object>> list) {
        List<Object> a = new ArrayList<>();
        for (Map<String, Object> m : list) a.add(brief(m));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("array", a);
        return Json.write(r);
    }

    private String search(String word) {
        List<Map<String, Object>> found = new ArrayList<>();
        String w = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        if (!w.isEmpty())
            for (Map<String, Object> m : mods)
                if (str(m, "name").toLowerCase(Locale.ROOT).contains(w) || str(m, "by").toLowerCase(Locale.ROOT).contains(w)) found.add(m);
        return mainList(found);
    }

    /** A full record, as toolkit.JsonOpen.getData reads it; userComments is JSON text. */
    private Map<String, Object> full(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"className", "name", "by", "type", "info", "time", "icon", "power", "message"}) r.put(k, str(m, k));
        r.put("jianType", str(m, "attribute"));
        r.put("jianId", str(m, "jianId"));
        r.put("image", str(m, "image"));
        r.put("downloads", m.get("downloads"));
        r.put("version", m.get("version"));
        r.put("tag", m.get("tag"));
        List<Object> cs = new ArrayList<>();
        for (Map<String, Object> c : modComments(str(m, "className"))) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"by", "message", "score_up", "score_down", "time", "id"}) o.put(k, c.get(k));
            cs.add(o);
        }
        r.put("userComments", Json.write(cs));
        r.put("gameVersion", str(m, "gameVersion"));
        return r;
    }

    private String dataList(String json) {
        List<Object> r = new ArrayList<>();
        try {
            for (Object name : (List<?>) Json.parse(json)) {
                Map<String, Object> m = mod(String.valueOf(name));
                if (m != null) r.add(full(m));
            }
        } catch (RuntimeException e) {
            // not a JSON array of names: nothing matches
        }
        return Json.write(r);
    }

    /** The download record, as toolkit.JsonOpen.getDownload reads it; md5 is of the served file. */
    @SuppressWarnings("unchecked")
    private String download(String className) {
        Map<String, Object> m = mod(className);
        if (m == null) return "null";
        List<Object> names = new ArrayList<>(), md5 = new ArrayList<>(), paths = new ArrayList<>();
        String webPath = str(m, "webPath");
        for (Map<String, Object> file : (List<Map<String, Object>>) m.get("files")) {
            names.add(str(file, "name"));
            paths.add(str(file, "installPath"));
            md5.add(md5(webPath + str(file, "name")));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("className", className);
        r.put("filesName", names);
        r.put("md5", md5);
        r.put("installPath", paths);
        r.put("version", m.get("version"));
        r.put("webPath", webPath);
        r.put("id", str(m, "jianId"));
        r.put("type", str(m, "type"));
        r.put("modName", str(m, "name"));
        r.put("info", str(m, "info"));
        r.put("icon", str(m, "icon"));
        return Json.write(r);
    }

    private String md5(String url) {
        try {
            File f = new File(www, new URL(url).getPath());
            MessageDigest d = MessageDigest.getInstance("MD5");
            try (InputStream in = Files.newInputStream(f.toPath())) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) d.update(b, 0, n);
            }
            StringBuilder h = new StringBuilder();
            for (byte x : d.digest()) h.append(String.format("%02x", x));
            return h.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private String setPower(String className, String power, String deviceId) {
        Map<String, Object> m = mod(className);
        if (m == null || !isAdmin(deviceId) || !Arrays.asList("true", "false", "R18", "no").contains(power)) return "false";
        m.put("power", power);
        return "true";
    }

    private String countDownload(String className) {
        Map<String, Object> m = mod(className);
        if (m == null) return "false";
        m.put("downloads", ((Number) m.get("downloads")).longValue() + 1);
        return "true";
    }

    // ---- ratings, comments, votes ----

    @SuppressWarnings("unchecked")
    private List<Object> modRatings(String className) {
        Object l = ratings.get(className);
        if (l == null) ratings.put(className, l = new ArrayList<>());
        return (List<Object>) l;
    }

    private String average(String className) {
        if (mod(className) == null) return "0.0";
        double sum = 0;
        List<Object> l = modRatings(className);
        for (Object o : l) sum += ((Number) o).doubleValue();
        return String.valueOf(l.isEmpty() ? 0f : (float) (sum / l.size()));
    }

    private String rate(String score, String className) {
        float s;
        try {
            s = Float.parseFloat(score);
        } catch (RuntimeException e) {
            return "false";
        }
        if (mod(className) == null || !(s > 0 && s <= 5)) return "false";
        modRatings(className).add((double) s);
        return "true";
    }

    private List<Map<String, Object>> modComments(String className) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> c : comments) if (className.equals(c.get("listName"))) r.add(c);
        return r;
    }

    private String comment(String json) {
        Map<String, Object> in;
        try {
            in = Json.object(json);
        } catch (RuntimeException e) {
            return "false";
        }
        String listName = String.valueOf(in.get("listName")), by = String.valueOf(in.get("by"));
        Object message = in.get("message");
        if (mod(listName) == null || user(by) == null || message == null || empty(message.toString())) return "false";
        long id = 0;
        for (Map<String, Object> c : comments) id = Math.max(id, ((Number) c.get("id")).longValue());
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id + 1);
        c.put("listName", listName);
        c.put("by", by);
        c.put("message", message.toString());
        c.put("score_up", 0L);
        c.put("score_down", 0L);
        c.put("time", now());
        c.put("reply_id", in.containsKey("reply_id") ? in.get("reply_id") : -1L);
        comments.add(c);
        return "true";
    }

    private String vote(String json) {
        try {
            Map<String, Object> in = Json.object(json);
            String by = String.valueOf(in.get("by"));
            long id = ((Number) in.get("id")).longValue();
            boolean up = (Boolean) in.get("scoureFlag");
            if (user(by) == null) return "false";
            for (Map<String, Object> c : comments) {
                if (((Number) c.get("id")).longValue() != id) continue;
                if (!votes.add(by + "#" + id)) return "false";
                String k = up ? "score_up" : "score_down";
                c.put(k, ((Number) c.get(k)).longValue() + 1);
                return "true";
            }
        } catch (RuntimeException e) {
            // missing or mistyped field
        }
        return "false";
    }

    // ---- accounts and favourites ----

    private Map<String, Object> user(String name) {
        for (Map<String, Object> u : users) if (u.get("name").equals(name)) return u;
        return null;
    }

    private boolean isAdmin(String deviceId) {
        return !empty(deviceId) && admins.contains(deviceId);
    }

    private String login(String name, String pass, String deviceId) {
        if (empty(name) || pass == null) return "-1";
        Map<String, Object> u = user(name);
        if (u == null) return "-3";
        if (!u.get("pass").equals(pass)) return "-2";
        if (!u.get("deviceId").equals(deviceId == null ? "" : deviceId)) return "-4";
        return "1";
    }

    private String register(String name, String pass, String deviceId) {
        if (empty(name) || empty(pass)) return "-1";
        if (user(name) != null) return "0";
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("name", name);
        u.put("pass", pass);
        u.put("deviceId", deviceId == null ? "" : deviceId);
        users.add(u);
        return "1";
    }

    @SuppressWarnings("unchecked")
    private List<Object> userFavourites(String user) {
        Object l = favourites.get(user);
        if (l == null) favourites.put(user, l = new ArrayList<>());
        return (List<Object>) l;
    }

    private String favourite(String className, String user, boolean add) {
        if (mod(className) == null || user(user) == null) return "false";
        List<Object> l = userFavourites(user);
        if (!add) return String.valueOf(l.remove(className));
        if (!l.contains(className)) l.add(className);
        return "true";
    }

    private String userCollection(String user) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (user(user) != null)
            for (Object c : userFavourites(user)) {
                Map<String, Object> m = mod(String.valueOf(c));
                if (m != null) l.add(m);
            }
        return mainList(l);
    }

    // ---- update and reports ----

    private String checkUpdate(String version) {
        if (compareVersions(str(update, "versionName"), version == null ? "0" : version) <= 0) return "null";
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("url", update.get("url"));
        r.put("info", update.get("info"));
        return Json.write(r);
    }

    /** Compares dotted version names number by number ("1.10" > "1.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private String report(Map<String, String> f) {
        if (empty(f.get("title")) || empty(f.get("info"))) return "false";
        long id = 0;
        for (Map<String, Object> p : problems) id = Math.max(id, ((Number) p.get("id")).longValue());
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id + 1);
        p.put("title", f.get("title"));
        p.put("info", f.get("info"));
        p.put("time", now());
        p.put("email", f.get("email") == null ? "" : f.get("email"));
        p.put("sysInfo", f.get("sysInfo") == null ? "" : f.get("sysInfo"));
        p.put("repair", "0");
        problems.add(p);
        return "true";
    }

    private String updateProblem(Map<String, String> f) {
        String repair = f.get("repair");
        if (!isAdmin(f.get("deviceId")) || repair == null || !repair.matches("[012]")) return "false";
        for (Map<String, Object> p : problems) {
            if (!String.valueOf(p.get("id")).equals(f.get("id"))) continue;
            if (!empty(f.get("title"))) p.put("title", f.get("title"));
            if (!empty(f.get("info"))) p.put("info", f.get("info"));
            p.put("repair", repair);
            return "true";
        }
        return "false";
    }
}
