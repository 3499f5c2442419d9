// Stand-in for the app's server: account commands (register, log in every way, passwords, profile, settings).
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Log in: user._login type 1 (un = account, e-mail or uid; pwd), type 2 (fbToken), type 4 (area,
 * phone, code from mobilephone._sendLoginCode), type 5 (lineToken); user._loginByUid (uid,
 * password); user._bindFbForNew. The reply carries user{uid, nick, token, hasLoginPassword} and
 * status at the top (LoginController reads them there). A third-party token stands for the
 * account on that service: the first log-in with it makes a new user. The phone code is logged,
 * and given back as data.verifyCode, since no SMS can be sent.
 */
public final class AccountCommands {
    private static final SecureRandom random = new SecureRandom();
    private static final long CODE_SECONDS = 600;

    private AccountCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();
        r.add("user._login", req -> login(store, files, req));
        r.add("user._loginByUid", req -> {
            Row user = Users.get(store, req.longParam("uid", 0));
            if (user == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            return checkPassword(user, req.secret("password"))
                    ? loggedIn(store, files, req, user) : Reply.error(Reply.WRONG_PASSWORD, "Wrong password");
        });
        r.add("user._bindFbForNew", req -> {
            Row user = Users.get(store, req.longParam("bindUid", 0));
            String token = req.param("fb2Token", "");
            if (user == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            if (token.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "No Facebook token");
            }
            if (!user.list("devices").contains(req.uuid())) {
                return Reply.error(Reply.REFUSED, "This account was never used on this device");
            }
            Row owner = Users.table(store).first("fbId", token);
            if (owner != null && owner != user) {
                return Reply.error(Reply.ACCOUNT_EXISTS, "This Facebook account belongs to another user");
            }
            user.put("fbId", token);
            return loggedIn(store, files, req, user);
        });
        r.add("user._registerRcAccount", req -> registerAccount(store, req));
        r.add("user._resetPassword", req -> {
            String account = req.param("account", "");
            String email = req.text("email");
            Row user = Users.table(store).first(u -> u.getString("account").equalsIgnoreCase(account)
                    && !account.isEmpty() && u.getString("email").equalsIgnoreCase(email));
            if (user == null) {
                return Reply.error(Reply.NO_USER, "No account with this name and e-mail");
            }
            String key = code(12);
            store.table("passwordResets").insert(Row.of("uid", user.getLong("uid"), "email", email,
                    "key", key, "time", Users.now()));
            // No mail is sent in this stub. The reset key only goes to the log, while the reply
            // still tells the app that a mail was sent to the address.
            Main.log("password reset mail for " + account + " to " + email + ": key " + key);
            return Reply.ok().message("A mail to reset the password was sent to " + email);
        });
        r.add("user._findLostAccount", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row user : deviceUsers(store, req.uuid())) {
                list.add(Row.of("uid", user.getLong("uid"), "nickname", Users.nickname(user),
                        "headImage", Users.head(files, user),
                        "hasLoginPassword", !user.getString("password").isEmpty()));
            }
            return Reply.ok().both("list", list);
        });
        r.add("user._resetLostAccount", req -> {
            String password = req.param("new_password", "");
            if (!validPassword(password)) {
                return Reply.error(Reply.BAD_PASSWORD_LENGTH, "The password must have 6 to 20 characters");
            }
            int count = 0;
            for (Row user : deviceUsers(store, req.uuid())) {
                if (user.getString("password").isEmpty()) {
                    user.put("password", password);
                    count++;
                }
            }
            if (count == 0) {
                return Reply.error(Reply.NO_USER, "No account of this device is without a password");
            }
            return Reply.ok().message("The password was set for " + count + " account(s)");
        });
        r.addUser("user.setLoginPassword", req -> {
            Row user = req.user;
            String password = req.param("new_password", "");
            if (!user.getString("password").isEmpty()
                    && !user.getString("password").equals(req.param("old_password", ""))) {
                return Reply.error(Reply.WRONG_PASSWORD, "Wrong password");
            }
            if (!validPassword(password)) {
                return Reply.error(Reply.BAD_PASSWORD_LENGTH, "The password must have 6 to 20 characters");
            }
            user.put("password", password);
            Tokens.revoke(store, user.getLong("uid"), req.token());
            return Reply.ok();
        });
        r.add("mobilephone._sendLoginCode", req -> {
            String area = digits(req.param("area", ""));
            String phone = digits(req.param("phone", ""));
            if (area.isEmpty() || phone.length() < 5) {
                return Reply.error(Reply.BAD_PARAM, "Invalid phone number");
            }
            String code = code(6);
            Table codes = store.table("loginCodes");
            codes.removeIf(c -> c.getString("area").equals(area) && c.getString("phone").equals(phone));
            codes.insert(Row.of("area", area, "phone", phone, "code", code, "time", Users.now()));
            Main.log("SMS login code for +" + area + " " + phone + ": " + code);
            return Reply.ok().data("verifyCode", code).data("expiresIn", CODE_SECONDS);
        });
        r.add("mobilephone._checkPhoneBind", req -> {
            Row user = phoneUser(store, req.param("area", ""), req.param("phone", ""));
            // a known phone on a device it was used on before logs in without a code
            if (user != null && user.getInt("status", 1) != 3 && user.list("devices").contains(req.uuid())) {
                return loggedIn(store, files, req, user);
            }
            return Reply.ok().data("bound", user != null);
        });
        r.add("mobilephone._areaNumberList", req -> Reply.ok(store.table("phoneRegions").all()));
        r.add("user._getInfo", req -> {
            long uid = req.longParam("singer", req.longParam("uid", req.uid()));
            Row user = Users.get(store, uid);
            if (user == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            return Reply.ok().both("user", Users.info(store, files, user, req.uid()));
        });
        r.add("user._getUsersInfo", req -> {
            List<Row> list = new ArrayList<Row>();
            for (long uid : req.ids("uids")) {
                Row user = Users.get(store, uid);
                if (user != null) {
                    list.add(Row.of("uid", uid, "nick", Users.nickname(user), "nickname", Users.nickname(user),
                            "head", Users.head(files, user), "focus", Users.follows(store, req.uid(), uid),
                            "isVIP", user.getBool("vip"), "hasLoginPassword", !user.getString("password").isEmpty()));
                }
            }
            return Reply.ok().both("list", list);
        });
        r.addUser("user.editInfo", req -> {
            Row user = req.user;
            if (req.param("nickname") != null) {
                String nickname = req.text("nickname").trim();
                if (nickname.isEmpty() || nickname.length() > 30) {
                    return Reply.error(Reply.BAD_PARAM, "The nickname must have 1 to 30 characters");
                }
                user.put("nickname", nickname);
            }
            if (req.has("sex")) {
                user.put("sex", req.intParam("sex", user.getInt("sex")));
            }
            if (req.has("birthday")) {
                user.put("birthday", req.param("birthday"));
            }
            if (req.has("area")) {
                user.put("area", req.param("area"));
            }
            if (req.param("sign") != null) {
                user.put("sign", req.text("sign"));
            }
            return Reply.ok().both("user", Users.info(store, files, user, user.getLong("uid")));
        });
        r.addUser("user.uploadHeadPortrait", req -> {
            Request.Upload upload = req.file("head") != null ? req.file("head") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No image was sent");
            }
            Row user = req.user;
            if (!user.getString("headFile").isEmpty()) {
                files.delete(user.getString("headFile"));
            }
            String path = files.keep(upload, "head");
            user.put("headFile", path);
            user.put("head", files.url(path));
            return Reply.ok().both("head", user.getString("head"));
        });
        r.addUser("user.checkUserStatus", req ->
                Reply.ok().data("uid", req.uid()).data("status", req.user.getInt("status", 1)));
        r.addUser("user.deleteAccount", req -> {
            long uid = req.uid();
            Users.table(store).remove(uid);
            Tokens.revoke(store, uid, "");
            Users.follows(store).removeIf(f -> f.getLong("uid") == uid || f.getLong("focusUid") == uid);
            store.table("blacklist").removeIf(b -> b.getLong("uid") == uid || b.getLong("objUid") == uid);
            for (Row photo : store.table("photos").where("uid", uid)) {
                files.delete(photo.getString("file"));
            }
            store.table("photos").removeIf(p -> p.getLong("uid") == uid);
            return Reply.ok();
        });
        r.addUser("coin.updateLatestVersion", req -> {
            req.user.put("version", req.param("ver", ""));
            return Reply.ok();
        });
        r.add("user.behavior", req -> {
            Row row = Row.of("uid", req.uid(), "time", Users.now());
            for (String key : new String[]{"action", "type", "songId", "roomId", "shareTime"}) {
                if (req.has(key)) {
                    row.put(key, req.param(key));
                }
            }
            store.table("behaviors").insert(row);
            return Reply.ok();
        });
        r.addUser("user.reportLocation", req -> {
            setLocation(req);
            return Reply.ok();
        });
        r.addUser("location.delMyLocation", req -> {
            req.user.remove("location");
            return Reply.ok();
        });
        r.add("exception._uploadException", req -> {
            Row row = Row.of("uid", req.longParam("uid", req.uid()), "time", Users.now());
            for (String key : new String[]{"versionName", "versionCode", "os", "vendor", "model", "cpu",
                    "logTime", "logType"}) {
                row.put(key, req.param(key, ""));
            }
            row.put("logContent", req.text("logContent"));
            Request.Upload dump = req.file("file") != null ? req.file("file") : req.anyFile();
            if (dump != null) {
                row.put("file", files.keep(dump, "dumps"));
            }
            store.table("exceptions").insert(row);
            return Reply.ok();
        });
        r.addUser("notice.list", req -> Reply.ok().data("list", noticeSwitches(req.user)));
        r.addUser("notice.change", req -> {
            String id = req.param("id", "");
            int index = (int) Row.toLong(id, 0);
            if (index < 1 || index > 8) {
                return Reply.error(Reply.BAD_PARAM, "Unknown notice " + id);
            }
            noticeSwitches(req.user).put(String.valueOf(index), req.intParam("status", 1) == 0 ? 0 : 1);
            return Reply.ok().data("list", noticeSwitches(req.user));
        });
    }

    /** The user's notice switches "1".."8" (fans, friend, comment, like, new song, reply, chorus, gift). */
    static Row noticeSwitches(Row user) {
        Row notice = user.row("notice");
        for (int i = 1; i <= 8; i++) {
            if (!notice.containsKey(String.valueOf(i))) {
                notice.put(String.valueOf(i), 1);
            }
        }
        return notice;
    }

    static void setLocation(Request req) {
        if (req.has("longitude") && req.has("latitude")) {
            req.user.put("location", Row.of("longitude", Double.parseDouble(req.param("longitude")),
                    "latitude", Double.parseDouble(req.param("latitude")), "time", Users.now()));
        }
    }

    private static Reply login(Store store, FileHost files, Request req) {
        int type = req.intParam("type", 1);
        Row user;
        switch (type) {
            case 1: {
                String name = req.param("un", "").trim();
                user = Users.table(store).first(u -> !name.isEmpty() && (u.getString("account").equalsIgnoreCase(name)
                        || u.getString("email").equalsIgnoreCase(name) || String.valueOf(u.getLong("uid")).equals(name)));
                if (user == null) {
                    return Reply.error(Reply.NO_USER, "No such account");
                }
                if (!checkPassword(user, req.secret("pwd"))) {
                    return Reply.error(Reply.WRONG_PASSWORD, "Wrong password");
                }
                break;
            }
            case 2:
                return thirdParty(store, files, req, "fbId", req.param("fbToken", ""), "Facebook");
            case 4: {
                String area = digits(req.param("area", ""));
                String phone = digits(req.param("phone", ""));
                Table codes = store.table("loginCodes");
                Row sent = codes.first(c -> c.getString("area").equals(area) && c.getString("phone").equals(phone));
                if (sent == null || Users.now() - sent.getLong("time") > CODE_SECONDS
                        || !sent.getString("code").equals(req.param("code", "").trim())) {
                    return Reply.error(Reply.WRONG_PASSWORD, "Wrong or expired verification code");
                }
                codes.remove(sent.getLong("id"));
                user = phoneUser(store, area, phone);
                if (user == null) {
                    user = Users.create(store, Row.of("phoneArea", area, "phone", phone,
                            "nickname", "User " + phone.substring(phone.length() - 4)));
                }
                break;
            }
            case 5:
                return thirdParty(store, files, req, "lineId", req.param("lineToken", ""), "LINE");
            default:
                return Reply.error(Reply.BAD_PARAM, "Unknown login type " + type);
        }
        return loggedIn(store, files, req, user);
    }

    /** Log-in with a third-party token: its user, or a new one on first use. */
    private static Reply thirdParty(Store store, FileHost files, Request req, String field, String token, String service) {
        if (token.isEmpty()) {
            return Reply.error(Reply.BAD_PARAM, "No " + service + " token");
        }
        Row user = Users.table(store).first(field, token);
        if (user == null) {
            user = Users.create(store, Row.of(field, token, "nickname", service + " user"));
            user.put("nickname", service + " user " + user.getLong("uid"));
        }
        return loggedIn(store, files, req, user);
    }

    /** Issues the token and answers as every log-in does. */
    static Reply loggedIn(Store store, FileHost files, Request req, Row user) {
        int status = user.getInt("status", 1);
        if (status == 3) {
            return Reply.error(Reply.ACCOUNT_BANNED, "This account has been banned");
        }
        long uid = user.getLong("uid");
        Users.rememberDevice(user, req.uuid());
        user.put("lastLogin", Users.now());
        String token = Tokens.issue(store, uid, req.uuid());
        Row login = Row.of("uid", uid, "nick", Users.nickname(user), "nickname", Users.nickname(user),
                "token", token, "head", Users.head(files, user),
                "hasLoginPassword", !user.getString("password").isEmpty());
        return Reply.ok().both("user", login).both("status", status);
    }

    private static Reply registerAccount(Store store, Request req) {
        String account = req.param("account", "").trim();
        String email = req.text("email").trim();
        String password = req.secret("password");
        if (!password.equals(req.secret("passwordCheck"))) {
            return Reply.error(Reply.WRONG_PASSWORD, "The passwords differ");
        }
        if (!account.matches("[A-Za-z][A-Za-z0-9_.]{2,19}")) {
            return Reply.error(Reply.ILLEGAL_ACCOUNT, "Invalid user name");
        }
        if (!validPassword(password)) {
            return Reply.error(Reply.BAD_PASSWORD_LENGTH, "The password must have 6 to 20 characters");
        }
        if (Users.table(store).first(u -> u.getString("account").equalsIgnoreCase(account)) != null) {
            return Reply.error(Reply.ACCOUNT_EXISTS, "This account is already registered");
        }
        Row user = Users.create(store, Row.of("account", account, "email", email, "password", password,
                "nickname", account));
        Users.rememberDevice(user, req.uuid());
        return Reply.ok().both("uid", user.getLong("uid"));
    }

    /** The password sent matches the user's (a user without one cannot log in by password). */
    private static boolean checkPassword(Row user, String sent) {
        String password = user.getString("password");
        return !password.isEmpty() && password.equals(sent);
    }

    private static boolean validPassword(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }

    private static Row phoneUser(Store store, String area, String phone) {
        String a = digits(area);
        String p = digits(phone);
        return p.isEmpty() ? null : Users.table(store).first(u -> digits(u.getString("phoneArea")).equals(a)
                && digits(u.getString("phone")).equals(p));
    }

    private static List<Row> deviceUsers(Store store, String uuid) {
        return uuid.isEmpty() ? new ArrayList<Row>() : Users.table(store).find(u -> u.list("devices").contains(uuid));
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }
}
