// Stand-in for the app's back end (passport, message, course, log, pay, notice and OSS services): a small
// HTTP server on a loopback port serving only the paths the app calls, holding its data in memory, seeded
// from seed.json beside this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One request as the handlers see it: path without leading slash, query, form / JSON fields, parts. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject json;
        public byte[] body;
        public String session;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String p(String key) {
            String v = params.get(key);
            if (v == null && json != null && json.has(key) && !json.get(key).isJsonNull()) {
                v = json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : json.get(key).toString();
            }
            return v;
        }
    }

    private final HttpServer mServer;
    private final JsonObject mSeed;
    private final Map<String, Function<Req, Object>> mRoutes = new HashMap<>();
    /** phone -> user */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** phone -> last sms code issued */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** session key -> phone */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone and member id -> device of the last login */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** path -> bytes of every upload (logs, voices, images) */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());
    /** WeChat sign-in: code -> phone of the user who agreed, access token -> phone */
    public final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    public final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final Random mRandom = new Random();

    private BackendServer(File seed) throws IOException {
        mSeed = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : mSeed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("phone").getAsString(), u.getAsJsonObject());
        }
        routes();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on a free loopback port with the seed data in stubs/backend/seed.json. */
    public static BackendServer start() throws IOException {
        return new BackendServer(new File("stubs/backend/seed.json"));
    }

    /** Base URL ending in "/", for the app's settings. */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The seed data as this server holds it; a test may change it. */
    public JsonObject data() {
        return mSeed;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        mRoutes.put("getAppInitInfo.api", r -> {
            JsonObject info = mSeed.getAsJsonObject("webInfo");
            JsonObject o = new JsonObject();
            o.addProperty("useHybirdPage", info.get("useHybirdPage").getAsBoolean());
            o.addProperty("hybirdIndexUrl", url(info.get("hybirdIndexUrl").getAsString()));
            o.addProperty("useProjectCache", info.get("useProjectCache").getAsBoolean());
            o.addProperty("ssrDomain", baseUrl());
            JsonObject code = new JsonObject();
            code.addProperty("latestVersion", info.get("latestVersion").getAsString());
            code.addProperty("latestZipFileUrl", url(info.get("latestZipFileUrl").getAsString()));
            o.add("H5CodeInfo", code);
            return o;
        });
        mRoutes.put("v1/ptalking/get_app_version_v3", r -> {
            JsonObject data = mSeed.getAsJsonObject("version").deepCopy();
            data.addProperty("newVersionDownloadUrl", url(data.get("downloadUrl").getAsString()));
            data.addProperty("downloadUrl", url(data.get("downloadUrl").getAsString()));
            JsonObject o = new JsonObject();
            o.addProperty("code", "0");
            o.addProperty("msg", "ok");
            o.add("data", data);
            return o;
        });
        mRoutes.put("dd/getRPData.htm", r -> {
            JsonObject scene = mSeed.getAsJsonObject("notices").getAsJsonObject(String.valueOf(r.p("id")));
            if (scene == null) {
                return returnCode("1", "unknown scene");
            }
            JsonObject dds = new JsonObject();
            for (String key : new String[]{"staticdds", "alertdds", "startupdds"}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : scene.getAsJsonArray(key)) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    d.addProperty("ddImgUrl", url(d.get("ddImgUrl").getAsString()));
                    d.addProperty("url", url(d.get("url").getAsString()));
                    list.add(d);
                }
                dds.add(key, list);
            }
            JsonObject position = new JsonObject();
            position.add("dds", dds);
            JsonArray positions = new JsonArray();
            positions.add(position);
            JsonObject data = new JsonObject();
            data.add("positionList", positions);
            JsonObject o = returnCode("0", "ok");
            o.add("data", data);
            return o;
        });

        // passport and message services
        mRoutes.put("zalletra-message-service/sms/get_phone_code", r -> {
            String phone = r.p("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return common("100001", "手机号格式错误", null);
            }
            codes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
            return common("0", "ok", null);
        });
        mRoutes.put("zalletra-passport-service/user/check_user_exist", r ->
                users.containsKey(String.valueOf(r.p("phone"))) ? common("201001", "用户已存在", null) : common("201002", "用户不存在", null));
        mRoutes.put("zalletra-passport-service/user/login", r -> {
            String phone = r.p("userName");
            JsonObject user = users.get(String.valueOf(phone));
            if (r.p("pwd") != null) {
                if (user == null || !user.get("password").getAsString().equals(decodePassword(r.p("pwd")))) {
                    return common("200002", "账号或密码错误", null);
                }
            } else {
                String code = codes.get(String.valueOf(phone));
                if (code == null || !code.equals(r.p("smsCode"))) {
                    return common("200003", "验证码错误", null);
                }
                codes.remove(phone);
                if (user == null) {
                    user = newUser(phone);
                }
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, phone);
            devices.put(phone, String.valueOf(r.p("deviceId")));
            devices.put(user.get("memberId").getAsString(), String.valueOf(r.p("deviceId")));
            JsonObject login = new JsonObject();
            login.addProperty("memberId", user.get("memberId").getAsInt());
            login.addProperty("phone", phone);
            login.addProperty("sessionkey", session);
            login.addProperty("nickName", user.get("nickName").getAsString());
            login.addProperty("headPicBig", user.get("headPicUrl").getAsString());
            login.addProperty("memberType", user.get("memberType").getAsString());
            login.addProperty("email", "");
            login.addProperty("userSig", "");
            login.addProperty("integralValue", user.get("points").getAsString());
            login.addProperty("powerValue", "0");
            login.addProperty("token", session);
            login.addProperty("validity", String.valueOf(System.currentTimeMillis() + 30 * DAY));
            return common("0", "ok", login);
        });
        mRoutes.put("zalletra-passport-service/user/modify_pwd", r -> {
            String phone = String.valueOf(r.p("phone"));
            String code = codes.get(phone);
            if (!users.containsKey(phone)) {
                return common("201002", "用户不存在", null);
            }
            if (code == null || !code.equals(r.p("verificationCode"))) {
                return common("200003", "验证码错误", null);
            }
            codes.remove(phone);
            users.get(phone).addProperty("password", decodePassword(r.p("newPwd")));
            return common("0", "ok", null);
        });
        mRoutes.put("zalletra-passport-service/user/checkLoad", r -> {
            String device = devices.get(String.valueOf(r.p("userName")));
            return device != null && !device.equals(r.p("deviceId"))
                    ? common("201111", "账号已在其他设备登录", null) : common("0", "ok", null);
        });

        // personal data
        mRoutes.put("v1/ptalking/personData", r -> {
            JsonObject user = sessionUser(r);
            if (user == null) {
                return common("-1", "未登录", null);
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"nickName", "headPicUrl", "chapterStudyNum", "answerNum", "recordingNum", "points"}) {
                o.add(key, user.get(key));
            }
            JsonObject teacher = mSeed.getAsJsonObject("teacher");
            o.addProperty("wechatNo", teacher.get("wechatNo").getAsString());
            o.addProperty("serviceTeacherCode", url(teacher.get("serviceTeacherCode").getAsString()));
            o.addProperty("serviceTeacherUrl", url(teacher.get("serviceTeacherUrl").getAsString()));
            return common("0", "ok", o);
        });
        mRoutes.put("v1/ptalking/updatePersonData", r -> {
            JsonObject user = sessionUser(r);
            if (user == null) {
                return common("-1", "未登录", null);
            }
            for (String key : new String[]{"nickName", "headPicUrl"}) {
                String v = r.p(key);
                if (v != null && !v.isEmpty()) {
                    user.addProperty(key, v);
                }
            }
            return common("0", "ok", null);
        });
        mRoutes.put("v1/ptalking/serviceTeacher", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("wechatNo", mSeed.getAsJsonObject("teacher").get("wechatNo").getAsString());
            return common("0", "ok", o);
        });

        // courses
        mRoutes.put("v1/ptalking/course_position", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("coursePositionTab", mSeed.get("coursePosition").getAsString());
            return common("0", "ok", o);
        });
        mRoutes.put("v1/materials/courseList", r -> {
            String type = String.valueOf(r.p("productType"));
            JsonArray list = new JsonArray();
            JsonArray seeded = mSeed.getAsJsonObject("courses").getAsJsonArray(type);
            for (JsonElement e : seeded == null ? new JsonArray() : seeded) {
                list.add(course(e.getAsJsonObject(), type));
            }
            JsonObject o = new JsonObject();
            o.add("courseList", list);
            o.addProperty("productType", Integer.parseInt(type));
            o.addProperty("productHoursId", "");
            o.addProperty("courseNum", list.size());
            o.addProperty("saleUrl", url("/h5/sale.html"));
            return common("0", "ok", o);
        });
        mRoutes.put("v1/materials/courseStatus", r -> {
            JsonObject c = findCourse(r.p("courseId"));
            JsonObject o = new JsonObject();
            o.addProperty("status", c != null && c.get("startOffsetDays").getAsInt() <= 0 ? 1 : 0);
            return common("0", "ok", o);
        });
        mRoutes.put("v1/ptalking/chapterList", r -> {
            JsonObject c = findCourse(r.p("productCourseId"));
            if (c == null) {
                return common("300001", "课程不存在", null);
            }
            int[] page = page(r);
            int total = c.get("chapterNum").getAsInt();
            int totalPage = Math.max(1, (total + page[1] - 1) / page[1]);
            JsonArray list = new JsonArray();
            for (int i = (page[0] - 1) * page[1]; i < Math.min(total, page[0] * page[1]); i++) {
                JsonObject ch = new JsonObject();
                ch.addProperty("chapterId", c.get("productCourseId").getAsString() + "-" + (i + 1));
                ch.addProperty("chapterTitle", "第" + (i + 1) + "节");
                ch.addProperty("chapterPicture", url("/files/chapter" + (i + 1) + ".png"));
                ch.addProperty("starNum", i < c.get("studyCount").getAsInt() ? 3 : 0);
                ch.addProperty("productType", String.valueOf(r.p("productType")));
                ch.addProperty("productCourseId", c.get("productCourseId").getAsString());
                ch.addProperty("startTime", "");
                ch.addProperty("studyStatus", i < c.get("studyCount").getAsInt() ? "6" : i == c.get("studyCount").getAsInt() ? "3" : "0");
                ch.addProperty("turnUrl", url("/h5/chapter.html?id=" + (i + 1)));
                ch.addProperty("courseIndex", String.valueOf(i + 1));
                list.add(ch);
            }
            JsonObject p = new JsonObject();
            p.addProperty("pageNum", page[0]);
            p.addProperty("totalPage", totalPage);
            p.addProperty("pageSize", page[1]);
            p.addProperty("totalCount", total);
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("page", p);
            o.addProperty("serviceTeacherCode", url(mSeed.getAsJsonObject("teacher").get("serviceTeacherCode").getAsString()));
            o.addProperty("isStart", c.get("startOffsetDays").getAsInt() <= 0 ? "1" : "0");
            o.addProperty("openDesc", "");
            JsonObject cash = mSeed.getAsJsonObject("cashBack").getAsJsonObject(c.get("productCourseId").getAsString());
            o.addProperty("status", cash == null ? "4" : cash.get("status").getAsString());
            o.addProperty("rule", cash == null ? "" : cash.get("rule").getAsString());
            o.addProperty("jumpUrl", cash == null ? "" : url(cash.get("jumpUrl").getAsString()));
            o.addProperty("statusDes", cash == null ? "" : "返现活动");
            o.addProperty("activityCashBackId", cash == null ? "" : cash.get("activityCashBackId").getAsString());
            o.addProperty("joinGroupDesc", "");
            o.addProperty("lookUrl", "");
            return common("0", "ok", o);
        });
        mRoutes.put("v1/eleven/activity/success/info.htm", r -> {
            JsonObject invite = mSeed.getAsJsonObject("invites").getAsJsonObject(String.valueOf(r.p("activityCashBackId")));
            if (invite == null) {
                return returnCode("1", "活动不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("qrCode", url(invite.get("qrCode").getAsString()));
            data.addProperty("url", url(invite.get("url").getAsString()));
            JsonObject o = returnCode("0", "ok");
            o.add("data", data);
            return o;
        });

        // logs and uploads
        Function<Req, Object> keepUpload = r -> {
            if (r.files.isEmpty()) {
                return returnCode("1", "no file");
            }
            String url = null;
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String path = "files/" + UUID.randomUUID() + "-" + f.getKey();
                uploads.put(path, f.getValue());
                url = baseUrl() + path;
            }
            JsonObject o = returnCode("0", "ok");
            o.addProperty("data", url);
            return o;
        };
        mRoutes.put("v1/log/app_auto.htm", keepUpload);
        // a voice answers its stored URL as data.mp3 (Mp3Bean)
        mRoutes.put("v1/bear/teacher/upload_voice.htm", r -> {
            JsonObject o = (JsonObject) keepUpload.apply(r);
            if (o.has("data")) {
                JsonObject data = new JsonObject();
                data.add("mp3", o.remove("data"));
                o.add("data", data);
            }
            return o;
        });
        mRoutes.put("v1/log/app.htm", r -> returnCode("0", "ok"));
        // the speech-scoring SDK's log upload (com.xs UploadLogUtil): the raw body is the log
        mRoutes.put("bus", r -> {
            if (r.body.length == 0) {
                return returnCode("1", "empty log");
            }
            uploads.put("bus/" + r.params.get("uid") + "/" + r.params.get("seq"), r.body);
            return returnCode("0", "ok");
        });
        mRoutes.put("v1/audio/auth/authorize.htm", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("warrant_id", UUID.randomUUID().toString());
            data.addProperty("expire_at", String.valueOf((System.currentTimeMillis() + DAY) / 1000));
            JsonObject o = returnCode("0", "ok");
            o.add("data", data);
            return o;
        });
        mRoutes.put("v1/oss/appOssAccessAuthority", r -> {
            JsonObject data = new JsonObject();
            // the bucket's own domain, without a trailing slash: the app appends "/" + object key
            data.addProperty("domainName", baseUrl().substring(0, baseUrl().length() - 1));
            data.addProperty("uploadPathPrefix", r.p("purpose") + "/");
            data.addProperty("accessKeyId", "sts-" + UUID.randomUUID());
            data.addProperty("accessKeySecret", UUID.randomUUID().toString());
            data.addProperty("securityToken", UUID.randomUUID().toString());
            data.addProperty("expiration", String.valueOf(System.currentTimeMillis() + DAY));
            JsonObject o = returnCode("0", "ok");
            o.add("data", data);
            return o;
        });

        // orders and coupons: params are AES encrypted, sign is md5(params + salt)
        mRoutes.put("v6/order/mobile/post/create_order.mo", r -> {
            JsonObject params = decrypt(r);
            if (params == null) {
                return returnCode("400001", "签名错误");
            }
            JsonObject product = product(params);
            if (product == null) {
                return returnCode("400002", "商品不存在");
            }
            JsonObject order = new JsonObject();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                order.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, JsonElement> e : product.entrySet()) {
                order.add(e.getKey(), e.getValue());
            }
            order.addProperty("orderSn", "SN" + System.currentTimeMillis() + orders.size());
            order.addProperty("orderState", "0");
            order.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            // the default coupon is the largest usable one, the first row of use_list.mo's useList
            List<JsonObject> usable = coupons(product.get("orderAmount").getAsString(), true);
            JsonObject best = usable.isEmpty() ? null : usable.get(0);
            JsonObject couponMap = new JsonObject();
            couponMap.addProperty("couponSn", best == null ? "" : best.get("couponSn").getAsString());
            couponMap.addProperty("couponName", best == null ? "" : best.get("couponName").getAsString());
            couponMap.addProperty("couponAmount", best == null ? "0" : best.get("couponAmount").getAsString());
            couponMap.addProperty("total", String.valueOf(usable.size()));
            order.add("couponMap", couponMap);
            orders.add(order);
            JsonObject o = returnCode("0", "ok");
            o.add("data", order);
            return o;
        });
        mRoutes.put("v1/mobile/coupon/query/use_list.mo", r -> {
            JsonObject params = decrypt(r);
            JsonObject product = params == null ? null : product(params);
            if (product == null) {
                return returnCode(params == null ? "400001" : "400002", params == null ? "签名错误" : "商品不存在");
            }
            JsonArray use = new JsonArray();
            JsonArray notUse = new JsonArray();
            for (JsonObject c : coupons(product.get("orderAmount").getAsString(), false)) {
                (c.has("unableReason") ? notUse : use).add(c);
            }
            JsonObject useMap = new JsonObject();
            useMap.add("useList", use);
            JsonObject notUseMap = new JsonObject();
            notUseMap.add("notUseList", notUse);
            JsonObject data = new JsonObject();
            data.add("useMap", useMap);
            data.add("notUseMap", notUseMap);
            JsonObject o = returnCode("0", "ok");
            o.add("data", data);
            return o;
        });
        mRoutes.put("v6/order/mobile/post/select_pay_methed.mo", r -> {
            JsonObject params = decrypt(r);
            if (params == null) {
                return returnCode("400001", "签名错误");
            }
            String sn = params.has("orderSn") ? params.get("orderSn").getAsString() : "";
            for (JsonObject order : orders) {
                if (order.get("orderSn").getAsString().equals(sn)) {
                    String couponSn = params.has("couponSn") ? params.get("couponSn").getAsString() : "";
                    if (!couponSn.isEmpty()) {
                        boolean ok = false;
                        for (JsonObject c : coupons(order.get("orderAmount").getAsString(), true)) {
                            ok |= c.get("couponSn").getAsString().equals(couponSn);
                        }
                        if (!ok) {
                            return returnCode("400003", "优惠券不可用");
                        }
                    }
                    order.addProperty("payType", params.has("payType") ? params.get("payType").getAsString() : "");
                    order.addProperty("couponSn", couponSn);
                    return returnCode("0", "ok");
                }
            }
            return returnCode("400004", "订单不存在");
        });

        // WeChat sign-in (api.weixin.qq.com sns): a code is good once, for a token of its user; the token for that user's info
        mRoutes.put("sns/oauth2/access_token", r -> {
            // The real WeChat endpoint also requires appid, secret and grant_type and rejects a
            // wrong app secret, whereas this stub looks only at the code.
            String phone = r.p("code") == null ? null : wxCodes.remove(r.p("code"));
            if (phone == null) {
                return wxError(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            wxTokens.put(token, phone);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            // WeChat invalidates the access token after expires_in seconds and also returns a
            // refresh_token. This stub keeps every token in wxTokens indefinitely and sends no
            // refresh_token.
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", "wx" + users.get(phone).get("memberId").getAsString());
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        });
        mRoutes.put("sns/userinfo", r -> {
            String phone = r.p("access_token") == null ? null : wxTokens.get(r.p("access_token"));
            if (phone == null) {
                return wxError(40001, "invalid credential, access_token is invalid");
            }
            JsonObject user = users.get(phone);
            if (!("wx" + user.get("memberId").getAsString()).equals(r.p("openid"))) {
                return wxError(40003, "invalid openid");
            }
            // The real userinfo answer also carries fields such as sex, province, city, country,
            // privilege and, when bound, unionid. This stub returns only openid, nickname and
            // headimgurl.
            JsonObject o = new JsonObject();
            o.addProperty("openid", r.p("openid"));
            o.addProperty("nickname", user.get("nickName").getAsString());
            o.addProperty("headimgurl", user.get("headPicUrl").getAsString());
            return o;
        });
    }

    /** What the WeChat app hands back once a user agrees to sign in: a one-time code for that user. */
    public String issueWxCode(String phone) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        wxCodes.put(code, phone);
        return code;
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /** The decrypted params of a pay request, or null when the sign does not match. */
    private JsonObject decrypt(Req r) {
        String params = r.p("params");
        String sign = r.p("sign");
        if (params == null || sign == null || !md5(params + mSeed.get("signKey").getAsString()).equals(sign)) {
            return null;
        }
        try {
            byte[] bytes = new byte[params.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(params.substring(i * 2, i * 2 + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    mSeed.get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            return JsonParser.parseString(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a signed form (message and passport services) carries the sign of its other fields. */
    private boolean signed(Req r) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(r.params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(mSeed.get("signKey").getAsString());
        return md5(sb.toString()).equals(r.p("sign"));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject product(JsonObject params) {
        String id = params.has("productId") ? params.get("productId").getAsString() : "";
        for (Map.Entry<String, JsonElement> e : mSeed.getAsJsonObject("products").entrySet()) {
            if (e.getValue().getAsJsonObject().get("productId").getAsString().equals(id)) {
                JsonObject p = e.getValue().getAsJsonObject().deepCopy();
                p.addProperty("productType", e.getKey());
                return p;
            }
        }
        return null;
    }

    /**
     * The seeded coupons for an order amount, largest first; a coupon is usable within its dates and from its
     * limit amount. Its dates are sent as display dates.
     */
    private List<JsonObject> coupons(String orderAmount, boolean usableOnly) {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        double amount = Double.parseDouble(orderAmount);
        for (JsonElement e : mSeed.getAsJsonArray("coupons")) {
            JsonObject seed = e.getAsJsonObject();
            long start = now + seed.get("startOffsetDays").getAsLong() * DAY;
            long end = now + seed.get("endOffsetDays").getAsLong() * DAY;
            JsonObject c = new JsonObject();
            for (String key : new String[]{"couponSn", "couponName", "couponAmount", "limitAmount"}) {
                c.add(key, seed.get(key));
            }
            c.addProperty("validatyStartDate", new SimpleDateFormat("yyyy.MM.dd").format(new Date(start)));
            c.addProperty("validatyEndDate", new SimpleDateFormat("yyyy.MM.dd").format(new Date(end)));
            c.addProperty("couponInstructions", seed.get("rule").getAsString());
            String reason = now < start || now > end ? "不在有效期内"
                    : amount < seed.get("limitAmount").getAsDouble() ? "未满" + seed.get("limitAmount").getAsString() + "元" : null;
            if (reason != null) {
                c.addProperty("unableReason", reason);
            }
            if (reason == null || !usableOnly) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Double.compare(b.get("couponAmount").getAsDouble(), a.get("couponAmount").getAsDouble()));
        return list;
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("memberId", 10000 + users.size() + 1);
        user.addProperty("phone", phone);
        user.addProperty("password", "");
        user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("headPicUrl", "");
        for (String key : new String[]{"chapterStudyNum", "answerNum", "recordingNum", "points"}) {
            user.addProperty(key, 0);
        }
        user.addProperty("memberType", "0");
        users.put(phone, user);
        return user;
    }

    private JsonObject sessionUser(Req r) {
        String phone = r.session == null ? null : sessions.get(r.session);
        return phone == null ? null : users.get(phone);
    }

    private JsonObject findCourse(String id) {
        for (Map.Entry<String, JsonElement> type : mSeed.getAsJsonObject("courses").entrySet()) {
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("productCourseId").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject course(JsonObject c, String type) {
        JsonObject o = new JsonObject();
        o.add("productCourseId", c.get("productCourseId"));
        o.add("courseType", c.get("courseType"));
        o.addProperty("h5Url", url("/h5/course.html?id=" + c.get("productCourseId").getAsString()));
        o.add("courseTitle", c.get("courseTitle"));
        o.addProperty("courseCover", url("/files/cover" + c.get("productCourseId").getAsString() + ".png"));
        o.add("chapterStatus", c.get("chapterStatus"));
        o.add("chapterNum", c.get("chapterNum"));
        o.add("studyCount", c.get("studyCount"));
        o.addProperty("productType", Integer.parseInt(type));
        long start = System.currentTimeMillis() + c.get("startOffsetDays").getAsLong() * DAY;
        o.addProperty("courseStartDate", start);
        o.addProperty("courseEndDate", String.valueOf(start + 90 * DAY));
        o.addProperty("productCourseHoursId", 0);
        o.addProperty("diffDay", 0);
        return o;
    }

    /** {pageNum, pageSize} from a "page" object or plain fields; 20 a page unless asked otherwise. */
    private static int[] page(Req r) {
        JsonObject page = r.json != null && r.json.has("page") && r.json.get("page").isJsonObject() ? r.json.getAsJsonObject("page") : null;
        List<Integer> ints = new ArrayList<>();
        if (page != null) {
            for (Map.Entry<String, JsonElement> e : page.entrySet()) {
                ints.add(e.getValue().getAsInt());
            }
        }
        int num = ints.size() > 0 ? Math.max(1, ints.get(0)) : 1;
        int size = ints.size() > 1 && ints.get(1) > 0 ? ints.get(1) : 20;
        return new int[]{num, size};
    }

    /** The app sends passwords Base64 encoded, then URL encoded. */
    private static String decodePassword(String sent) {
        String base64 = sent;
        try {
            base64 = URLDecoder.decode(sent, "UTF-8");
        } catch (Exception ignored) {
        }
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private String url(String path) {
        return path.startsWith("/") ? baseUrl() + path.substring(1) : path;
    }

    private static JsonObject common(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static JsonObject returnCode(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        o.addProperty("returnMsg", msg);
        return o;
    }

    // ---------------------------------------------------------------- files

    private byte[] file(String path) throws IOException {
        byte[] kept = uploads.get(path);
        if (kept != null) {
            return kept;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) {
            return png(Math.abs(name.hashCode()));
        }
        if (name.endsWith(".zip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // An offline H5 package: a folder named as the package, then host/path, where the web view cache looks once unzipped
                zip.putNextEntry(new ZipEntry(name.substring(0, name.length() - 4) + "/" + baseUrl().replaceFirst("^https?://", "") + "h5/index.html"));
                zip.write("<html><body>offline index</body></html>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        }
        if (name.endsWith(".apk")) {
            byte[] apk = new byte[64 * 1024];
            new Random(name.hashCode()).nextBytes(apk);
            return apk;
        }
        return null;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int seed) throws IOException {
        int w = 16;
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (seed >> 16);
                raw[i + 1] = (byte) (seed >> 8);
                raw[i + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req(ex.getRequestMethod(), path);
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            r.body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (type.startsWith("application/json") && r.body.length > 0) {
                r.json = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (type.startsWith("multipart/")) {
                parseMultipart(r, type);
            }
            r.session = session(ex);
            requests.add(r);
            if ("PUT".equals(r.method)) {
                // an OSS PUT comes path-style as <bucket>/<key>; the object is then served at <key>
                uploads.put(path.substring(path.indexOf('/') + 1), r.body);
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            Function<Req, Object> route = mRoutes.get(path);
            if (route != null && path.startsWith("zalletra-") && !signed(r)) {
                route = q -> common("100002", "签名错误", null);
            }
            if (route != null) {
                send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(route.apply(r)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("h5/")) {
                send(ex, 200, "text/html;charset=utf-8", ("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = file(path);
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The session key from the SessionKey cookie, or a sessionKey / token header. */
    private static String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equalsIgnoreCase("SessionKey") && !kv[1].isEmpty()) {
                        return kv[1];
                    }
                }
            }
        }
        String header = ex.getRequestHeaders().getFirst("sessionKey");
        return header != null ? header : ex.getRequestHeaders().getFirst("token");
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException ignored) {
            }
        }
    }

    private static void parseMultipart(Req r, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.put(file.group(1), bytes);
            } else if (name.find()) {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
