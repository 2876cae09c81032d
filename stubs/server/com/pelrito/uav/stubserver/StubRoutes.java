/*
 * Part of the REST server stand-in (see UavStubServer): the endpoints the app calls, each working
 * on the server's state. Paths, methods, queries and bodies follow the app's Retrofit services.
 */
package com.pelrito.uav.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.pelrito.uav.stubserver.UavStubServer.Fail;
import com.pelrito.uav.stubserver.UavStubServer.Raw;
import com.pelrito.uav.stubserver.UavStubServer.Req;
import com.pelrito.uav.stubserver.UavStubServer.Session;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

class StubRoutes {

    private static final String[] PLAN_TYPE_NAMES = {"", "一类飞行计划", "二类飞行计划", "紧急/临时飞行计划", "正常管制飞行计划"};

    private final UavStubServer s;

    StubRoutes(UavStubServer server) {
        this.s = server;
    }

    void register() {
        registerAccount();
        registerUser();
        registerMessages();
        registerUavs();
        registerFlyers();
        registerMap();
        registerAirPlans();
        registerResources();
    }

    // ================================================================ account (no login needed)

    private void registerAccount() {
        // 短信验证码：按手机号生成，写到标准输出（没有短信网关），并记在会话里供注册、换绑手机时核对
        s.route("GET", "/rest/sms", false, (r, m) -> {
            String phone = r.query.get("phone");
            if (phone == null || !phone.trim().matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
            phone = phone.trim();
            String code = String.format("%06d", UavStubServer.RANDOM.nextInt(1000000));
            s.smsCodes.put(phone, code);
            s.smsSent.put(phone, code);
            r.ensureSession().smsPhone = phone;
            System.out.println("[uav-stub] SMS to " + phone + ": 您的验证码是 " + code);
            return null;
        });

        s.route("POST", "/rest/app/user/login", false, (r, m) -> {
            JsonObject body = r.json();
            String name = str(body, "userName"), pwd = str(body, "password");
            if (isEmpty(name) || isEmpty(pwd)) throw new Fail("请输入用户名和密码");
            JsonObject user = findUser(name.trim());
            if (user == null || !pwd.equals(str(user, "password"))) throw new Fail("用户名或密码错误");
            if (intOf(user, "status", 1) == 0) throw new Fail("该账号已被停用");
            if (r.session != null) s.sessions.remove(r.session.token);
            r.session = null;
            r.ensureSession().userId = user.get("id").getAsInt();
            return userOut(user);
        });

        s.route("POST", "/rest/user/personal", false, (r, m) -> register(r, 1));
        s.route("POST", "/rest/user/company", false, (r, m) -> register(r, 2));

        s.route("PUT", "/rest/user/reset", false, (r, m) -> {
            JsonObject body = r.json();
            String name = str(body, "userName"), pwd = str(body, "password"), code = str(body, "code");
            if (isEmpty(name) || isEmpty(pwd) || isEmpty(code)) throw new Fail("请填写账号、验证码和新密码");
            JsonObject user = findUser(name.trim());
            if (user == null) throw new Fail("该账号不存在");
            String phone = str(user, "phone");
            if (phone == null || !code.trim().equals(s.smsCodes.get(phone))) throw new Fail("验证码错误");
            s.smsCodes.remove(phone);
            user.addProperty("password", pwd);
            return null;
        });
    }

    private Object register(Req r, int type) {
        JsonObject body = r.json();
        String name = str(body, "userName"), pwd = str(body, "password"), code = str(body, "code");
        if (isEmpty(name) || isEmpty(pwd) || isEmpty(code)) throw new Fail("请填写账号、密码和验证码");
        name = name.trim();
        code = code.trim();
        // 验证码须是发给本会话所填手机号的那一个（账号本身是手机号时也认）
        String phone = r.session != null ? r.session.smsPhone : null;
        if (phone == null || !code.equals(s.smsCodes.get(phone))) {
            phone = code.equals(s.smsCodes.get(name)) ? name : null;
        }
        if (phone == null) throw new Fail("验证码错误或已失效");
        if (findUser(name) != null) throw new Fail("该账号已被注册");
        for (JsonObject u : list("users")) {
            if (phone.equals(str(u, "phone"))) throw new Fail("该手机号已被注册");
        }
        s.smsCodes.remove(phone);
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId("users"));
        user.addProperty("userName", name);
        user.addProperty("password", pwd);
        user.addProperty("phone", phone);
        user.addProperty("type", type);
        user.addProperty("authStatus", 1);
        user.addProperty("status", 1);
        user.addProperty("createTime", now());
        s.state.getAsJsonArray("users").add(user);
        return null;
    }

    // ================================================================ the logged-in user

    private void registerUser() {
        s.route("GET", "/rest/user", true, (r, m) -> userOut(r.user));

        s.route("GET", "/rest/user/auth", true, (r, m) -> {
            JsonObject o = new JsonObject();
            String[] keys = intOf(r.user, "type", 1) == 2
                    ? new String[]{"type", "authStatus", "companyName", "companyType", "companyLegal", "licenseNumber", "licensePic"}
                    : new String[]{"type", "authStatus", "name", "sex", "birthday", "idCard", "idCardPic1", "idCardPic2", "idCardPic3"};
            for (String k : keys) {
                if (r.user.has(k)) o.add(k, r.user.get(k));
            }
            return o;
        });

        s.route("PUT", "/rest/user/auth/personal", true, (r, m) -> {
            JsonObject user = r.user, body = r.json();
            if (intOf(user, "type", 1) != 1) throw new Fail("企业用户请进行企业认证");
            checkAuthAllowed(user);
            String idCard = require(body, "idCard", "请输入身份证号码");
            require(body, "name", "请输入真实姓名");
            if (!idCard.matches("\\d{17}[\\dXx]")) throw new Fail("身份证号码格式不正确");
            for (String k : new String[]{"idCardPic1", "idCardPic2", "idCardPic3"}) require(body, k, "请上传身份证照片");
            for (String k : new String[]{"name", "idCard", "idCardPic1", "idCardPic2", "idCardPic3"}) user.add(k, body.get(k));
            // 身份证号里带出生日期和性别
            user.addProperty("birthday", idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
            user.addProperty("sex", (idCard.charAt(16) - '0') % 2 == 1 ? "M" : "F");
            user.addProperty("authStatus", 2);
            return null;
        });

        s.route("PUT", "/rest/user/auth/company", true, (r, m) -> {
            JsonObject user = r.user, body = r.json();
            if (intOf(user, "type", 1) != 2) throw new Fail("个人用户请进行个人认证");
            checkAuthAllowed(user);
            require(body, "companyName", "请输入企业名称");
            require(body, "companyLegal", "请输入法人姓名");
            require(body, "licenseNumber", "请输入营业执照号码");
            require(body, "licensePic", "请上传营业执照照片");
            for (String k : new String[]{"companyName", "companyLegal", "licenseNumber", "licensePic"}) user.add(k, body.get(k));
            user.addProperty("companyType", intOf(body, "companyType", 1));
            user.addProperty("authStatus", 2);
            return null;
        });

        s.route("PUT", "/rest/user/company", true, (r, m) -> {
            if (intOf(r.user, "type", 1) != 2) throw new Fail("只有企业用户可以修改企业资料");
            JsonObject body = r.json();
            String email = str(body, "email");
            if (!isEmpty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
            for (String k : new String[]{"email", "qq", "contactName", "contactPhone", "address"}) {
                if (body.has(k)) r.user.add(k, body.get(k));
            }
            return null;
        });

        s.route("PUT", "/rest/user/pwd", true, (r, m) -> {
            JsonObject body = r.json();
            String oldPwd = str(body, "oldPwd"), newPwd = str(body, "newPwd");
            if (oldPwd == null || !oldPwd.equals(str(r.user, "password"))) throw new Fail("原密码错误");
            if (isEmpty(newPwd)) throw new Fail("请输入新密码");
            r.user.addProperty("password", newPwd);
            return null;
        });

        // 换绑手机：验证码必须是本会话最后一次取码的手机号收到的那个
        s.route("PUT", "/rest/user/phone/([^/]+)", true, (r, m) -> {
            String code = UavStubServer.decode(m.group(1)).trim();
            String phone = r.session.smsPhone;
            if (phone == null || !code.equals(s.smsCodes.get(phone))) throw new Fail("验证码错误");
            for (JsonObject u : list("users")) {
                if (phone.equals(str(u, "phone")) && u != r.user) throw new Fail("该手机号已绑定其他账号");
            }
            s.smsCodes.remove(phone);
            r.session.smsPhone = null;
            r.user.addProperty("phone", phone);
            return null;
        });

        s.route("GET", "/rest/uavCount", true, (r, m) -> {
            int minutes = 0, count = 0;
            for (JsonObject rec : flyRecords(r.userId(), null, null, Collections.singletonList(5))) {
                count++;
                minutes += rec.get("flyHours").getAsInt() * 60 + rec.get("flyMinutes").getAsInt();
            }
            JsonObject o = new JsonObject();
            o.addProperty("flyCount", count);
            o.addProperty("flyHours", minutes / 60);
            o.addProperty("breakRuleCount", ownedBy("illegalRecords", r.userId()).size());
            return o;
        });

        // 上传：保存收到的每个文件，返回能取回它的地址
        s.route("POST", "/rest/oss/uploadFile", true, (r, m) -> {
            List<Multipart.Part> parts = Multipart.parse(r.body, r.header("Content-Type"));
            JsonArray out = new JsonArray();
            for (Multipart.Part p : parts) {
                if (p.filename == null) continue;
                String safe = p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                String key = (s.files.size() + 1) + "-" + (safe.isEmpty() ? "file" : safe);
                s.files.put(key, new Raw(p.contentType != null ? p.contentType : guessType(safe), p.bytes));
                JsonObject o = new JsonObject();
                o.addProperty("fullUrl", r.base() + "files/" + key);
                o.addProperty("url", "files/" + key);
                o.addProperty("name", p.filename);
                o.addProperty("size", p.bytes.length);
                out.add(o);
            }
            if (out.size() == 0) throw new Fail("请选择要上传的文件");
            return out;
        });

        s.route("POST", "/rest/app/report", true, (r, m) -> {
            JsonObject body = r.json();
            String content = require(body, "content", "请填写举报内容");
            String code = str(body, "code");
            String captcha = r.session.captcha;
            if (captcha == null) throw new Fail("请先获取验证码");
            if (code == null || !captcha.equalsIgnoreCase(code.trim())) throw new Fail("验证码错误");
            r.session.captcha = null;
            JsonObject report = new JsonObject();
            report.addProperty("id", s.nextId("reports"));
            report.addProperty("userId", r.userId());
            report.addProperty("content", content);
            for (String k : new String[]{"imgUrl", "pointName", "point"}) {
                if (body.has(k) && !body.get(k).isJsonNull()) report.add(k, body.get(k));
            }
            report.addProperty("createTime", now());
            s.state.getAsJsonArray("reports").add(report);
            return null;
        });

        s.route("GET", "/rest/app/reports", true, (r, m) -> {
            List<JsonObject> reports = ownedBy("reports", r.userId());
            Collections.reverse(reports);
            // past the end the reports answer their last page number, the end for ReportRecordActivity
            int size = r.intQuery("size", 10);
            return page(strip(reports, "userId"), Math.min(r.intQuery("page", 1), Math.max(1, (reports.size() + size - 1) / size)), size);
        });

        s.route("POST", "/rest/app/feedback", true, (r, m) -> {
            JsonObject body = r.json();
            String content = require(body, "content", "请填写反馈内容");
            if (content.length() > 200) throw new Fail("反馈内容不能超过200字");
            JsonObject fb = new JsonObject();
            fb.addProperty("id", s.nextId("feedbacks"));
            fb.addProperty("userId", r.userId());
            fb.addProperty("content", content);
            if (body.has("imgUrls")) fb.add("imgUrls", body.get("imgUrls"));
            fb.addProperty("createTime", now());
            s.state.getAsJsonArray("feedbacks").add(fb);
            return null;
        });

        // 版本检查：比较 App 送来的版本和数据文件里最新的版本（不需要登录）
        s.route("POST", "/rest/app/version", false, (r, m) -> {
            JsonObject body = r.json();
            String current = require(body, "appVersion", "缺少版本号");
            JsonObject app = s.state.getAsJsonObject("app");
            JsonObject o = new JsonObject();
            o.addProperty("currentAppVersion", current);
            o.addProperty("currentAppStatus", compareVersion(current, str(s.state, "minAppVersion")) >= 0 ? 1 : 0);
            o.addProperty("latestVersion", compareVersion(current, str(app, "appVersion")) >= 0);
            o.add("app", app.deepCopy());
            return o;
        });

        // 举报页的图形验证码：随机文字，记在会话里由 POST /rest/app/report 核对
        s.route("GET", "/rest/app/code", false, (r, m) -> {
            String text = StubImages.captchaText(UavStubServer.RANDOM);
            r.ensureSession().captcha = text;
            s.lastCaptcha = text;
            System.out.println("[uav-stub] captcha: " + text);
            return new Raw("image/png", StubImages.captcha(text, UavStubServer.RANDOM));
        });
    }

    private void checkAuthAllowed(JsonObject user) {
        int auth = intOf(user, "authStatus", 1);
        if (auth == 3) throw new Fail("已通过认证，无需重复提交");
        if (auth == 2) throw new Fail("认证资料审核中，请耐心等待");
    }

    // ================================================================ messages

    private void registerMessages() {
        s.route("GET", "/rest/user/message/top", true, (r, m) -> {
            JsonObject o = new JsonObject();
            int total = 0;
            for (int type = 1; type <= 4; type++) {
                int unread = 0;
                for (JsonObject msg : list("messages")) {
                    if (intOf(msg, "type", 0) == type && !isRead(msg, r.userId())) unread++;
                }
                o.addProperty(String.valueOf(type), unread);
                total += unread;
            }
            o.addProperty("total", total);
            return o;
        });

        s.route("GET", "/rest/user/messages/(\\d+)", true, (r, m) -> {
            int type = Integer.parseInt(m.group(1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject msg : list("messages")) {
                if (intOf(msg, "type", 0) == type) out.add(messageOut(msg, r.userId()));
            }
            sortBy(out, "createTime", true);
            return page(out, r.intQuery("page", 1), r.intQuery("size", 10));
        });

        s.route("GET", "/rest/user/message/(\\d+)", true, (r, m) ->
                messageOut(message(m.group(1)), r.userId()));

        s.route("PUT", "/rest/user/message/(\\d+)", true, (r, m) -> {
            JsonObject msg = message(m.group(1));
            if (!isRead(msg, r.userId())) {
                if (!msg.has("readBy")) msg.add("readBy", new JsonArray());
                msg.getAsJsonArray("readBy").add(new JsonPrimitive(r.userId()));
            }
            return null;
        });
    }

    private JsonObject message(String id) {
        JsonObject msg = s.findById("messages", Integer.parseInt(id));
        if (msg == null) throw new Fail("消息不存在");
        return msg;
    }

    private boolean isRead(JsonObject msg, int userId) {
        if (!msg.has("readBy")) return false;
        for (JsonElement e : msg.getAsJsonArray("readBy")) {
            if (e.getAsInt() == userId) return true;
        }
        return false;
    }

    private JsonObject messageOut(JsonObject msg, int userId) {
        JsonObject o = strip(msg, "readBy");
        // ids as strings (MyMessageBean.id is a String; a number would come back as "1.0")
        o.addProperty("id", str(msg, "id"));
        o.addProperty("isRead", isRead(msg, userId));
        return o;
    }

    // ================================================================ drones

    private void registerUavs() {
        s.route("GET", "/rest/uavManufactureList", false, (r, m) -> s.state.get("manufacturers"));
        s.route("GET", "/rest/UavModelList", false, (r, m) -> s.state.get("models"));

        s.route("GET", "/rest/uavList", true, (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject uav : ownedBy("uavs", r.userId())) out.add(uavListItem(uav));
            return out;
        });

        s.route("GET", "/rest/uav/(\\d+)", true, (r, m) -> uavDetail(owned("uavs", m.group(1), r.userId(), "无人机不存在")));

        s.route("POST", "/rest/uav", true, (r, m) -> {
            JsonObject uav = new JsonObject();
            uav.addProperty("id", s.nextId("uavs"));
            uav.addProperty("userId", r.userId());
            uav.addProperty("createTime", now());
            applyUav(uav, r.json(), true);
            s.state.getAsJsonArray("uavs").add(uav);
            return uavDetail(uav);
        });

        s.route("PUT", "/rest/uav", true, (r, m) -> {
            JsonObject body = r.json();
            if (!body.has("id") || body.get("id").isJsonNull()) throw new Fail("缺少无人机编号");
            JsonObject uav = owned("uavs", body.get("id").getAsString(), r.userId(), "无人机不存在");
            JsonObject edited = uav.deepCopy();
            applyUav(edited, body, false);
            for (java.util.Map.Entry<String, JsonElement> e : edited.entrySet()) uav.add(e.getKey(), e.getValue());
            return uavDetail(uav);
        });

        s.route("DELETE", "/rest/uav/(\\d+)", true, (r, m) -> {
            JsonObject uav = owned("uavs", m.group(1), r.userId(), "无人机不存在");
            remove("uavs", uav);
            return null;
        });
    }

    /** Copies the fields of a POST/PUT rest/uav body (UavUploadBean) into the stored drone. */
    private void applyUav(JsonObject uav, JsonObject body, boolean adding) {
        for (String k : new String[]{"sn", "registrationNumber", "imgUrl"}) {
            String v = str(body, k);
            if (v != null) uav.addProperty(k, v.trim());
        }
        if (body.has("sizeType") && !body.get("sizeType").isJsonNull()) uav.addProperty("sizeType", body.get("sizeType").getAsInt());
        if (isEmpty(str(uav, "sn"))) throw new Fail("请输入无人机序列号");
        if (isEmpty(str(uav, "registrationNumber"))) throw new Fail("请输入无人机登记号");
        for (JsonObject other : list("uavs")) {
            if (!other.get("id").equals(uav.get("id")) && str(uav, "registrationNumber").equals(str(other, "registrationNumber"))) {
                throw new Fail("该登记号已被其他无人机使用");
            }
        }
        JsonObject mf = obj(body, "uavManufacturerInfo");
        if (mf != null) {
            JsonObject found = mf.has("id") && !mf.get("id").isJsonNull() ? s.findById("manufacturers", mf.get("id").getAsInt()) : null;
            if (found == null) found = findBy("manufacturers", "name", str(mf, "name"));
            if (found == null) throw new Fail("生产厂商不存在");
            uav.add("manufacturerId", found.get("id"));
        } else if (adding) {
            throw new Fail("请选择生产厂商");
        }
        JsonObject mi = obj(body, "uavModelInfo");
        if (mi != null || adding) {
            String model = mi == null ? null : str(mi, "model"), type = mi == null ? null : str(mi, "type");
            JsonObject old = uav.has("modelId") ? s.findById("models", uav.get("modelId").getAsInt()) : null;
            if (isEmpty(model) && old != null) model = str(old, "model");
            if (isEmpty(type) && old != null) type = str(old, "type");
            if (isEmpty(model)) throw new Fail("请输入无人机型号");
            if (isEmpty(type)) throw new Fail("请选择无人机类型");
            uav.add("modelId", findOrAddModel(uav.get("manufacturerId").getAsInt(), model.trim(), type).get("id"));
        }
    }

    private JsonObject findOrAddModel(int manufacturerId, String model, String type) {
        for (JsonObject m : list("models")) {
            if (intOf(m, "uavManufacturerId", -1) == manufacturerId && model.equals(str(m, "model")) && type.equals(str(m, "type"))) return m;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("models"));
        m.addProperty("model", model);
        m.addProperty("type", type);
        m.addProperty("uavManufacturerId", manufacturerId);
        s.state.getAsJsonArray("models").add(m);
        return m;
    }

    private JsonObject uavListItem(JsonObject uav) {
        JsonObject o = uavBase(uav);
        JsonObject model = s.findById("models", uav.get("modelId").getAsInt());
        JsonObject mf = s.findById("manufacturers", uav.get("manufacturerId").getAsInt());
        o.add("model", model.get("model"));
        o.add("type", model.get("type"));
        o.add("manufacturerName", mf.get("name"));
        int flights = 0;
        for (JsonObject plan : ownedBy("plans", uav.get("userId").getAsInt())) {
            if (intOf(plan, "status", 0) == 5 && planUavIds(plan).contains(uav.get("id").getAsInt())) flights++;
        }
        o.addProperty("flyCount", flights);
        return o;
    }

    private JsonObject uavDetail(JsonObject uav) {
        JsonObject o = uavBase(uav);
        JsonObject model = s.findById("models", uav.get("modelId").getAsInt());
        JsonObject mf = s.findById("manufacturers", uav.get("manufacturerId").getAsInt());
        o.add("uavManufacturerInfo", mf.deepCopy());
        o.add("uavModelInfo", model.deepCopy());
        return o;
    }

    private JsonObject uavBase(JsonObject uav) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "sn", "registrationNumber", "imgUrl", "createTime", "sizeType"}) {
            if (uav.has(k)) o.add(k, uav.get(k));
        }
        JsonArray names = s.state.getAsJsonArray("sizeTypeNames");
        int size = intOf(uav, "sizeType", -1);
        if (size >= 0 && size < names.size()) o.add("sizeTypeName", names.get(size));
        return o;
    }

    // ================================================================ pilots and licences

    private void registerFlyers() {
        s.route("GET", "/rest/certificate/types", false, (r, m) -> s.state.get("certificateTypes"));

        s.route("GET", "/rest/flyers", true, (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : ownedBy("flyers", r.userId())) out.add(flyerOut(f));
            return out;
        });

        s.route("POST", "/rest/flyer", true, (r, m) -> {
            JsonObject body = r.json();
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("flyers"));
            f.addProperty("userId", r.userId());
            f.addProperty("name", require(body, "name", "请输入飞手姓名").trim());
            for (String k : new String[]{"sex", "birthday", "phone", "number"}) {
                if (!isEmpty(str(body, k))) f.addProperty(k, str(body, k));
            }
            s.state.getAsJsonArray("flyers").add(f);
            return flyerOut(f);
        });

        s.route("GET", "/rest/flyer/(\\d+)", true, (r, m) -> flyerOut(owned("flyers", m.group(1), r.userId(), "飞手不存在")));

        s.route("PUT", "/rest/flyer/(\\d+)", true, (r, m) -> {
            JsonObject f = owned("flyers", m.group(1), r.userId(), "飞手不存在");
            JsonObject body = r.json();
            if (body.has("name") && isEmpty(str(body, "name"))) throw new Fail("请输入飞手姓名");
            for (String k : new String[]{"name", "sex", "birthday", "phone", "number"}) {
                if (body.has(k) && !body.get(k).isJsonNull()) f.addProperty(k, str(body, k).trim());
            }
            return flyerOut(f);
        });

        s.route("DELETE", "/rest/flyer/(\\d+)", true, (r, m) -> {
            JsonObject f = owned("flyers", m.group(1), r.userId(), "飞手不存在");
            remove("flyers", f);
            Iterator<JsonElement> it = s.state.getAsJsonArray("certificates").iterator();
            while (it.hasNext()) {
                if (intOf(it.next().getAsJsonObject(), "flyerId", 0) == f.get("id").getAsInt()) it.remove();
            }
            return null;
        });

        s.route("GET", "/rest/certificates/(\\d+)", true, (r, m) -> {
            JsonObject f = owned("flyers", m.group(1), r.userId(), "飞手不存在");
            JsonArray out = new JsonArray();
            for (JsonObject c : list("certificates")) {
                if (intOf(c, "flyerId", 0) == f.get("id").getAsInt()) out.add(c);
            }
            return out;
        });

        s.route("POST", "/rest/certificate/company/(\\d+)", true, (r, m) -> {
            JsonObject f = owned("flyers", m.group(1), r.userId(), "飞手不存在");
            JsonObject c = newCertificate(r.json());
            c.add("flyerId", f.get("id"));
            s.state.getAsJsonArray("certificates").add(c);
            return c;
        });

        s.route("PUT", "/rest/certificate/(\\d+)", true, (r, m) -> {
            JsonObject c = certificate(m.group(1), r.userId());
            JsonObject edited = c.deepCopy();
            copyCertificate(r.json(), edited);
            for (java.util.Map.Entry<String, JsonElement> e : edited.entrySet()) c.add(e.getKey(), e.getValue());
            return c;
        });

        s.route("DELETE", "/rest/certificate/(\\d+)", true, (r, m) -> {
            remove("certificates", certificate(m.group(1), r.userId()));
            return null;
        });
    }

    private JsonObject flyerOut(JsonObject f) {
        JsonObject o = strip(f, "userId");
        int minutes = 0;
        for (JsonObject plan : ownedBy("plans", f.get("userId").getAsInt())) {
            if (intOf(plan, "status", 0) == 5 && flyerIds(str(plan, "flyer")).contains(f.get("id").getAsInt())) {
                minutes += planMinutes(plan);
            }
        }
        o.addProperty("flyTime", minutes % 60 == 0 ? String.valueOf(minutes / 60) : String.format("%.1f", minutes / 60.0));
        return o;
    }

    private JsonObject certificate(String id, int userId) {
        JsonObject c = s.findById("certificates", Integer.parseInt(id));
        if (c != null) {
            JsonObject f = s.findById("flyers", intOf(c, "flyerId", 0));
            if (f != null && intOf(f, "userId", 0) == userId) return c;
        }
        throw new Fail("证书不存在");
    }

    private JsonObject newCertificate(JsonObject body) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("certificates"));
        copyCertificate(body, c);
        return c;
    }

    /** Copies an AllFlierLicenseBean body into a stored licence and checks it. */
    private void copyCertificate(JsonObject body, JsonObject c) {
        for (String k : new String[]{"name", "sex", "certificateNumber", "issuingAuthority", "issueDate", "expirationDate", "certificatePic"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) c.addProperty(k, str(body, k).trim());
        }
        for (String k : new String[]{"certificateType", "grade"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) c.addProperty(k, body.get(k).getAsInt());
        }
        if (!c.has("certificateType") || findBy("certificateTypes", "code", c.get("certificateType").getAsString()) == null) {
            throw new Fail("请选择证书类型");
        }
        if (isEmpty(str(c, "certificateNumber"))) throw new Fail("请输入证书编号");
        Date issue = parseDay(str(c, "issueDate")), expire = parseDay(str(c, "expirationDate"));
        if (issue == null || expire == null) throw new Fail("请选择发证日期和有效期");
        if (issue.after(expire)) throw new Fail("发证日期不能晚于有效期");
        c.addProperty("issueDate", new SimpleDateFormat("yyyy-MM-dd").format(issue));
        c.addProperty("expirationDate", new SimpleDateFormat("yyyy-MM-dd").format(expire));
    }

    // ================================================================ map and airspace

    private void registerMap() {
        s.route("GET", "/rest/map/layers", false, (r, m) -> {
            JsonArray layers = new JsonArray();
            for (JsonObject l : list("mapLayers")) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "elementName", "type", "elementType"}) o.add(k, l.get(k));
                o.addProperty("url", r.base() + "rest/map/wms?service=WMS&request=GetMap&layers=" + str(l, "elementName")
                        + "&bbox=0,0,0,0&width=256&height=256&srs=EPSG:4326&format=image%2Fpng&TRANSPARENT=true");
                layers.add(o);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", "基础信息图层");
            group.add("data", layers);
            JsonArray out = new JsonArray();
            out.add(group);
            return out;
        });

        // 图层瓦片：bbox 为 WGS-84 的 minLng,minLat,maxLng,maxLat
        s.route("GET", "/rest/map/wms", false, (r, m) -> {
            // Of the GetMap parameters, only bbox, layers, width and height are read. Service,
            // request, srs, format and TRANSPARENT are not checked, so every request gets a
            // transparent PNG in plain lng/lat. A WMS server instead answers in the format and
            // coordinate system requested.
            double[] bbox = new double[4];
            String[] parts = (r.query.containsKey("bbox") ? r.query.get("bbox") : "").split(",");
            if (parts.length != 4) throw new Fail(400, "fail", "参数错误：bbox");
            for (int i = 0; i < 4; i++) bbox[i] = Double.parseDouble(parts[i]);
            List<JsonObject> layers = new ArrayList<>();
            String names = r.query.containsKey("layers") ? r.query.get("layers") : "";
            for (JsonObject l : list("mapLayers")) {
                // Layers are drawn in the order of the mapLayers collection, whatever their order
                // in the layers parameter. In WMS the listed order sets the stacking, with the
                // first layer at the bottom.
                if (("," + names + ",").contains("," + str(l, "elementName") + ",")) layers.add(l);
            }
            return new Raw("image/png", StubImages.tile(layers, bbox, r.intQuery("width", 256), r.intQuery("height", 256)));
        });

        // 冲突检测：与给定时段重叠、已批准或执行中的飞行计划
        s.route("POST", "/rest/map/conflict", true, (r, m) -> {
            JsonObject body = r.json();
            Date begin = parseTime(str(body, "start")), end = parseTime(str(body, "end"));
            JsonArray out = new JsonArray();
            for (JsonObject plan : list("plans")) {
                int st = intOf(plan, "status", 0);
                if ((st == 2 || st == 4 || st == 8) && overlaps(plan, begin, end)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "number", "planBeginTime", "planEndTime"}) o.add(k, plan.get(k));
                    o.add("name", plan.getAsJsonArray("airspaceInfo").get(0).getAsJsonObject().get("name"));
                    out.add(o);
                }
            }
            return out;
        });

        // 地图上的可用空域：报备空域和本用户批复文件里的管制空域
        s.route("GET", "/rest/availableAirspace", true, (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : list("airspaces")) {
                JsonObject doc = a.has("docId") ? s.findById("docs", a.get("docId").getAsInt()) : null;
                if (doc != null && intOf(doc, "userId", 0) != r.userId()) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "type", "scopeType", "scopeInfo"}) o.add(k, a.get(k));
                o.addProperty("height", a.get("height").getAsInt() + "m");
                if (doc != null) {
                    for (String k : new String[]{"applyOfficialNo", "effectiveTime", "expireTime"}) {
                        if (doc.has(k)) o.add(k, doc.get(k));
                    }
                }
                out.add(o);
            }
            return out;
        });

        s.route("GET", "/rest/airspace/areaList", true, (r, m) -> s.state.get("regions"));

        s.route("GET", "/rest/airspace/area/(\\d+)/(\\d+)", true, (r, m) -> {
            int areaId = Integer.parseInt(m.group(1)), type = Integer.parseInt(m.group(2));
            JsonArray out = new JsonArray();
            for (JsonObject a : list("airspaces")) {
                if (!a.has("docId") && intOf(a, "areaId", 0) == areaId && intOf(a, "type", 0) == type) out.add(airspaceOut(a));
            }
            return out;
        });

        s.route("GET", "/rest/applyOfficialNoList/([^/]+)", true, (r, m) -> {
            JsonArray out = new JsonArray();
            for (JsonObject doc : ownedBy("docs", r.userId())) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "applyOfficialNo", "sizeType"}) {
                    if (doc.has(k)) o.add(k, doc.get(k));
                }
                out.add(o);
            }
            if (out.size() == 0) throw new Fail(200, "404", "没有可用的批复文件");
            return out;
        });

        s.route("GET", "/rest/applyOfficialNo/(\\d+)", true, (r, m) -> {
            JsonObject doc = owned("docs", m.group(1), r.userId(), "批复文件不存在");
            JsonObject o = strip(doc, "userId");
            JsonArray spaces = new JsonArray();
            for (JsonObject a : list("airspaces")) {
                if (intOf(a, "docId", 0) == doc.get("id").getAsInt()) spaces.add(airspaceOut(a));
            }
            o.add("airspaceInfo", spaces);
            return o;
        });
    }

    /** A catalogue airspace as flyapply.model.AirSpace reads it. */
    private JsonObject airspaceOut(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "areaId", "name", "height", "scopeType", "scopeInfo", "landingInfo"}) {
            if (a.has(k)) o.add(k, a.get(k).deepCopy());
        }
        JsonObject region = findBy("regions", "areaId", str(a, "areaId"));
        if (region != null) {
            o.add("provinceId", region.get("provinceId"));
            o.add("cityId", region.get("cityId"));
        }
        JsonObject doc = a.has("docId") ? s.findById("docs", a.get("docId").getAsInt()) : null;
        if (doc != null) o.add("applyOfficialNo", doc.get("applyOfficialNo"));
        return o;
    }

    // ================================================================ flight plans

    /** Completes the seeded plans (drones, airspaces, pilots) once the state is (re)loaded. */
    void prepareState() {
        airspaceSeq = 1000;
        for (JsonObject seeded : list("plans")) {
            normalisePlan(seeded, s.findById("users", seeded.get("userId").getAsInt()));
        }
    }

    private void registerAirPlans() {
        s.route("POST", "/rest/airPlan", true, (r, m) -> {
            JsonObject user = r.user;
            if (intOf(user, "type", 1) != 2) throw new Fail("个人用户暂不能申请飞行计划");
            if (intOf(user, "authStatus", 1) != 3) throw new Fail("请先完成企业认证");
            JsonObject plan = r.json();
            plan.addProperty("id", s.nextId("plans"));
            plan.addProperty("userId", r.userId());
            plan.addProperty("status", 1);
            plan.remove("number");
            normalisePlan(plan, user);
            s.state.getAsJsonArray("plans").add(plan);
            return planOut(plan);
        });

        s.route("GET", "/rest/airPlan/(\\d+)/(\\d+)", true, (r, m) -> {
            List<Integer> statuses = ints(new JsonPrimitive(r.query.getOrDefault("statusList", "")));
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : ownedBy("plans", r.userId())) {
                if (statuses.isEmpty() || statuses.contains(intOf(p, "status", 0))) plans.add(planOut(p));
            }
            Collections.reverse(plans);
            return page(plans, r.intQuery("page", 1), r.intQuery("size", 10));
        });

        s.route("GET", "/rest/airPlanList/(\\d+)", true, (r, m) -> {
            List<JsonObject> one = new ArrayList<>();
            one.add(planOut(owned("plans", m.group(1), r.userId(), "飞行计划不存在")));
            return page(one, 1, 1);
        });

        s.route("POST", "/rest/airPlan/flyRecord", true, (r, m) -> {
            JsonObject body = r.json();
            List<Integer> statuses = ints(body.get("statusList"));
            List<JsonObject> records = flyRecords(r.userId(), parseTime(str(body, "planBeginTime")),
                    parseTime(str(body, "planEndTime")), statuses.isEmpty() ? Collections.singletonList(5) : statuses);
            return page(records, r.intQuery("page", 1), r.intQuery("size", 10));
        });

        s.route("POST", "/rest/airPlan/illegalRecord", true, (r, m) -> {
            List<JsonObject> records = strip(ownedBy("illegalRecords", r.userId()), "userId");
            sortBy(records, "createTime", true);
            return page(records, r.intQuery("page", 1), r.intQuery("size", 10));
        });

        // 按状态（单个 status 或多个 statusList）和时段查询飞行计划
        s.route("POST", "/rest/airPlans/conditions", true, (r, m) -> {
            JsonObject body = r.json();
            List<Integer> statuses = ints(body.get("statusList"));
            statuses.addAll(ints(body.get("status")));
            Date begin = parseTime(str(body, "planBeginTime")), end = parseTime(str(body, "planEndTime"));
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : ownedBy("plans", r.userId())) {
                if ((statuses.isEmpty() || statuses.contains(intOf(p, "status", 0))) && overlaps(p, begin, end)) plans.add(planOut(p));
            }
            sortBy(plans, "planBeginTime", false);
            return page(plans, r.intQuery("page", 1), r.intQuery("size", 10));
        });

        s.route("PUT", "/rest/airPlan/(\\d+)/status/(\\d+)", true, (r, m) -> {
            JsonObject plan = owned("plans", m.group(1), r.userId(), "飞行计划不存在");
            int status = Integer.parseInt(m.group(2));
            if (status < 1 || status > 9) throw new Fail("无效的计划状态");
            plan.addProperty("status", status);
            return planOut(plan);
        });
    }

    /**
     * Turns an apply request (FlyApplyRequest, or a seeded plan) into a stored plan shaped like
     * flyapply.model.FlyApplyItem: airspaces filled from the catalogue, drones from the user's
     * drones, pilots as the JSON the app sends.
     */
    private void normalisePlan(JsonObject plan, JsonObject user) {
        int userId = user.get("id").getAsInt();
        int type = intOf(plan, "type", 0);
        if (type < 1 || type > 4) throw new Fail("请选择飞行计划类型");
        JsonArray spaces = plan.has("airspaceInfo") && plan.get("airspaceInfo").isJsonArray() ? plan.getAsJsonArray("airspaceInfo") : new JsonArray();
        if (spaces.size() == 0) throw new Fail("请选择飞行空域");
        String docNo = str(plan, "applyOfficialNo");
        JsonArray outSpaces = new JsonArray();
        for (JsonElement e : spaces) {
            JsonObject in = e.getAsJsonObject();
            JsonObject cat = in.has("id") && !in.get("id").isJsonNull() ? s.findById("airspaces", in.get("id").getAsInt()) : null;
            JsonObject out = cat != null ? airspaceOut(cat) : new JsonObject();
            if (cat != null && cat.has("docId") && intOf(s.findById("docs", cat.get("docId").getAsInt()), "userId", 0) != userId) {
                throw new Fail("无权使用该空域：" + str(cat, "name"));
            }
            if (cat == null) out.addProperty("id", nextAirspaceId());
            for (String k : new String[]{"name", "height", "scopeType", "scopeInfo", "landingInfo"}) {
                if (in.has(k) && !in.get(k).isJsonNull()) out.add(k, in.get(k).deepCopy());
            }
            if (isEmpty(str(out, "name"))) throw new Fail("请填写空域名称");
            if (!validScope(intOf(out, "scopeType", 0), str(out, "scopeInfo"))) throw new Fail("请设置空域“" + str(out, "name") + "”的范围");
            JsonObject landing = obj(out, "landingInfo");
            if (landing == null || isEmpty(str(landing, "lat")) || isEmpty(str(landing, "lng"))) {
                throw new Fail("请为空域“" + str(out, "name") + "”选择降落点");
            }
            landing.addProperty("lat", str(landing, "lat"));
            landing.addProperty("lng", str(landing, "lng"));
            if (docNo == null && out.has("applyOfficialNo")) docNo = str(out, "applyOfficialNo");
            outSpaces.add(out);
        }
        if ((type == 3 || type == 4) && isEmpty(docNo)) throw new Fail("请输入批复文号");
        for (JsonElement e : outSpaces) {
            if (docNo != null) e.getAsJsonObject().addProperty("applyOfficialNo", docNo);
        }
        plan.add("airspaceInfo", outSpaces);
        if (docNo != null) plan.addProperty("applyOfficialNo", docNo);

        List<Integer> uavIds = ints(plan.get("uavId"));
        if (uavIds.isEmpty()) throw new Fail("请选择无人机");
        JsonArray planes = new JsonArray();
        for (int id : uavIds) {
            JsonObject uav = owned("uavs", String.valueOf(id), userId, "无人机不存在：" + id);
            JsonObject p = new JsonObject();
            p.add("id", uav.get("id"));
            p.add("model", s.findById("models", uav.get("modelId").getAsInt()).get("model"));
            p.add("registrationNumber", uav.get("registrationNumber"));
            p.add("sn", uav.get("sn"));
            if (uav.has("sizeType")) p.add("sizeType", uav.get("sizeType"));
            planes.add(p);
        }
        plan.add("uavInfo", planes);
        plan.remove("uavId");

        if (plan.has("flyerIds")) {
            JsonArray flyers = new JsonArray();
            for (int id : ints(plan.remove("flyerIds"))) {
                JsonObject f = owned("flyers", String.valueOf(id), userId, "飞手不存在：" + id);
                JsonObject o = new JsonObject();
                o.add("id", f.get("id"));
                o.add("name", f.get("name"));
                flyers.add(o);
            }
            plan.addProperty("flyer", UavStubServer.GSON.toJson(flyers));
        }
        if (isEmpty(str(plan, "flyer")) || "[]".equals(str(plan, "flyer"))) throw new Fail("请选择飞手");

        Date begin = parseTime(str(plan, "planBeginTime")), end = parseTime(str(plan, "planEndTime"));
        if (begin == null || end == null) throw new Fail("请选择计划开始和结束时间");
        if (!end.after(begin)) throw new Fail("结束时间必须晚于开始时间");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        plan.addProperty("planBeginTime", f.format(begin));
        plan.addProperty("planEndTime", f.format(end));
        if (isEmpty(str(plan, "contactName")) || isEmpty(str(plan, "contactNo"))) throw new Fail("请填写业务联系人和电话");
        if (plan.has("learnerCount") && !plan.get("learnerCount").isJsonNull()) {
            plan.addProperty("learnerCount", String.valueOf(intOf(plan, "learnerCount", 0)));
        }
        if (!plan.has("number")) {
            plan.addProperty("number", "JH" + new SimpleDateFormat("yyyyMMdd").format(begin) + String.format("%04d", plan.get("id").getAsInt()));
        }
        String applyUser = str(user, "companyName");
        if (isEmpty(applyUser)) applyUser = str(user, "name");
        if (isEmpty(applyUser)) applyUser = str(user, "userName");
        plan.addProperty("applyUser", applyUser);
        if (!plan.has("createTime")) plan.addProperty("createTime", now());
    }

    /** A circle is {lat, lng, radius}; a polygon has at least three points, a line or square two. */
    private static boolean validScope(int scopeType, String scopeInfo) {
        try {
            JsonElement e = new JsonParser().parse(scopeInfo);
            if (scopeType == 1) {
                JsonObject c = e.getAsJsonObject();
                return c.has("lat") && c.has("lng") && c.has("radius");
            }
            if (scopeType < 2 || scopeType > 4) return false;
            for (JsonElement p : e.getAsJsonArray()) {
                if (!p.getAsJsonObject().has("lat") || !p.getAsJsonObject().has("lng")) return false;
            }
            return e.getAsJsonArray().size() >= (scopeType == 2 ? 3 : 2);
        } catch (RuntimeException notScope) {
            return false;
        }
    }

    private int airspaceSeq = 1000;

    /** Ids for airspaces drawn by the user (urgent plans), above those of the catalogue. */
    private int nextAirspaceId() {
        for (JsonObject a : list("airspaces")) airspaceSeq = Math.max(airspaceSeq, intOf(a, "id", 0));
        return ++airspaceSeq;
    }

    private JsonObject planOut(JsonObject plan) {
        return strip(plan, "userId");
    }

    /** One record per drone of each plan with one of the statuses in the time window. */
    private List<JsonObject> flyRecords(int userId, Date begin, Date end, List<Integer> statuses) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> plans = ownedBy("plans", userId);
        sortBy(plans, "planBeginTime", true);
        for (JsonObject plan : plans) {
            if (!statuses.contains(intOf(plan, "status", 0)) || !overlaps(plan, begin, end)) continue;
            int minutes = planMinutes(plan), breaks = 0;
            for (JsonObject ill : list("illegalRecords")) {
                if (intOf(ill, "planId", 0) == plan.get("id").getAsInt()) breaks++;
            }
            for (JsonElement e : plan.getAsJsonArray("uavInfo")) {
                JsonObject rec = new JsonObject();
                rec.add("planId", plan.get("id"));
                rec.add("planNumber", plan.get("number"));
                rec.addProperty("type", PLAN_TYPE_NAMES[intOf(plan, "type", 0)]);
                rec.add("sn", e.getAsJsonObject().get("sn"));
                rec.addProperty("flyer", flyerNames(str(plan, "flyer")));
                rec.add("planBeginTime", plan.get("planBeginTime"));
                rec.add("planEndTime", plan.get("planEndTime"));
                rec.addProperty("flyHours", minutes / 60);
                rec.addProperty("flyMinutes", minutes % 60);
                rec.addProperty("breakRuleCount", breaks);
                out.add(rec);
            }
        }
        return out;
    }

    private List<Integer> planUavIds(JsonObject plan) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : plan.getAsJsonArray("uavInfo")) ids.add(e.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    /** Pilot ids in the flyer text the app sends (JSON list of {id, name}). */
    private Set<Integer> flyerIds(String flyer) {
        Set<Integer> ids = new HashSet<>();
        try {
            for (JsonElement e : new JsonParser().parse(flyer).getAsJsonArray()) ids.add(e.getAsJsonObject().get("id").getAsInt());
        } catch (RuntimeException notJson) {
            // free text: no ids
        }
        return ids;
    }

    private String flyerNames(String flyer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (JsonElement e : new JsonParser().parse(flyer).getAsJsonArray()) {
                if (sb.length() > 0) sb.append("、");
                sb.append(e.getAsJsonObject().get("name").getAsString());
            }
            return sb.toString();
        } catch (RuntimeException notJson) {
            return flyer;
        }
    }

    private int planMinutes(JsonObject plan) {
        Date b = parseTime(str(plan, "planBeginTime")), e = parseTime(str(plan, "planEndTime"));
        return b == null || e == null ? 0 : (int) ((e.getTime() - b.getTime()) / 60000);
    }

    private boolean overlaps(JsonObject plan, Date begin, Date end) {
        Date b = parseTime(str(plan, "planBeginTime")), e = parseTime(str(plan, "planEndTime"));
        if (b == null || e == null) return false;
        return (end == null || b.before(end)) && (begin == null || e.after(begin));
    }

    // ================================================================ banners, pages, files

    private void registerResources() {
        s.route("GET", "/rest/banners", false, (r, m) -> {
            int type = r.intQuery("type", 0);
            JsonArray out = new JsonArray();
            for (JsonObject b : list("banners")) {
                if (type == 0 || intOf(b, "type", 0) == type) out.add(b);
            }
            return out;
        });

        // 服务页模板：浏览器（WebView）取到页面，Retrofit 取到 JSON
        s.route("GET", "/templates/([A-Za-z]+)", false, (r, m) -> {
            JsonObject t = obj(s.state.getAsJsonObject("templates"), m.group(1));
            if (t == null) throw new Fail(404, "404", "页面不存在");
            String accept = r.header("Accept");
            if (accept != null && accept.contains("text/html")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(t, "title") + "</title></head><body>"
                        + "<h3>" + str(t, "title") + "</h3><p>" + str(t, "body") + "</p>"
                        + "<p><a href=\"javascript:window.postMessage('goConsult')\">在线咨询</a> "
                        + "<a href=\"javascript:window.postMessage('goBack')\">返回</a></p></body></html>";
                return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject o = t.deepCopy();
            o.addProperty("name", m.group(1));
            o.addProperty("url", r.base() + "templates/" + m.group(1));
            return o;
        });

        s.route("GET", "/img/([A-Za-z0-9_-]+)\\.png", false, (r, m) -> new Raw("image/png", StubImages.placeholder(m.group(1))));

        s.route("GET", "/files/([^/]+)", false, (r, m) -> {
            Raw f = s.files.get(UavStubServer.decode(m.group(1)));
            if (f == null) throw new Fail(404, "404", "文件不存在");
            return f;
        });

        // Any name ending in .apk gets a few bytes of text under the Android package MIME type,
        // not an installable package.
        s.route("GET", "/download/([^/]+\\.apk)", false, (r, m) ->
                new Raw("application/vnd.android.package-archive", ("UAV stub package " + m.group(1)).getBytes(StandardCharsets.UTF_8)));
    }

    // ================================================================ helpers

    private JsonObject findUser(String nameOrPhone) {
        for (JsonObject u : list("users")) {
            if (nameOrPhone.equals(str(u, "userName")) || nameOrPhone.equals(str(u, "phone"))) return u;
        }
        return null;
    }

    private static JsonObject userOut(JsonObject user) {
        return strip(user, "password");
    }

    List<JsonObject> list(String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonArray(collection)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> ownedBy(String collection, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            if (intOf(o, "userId", 0) == userId) out.add(o);
        }
        return out;
    }

    private JsonObject owned(String collection, String id, int userId, String notFound) {
        JsonObject o = s.findById(collection, Integer.parseInt(id));
        if (o == null || intOf(o, "userId", 0) != userId) throw new Fail(notFound);
        return o;
    }

    private JsonObject findBy(String collection, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list(collection)) {
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    private void remove(String collection, JsonObject item) {
        Iterator<JsonElement> it = s.state.getAsJsonArray(collection).iterator();
        while (it.hasNext()) {
            if (it.next() == item) it.remove();
        }
    }

    private static JsonObject strip(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    private static List<JsonObject> strip(List<JsonObject> list, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(strip(o, keys));
        return out;
    }

    /** Paged reply as common.BasePageResponse reads it; pages start at 1. */
    private static JsonObject page(List<JsonObject> all, int page, int size) {
        if (size <= 0) size = 10;
        if (page <= 0) page = 1;
        int totalPages = (all.size() + size - 1) / size;
        JsonArray content = new JsonArray();
        // past the end: the page asked for, with no items
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("size", size);
        o.addProperty("totalElements", all.size());
        o.addProperty("totalPages", totalPages);
        o.addProperty("numberOfElements", content.size());
        o.add("content", content);
        return o;
    }

    private static void sortBy(List<JsonObject> list, final String key, final boolean descending) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = str(a, key), y = str(b, key);
                int c = (x == null ? "" : x).compareTo(y == null ? "" : y);
                return descending ? -c : c;
            }
        });
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key, int def) {
        String v = str(o, key);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.addAll(ints(x));
        } else if (e.isJsonPrimitive()) {
            for (String part : e.getAsString().replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!part.isEmpty()) out.add((int) Double.parseDouble(part));
            }
        }
        return out;
    }

    private static String require(JsonObject body, String key, String message) {
        String v = str(body, key);
        if (isEmpty(v)) throw new Fail(message);
        return v;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" (lenient, so "24:00:00" is the next midnight); null when absent. */
    private static Date parseTime(String s) {
        if (isEmpty(s)) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim());
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s.trim());
            } catch (ParseException e2) {
                throw new Fail("时间格式不正确：" + s);
            }
        }
    }

    /** "2018-3-5" or "2018-03-05". */
    private static Date parseDay(String s) {
        if (isEmpty(s)) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (ParseException e) {
            throw new Fail("日期格式不正确：" + s);
        }
    }

    /** "v2.0.10" > "v2.0.9"; a missing version counts as the oldest. */
    static int compareVersion(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    /** multipart/form-data bodies, as Retrofit's @Multipart sends them. */
    static class Multipart {
        static class Part {
            String name, filename, contentType;
            byte[] bytes;
        }

        static List<Part> parse(byte[] body, String contentType) {
            List<Part> parts = new ArrayList<>();
            Matcher m = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
            if (!m.find()) throw new Fail(400, "fail", "请使用 multipart/form-data 上传");
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                Part part = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = param(line, "name");
                        part.filename = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                int dataStart = headerEnd + 4, dataEnd = next - 2; // CRLF before the delimiter
                part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        private static String param(String header, String name) {
            // Only quoted values are matched. A name or filename sent unquoted, as the multipart
            // header grammar allows, comes back null, and the upload route then skips that part as
            // having no file.
            Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
