// Stand-in for the app's server: works (publishing, lists, choruses), comments, praise, favourites, plays, judges and rating events.
package server;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishing: song.uploadSong / song.createChorus take the recording as multipart part "song"
 * (and the raw vocal as "voice"); an MV is sent first with song.uploadMvFile (part "file"), whose
 * data.fileAuth then goes with song.uploadMv / song.createMvChorus. A join of a chorus names the
 * chorus (a work) as melodyId with isChorus=1. The new work's id comes back as songId, at the top
 * and in data. Tables besides "works": "workUploads" {uid, file, auth, time} (MV files waiting),
 * "workComments" {songId, uid, content, toUid, replyId, source, createAt}, "workPraises" and
 * "workCollects" {songId, uid, time}, "judges" {uid, perDay},
 * "judgeRecommends" {uid, songId, desc, time}, "songEvents" {issue, title, melodyIds (empty: all),
 * minLevel, judgesPerDay, votesPerDay}, "songEventRatings" {issue, uid, songId, star, time},
 * "songEventVotes" {issue, uid, songId, time}. Lists of works show public works only (the
 * owner's own lists all his works, others what showType lets them see).
 */
public final class WorkCommands {
    private static final SecureRandom random = new SecureRandom();
    private static final long DAY = 86400;
    /** Works one user may publish of one melody (more: 204053). */
    private static final int WORKS_PER_MELODY = 20;
    private static final int EVALUATE_LEVEL_CODE = 206005;
    private static final int MELODY_LIMIT_CODE = 204053;

    private WorkCommands() {
    }

    public static void register(Registry r) {
        Store store = r.store();
        FileHost files = r.files();

        // ---- publishing ----
        r.addUser("song.uploadMvFile", req -> {
            Request.Upload upload = req.file("file") != null ? req.file("file") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No video was sent");
            }
            String auth = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(Users.now());
            store.table("workUploads").insert(Row.of("uid", req.uid(), "file", files.keep(upload, "works"),
                    "auth", auth, "time", Users.now()));
            return Reply.ok().data("fileAuth", auth);
        });
        r.addUser("song.uploadSongCover", req -> {
            Request.Upload upload = req.file("cover") != null ? req.file("cover") : req.anyFile();
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No image was sent");
            }
            String url = files.url(files.keep(upload, "covers"));
            return Reply.ok().both("cover", url);
        });
        for (String cmd : new String[]{"song.uploadSong", "song.uploadMv", "song.createChorus", "song.createMvChorus"}) {
            r.addUser(cmd, req -> publish(store, files, req));
        }

        // ---- one work ----
        r.add("song._getSong", req -> {
            Row work = WorkRows.table(store).get(req.longParam("id", 0));
            Reply problem = check(store, work, req.uid());
            return problem != null ? problem : Reply.ok(WorkRows.summary(store, files, work, req.uid()));
        });
        r.add("song._singCount", req -> {
            long id = req.longParam("song", 0);
            Row work = WorkRows.get(store, id);
            if (work != null) {                 // a play of a work
                work.put("listen", work.getLong("listen") + 1);
                return Reply.ok().data("listen", work.getLong("listen"));
            }
            Row m = SongCatalog.melody(store, id);  // a start of singing a melody
            if (m == null) {
                return Reply.error(Reply.WORK_DELETED, "This work was deleted");
            }
            m.put("singCount", m.getLong("singCount") + 1);
            return Reply.ok().data("singCount", m.getLong("singCount"));
        });
        r.addUser("song.delSong", req -> {
            int deleted = delete(store, req.uid(), req.ids("song"));
            return deleted == 0 ? Reply.error(Reply.WORK_DELETED, "No such work of yours") : Reply.ok().data("count", deleted);
        });
        r.addUser("song.delSongList", req -> {
            int deleted = delete(store, req.uid(), req.ids("songs"));
            return deleted == 0 ? Reply.error(Reply.WORK_DELETED, "No such work of yours") : Reply.ok().data("count", deleted);
        });
        r.addUser("song.editSongDesc", req -> {
            Row work = own(store, req, "id");
            if (work == null) {
                return Reply.error(Reply.WORK_DELETED, "No such work of yours");
            }
            work.put("desc", req.text("desc"));
            if (req.has("title")) {
                work.put("name", req.param("title"));
            }
            return Reply.ok().data("id", work.getLong("id")).data("desc", work.getString("desc"))
                    .data("name", work.getString("name"));
        });
        r.addUser("song.changSongShow", req -> {
            Row work = own(store, req, "id");
            int showType = req.intParam("showType", -1);
            if (work == null) {
                return Reply.error(Reply.WORK_DELETED, "No such work of yours");
            }
            if (showType < 0 || showType > 2) {
                return Reply.error(Reply.BAD_PARAM, "Unknown visibility");
            }
            work.put("showType", showType);
            return Reply.ok().data("id", work.getLong("id")).data("showType", showType);
        });

        // ---- lists of works ----
        r.add("song._getUserSongList", req -> {
            long uid = req.longParam("uid", req.uid());
            if (Users.get(store, uid) == null) {
                return Reply.error(Reply.NO_USER, "No such user");
            }
            long me = req.uid();
            List<Row> all = WorkRows.newestFirst(WorkRows.table(store).find(w -> w.getLong("uid") == uid
                    && WorkRows.visible(store, w, me)));
            List<Row> songs = filter(all, w -> w.getInt("isShort") == 0);
            List<Row> page = WorkRows.summaries(store, files, req.page(songs, 15), me);
            Reply reply = Reply.ok().data("songList", page).top("songList", page).data("count", songs.size());
            if (req.intParam("type", 1) == 2) {
                List<Row> audios = filter(all, w -> w.getInt("isShort") == 1 && !WorkRows.isVideo(w));
                List<Row> videos = filter(all, w -> w.getInt("isShort") == 1 && WorkRows.isVideo(w));
                reply.data("shortAudioNum", audios.size()).data("shortVideoNum", videos.size());
                if (req.page() == 0) {
                    reply.data("shortAudioList", WorkRows.summaries(store, files, audios.subList(0, Math.min(3, audios.size())), me))
                            .data("shortVideoList", WorkRows.summaries(store, files, videos.subList(0, Math.min(3, videos.size())), me));
                }
            }
            return reply;
        });
        r.add("song._recommend", req -> {
            Map<Long, Long> recommended = new HashMap<Long, Long>();
            for (Row rec : store.table("judgeRecommends").all()) {
                recommended.merge(rec.getLong("songId"), rec.getLong("time"), Math::max);
            }
            List<Row> list = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0));
            list.sort(Comparator.comparingLong(w -> -recommended.getOrDefault(w.getLong("id"), 0L)));
            return workList(store, files, req, list);
        });
        r.add("song._getSongRank", req -> {
            // date yyyy-MM-dd (today when missing): the best works published that day, and in its year
            java.time.LocalDate day;
            try {
                day = java.time.LocalDate.parse(req.param("date", ""));
            } catch (java.time.DateTimeException e) {
                day = java.time.LocalDate.now();
            }
            long dayStart = day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            long yearStart = day.withDayOfYear(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            long yearEnd = day.plusYears(1).withDayOfYear(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            List<Row> today = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getLong("createTime") >= dayStart
                    && w.getLong("createTime") < dayStart + DAY));
            List<Row> year = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getLong("createTime") >= yearStart
                    && w.getLong("createTime") < yearEnd));
            return Reply.ok().data("today", WorkRows.summaries(store, files, today, req.uid()))
                    .data("year", WorkRows.summaries(store, files, year, req.uid()));
        });
        r.add("song._top", req -> workList(store, files, req,
                WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0))));
        r.add("song._newSong", req -> workList(store, files, req,
                WorkRows.newestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0))));
        r.add("song._mv", req -> workList(store, files, req,
                WorkRows.newestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0 && WorkRows.isVideo(w)))));
        r.add("song._newSongOfNewPerson", req -> workList(store, files, req,
                WorkRows.newestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0
                        && isNewSinger(store, w.getLong("uid"))))));
        r.add("songeval._theVoiceList", req -> {
            long since = Users.now() - SongCommands.period(req.param("type", "week"));
            Map<Long, Integer> recent = new HashMap<Long, Integer>();
            for (Row p : store.table("workPraises").find(p -> p.getLong("time") >= since)) {
                recent.merge(p.getLong("songId"), 1, Integer::sum);
            }
            List<Row> list = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 0));
            list.sort(Comparator.comparingInt((Row w) -> -recent.getOrDefault(w.getLong("id"), 0))
                    .thenComparingInt(w -> -w.getInt("singScore")));
            return workList(store, files, req, list);
        });
        r.add("judge._getJudgeSongList", req -> {
            List<Row> recs = store.table("judgeRecommends").all();
            recs.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")));
            List<Row> list = new ArrayList<Row>();
            for (Row rec : recs) {
                Row work = WorkRows.get(store, rec.getLong("songId"));
                if (work != null && WorkRows.isPublic(work) && !list.contains(work)) {
                    list.add(work);
                }
            }
            List<Row> items = WorkRows.summaries(store, files, req.intParam("qty", 0) > 0 ? req.page(list, 15) : list, req.uid());
            return Reply.ok().data("list", items).data("songList", items).top("songList", items);
        });

        // ---- choruses ----
        r.add("song._getChorusMelody", req -> {
            Row work = WorkRows.get(store, req.longParam("id", 0));
            if (work != null && work.getLong("chorusSourceId") > 0) {
                work = WorkRows.get(store, work.getLong("chorusSourceId"));
            }
            if (work == null || !WorkRows.isChorusSource(work) || !WorkRows.visible(store, work, req.uid())) {
                return Reply.error(Reply.MELODY_DELETED, "This chorus was deleted");
            }
            return Reply.ok(WorkRows.chorusSong(store, files, work, req.uid()));
        });
        r.add("song._getChorusMelodyList", req -> {
            long singer = req.longParam("singer", req.longParam("uid", req.uid()));
            long me = req.uid();
            List<Row> sources = WorkRows.newestFirst(WorkRows.table(store).find(w -> w.getLong("uid") == singer
                    && WorkRows.isChorusSource(w) && WorkRows.visible(store, w, me)));
            int partners = 0;
            for (Row source : sources) {
                partners += WorkRows.joins(store, source.getLong("id")).size();
            }
            return Reply.ok().data("list", WorkRows.chorusSongs(store, files, req.page(sources, 20), me))
                    .data("songCount", sources.size()).data("partnerCount", partners);
        });
        r.add("song._getHotChorus", req -> {
            List<Row> list = WorkRows.bestFirst(WorkRows.publicWorks(store, WorkRows::isChorusSource));
            list.sort(Comparator.comparingInt(w -> -WorkRows.joins(store, w.getLong("id")).size()));
            return SongCommands.songList(req, WorkRows.chorusSongs(store, files, list, req.uid()), 20);
        });
        r.add("song._chorusRank", req -> {      // by the joins in the period (daily, weekly, monthly)
            long since = Users.now() - SongCommands.period(req.param("type", "daily"));
            String word = req.param("string", "");
            List<Row> list = WorkRows.bestFirst(WorkRows.publicWorks(store, w -> WorkRows.isChorusSource(w)
                    && (word.isEmpty() || SongCatalog.matches(word, w.getString("name")))));
            list.sort(Comparator.comparingInt(w -> -filter(WorkRows.joins(store, w.getLong("id")),
                    j -> j.getLong("createTime") >= since).size()));
            return SongCommands.songList(req, WorkRows.chorusSongs(store, files, list, req.uid()), 20);
        });
        r.add("song._getNewChorusMelody", req -> SongCommands.songList(req, WorkRows.chorusSongs(store, files,
                WorkRows.newestFirst(WorkRows.publicWorks(store, WorkRows::isChorusSource)), req.uid()), 20));
        r.addUser("song.getChorusMelodyOfMyFriend", req -> {
            long me = req.uid();
            List<Row> follows = Users.follows(store).where("uid", me);
            List<Row> list = WorkRows.newestFirst(WorkRows.table(store).find(w -> WorkRows.isChorusSource(w)
                    && w.getLong("uid") != me && Users.follows(store, me, w.getLong("uid")) && WorkRows.visible(store, w, me)));
            return SongCommands.songList(req, WorkRows.chorusSongs(store, files, list, me), 20)
                    .data("status", follows.isEmpty() ? 1 : 0);
        });

        // ---- short videos and audio materials ----
        r.add("song._getHotShortVideo", req -> {
            List<Row> videos = WorkRows.publicWorks(store, w -> w.getInt("isShort") == 1 && WorkRows.isVideo(w));
            Reply reply = Reply.ok().data("hotList", WorkRows.summaries(store, files,
                    req.page(WorkRows.bestFirst(videos), 20), req.uid()));
            if (req.page() == 0) {
                List<Row> newest = WorkRows.newestFirst(videos);
                reply.data("newList", WorkRows.summaries(store, files, newest.subList(0, Math.min(10, newest.size())), req.uid()));
            }
            return reply;
        });
        r.add("song._getNewShortVideo", req -> Reply.ok().data("newList", WorkRows.summaries(store, files,
                req.page(WorkRows.newestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 1
                        && WorkRows.isVideo(w))), 20), req.uid())));
        r.add("song._userShortVideo", req -> {
            List<Row> page = WorkRows.summaries(store, files, req.page(userShorts(store, req, true), 15), req.uid());
            return Reply.ok().data("shortVideoList", page).data("hotList", page);
        });
        r.add("song._userShortAudio", req -> Reply.ok().data("shortAudioList",
                WorkRows.summaries(store, files, req.page(userShorts(store, req, false), 15), req.uid())));
        r.addUser("song.getMyMaterial", req -> {
            long me = req.uid();
            List<Row> mine = WorkRows.newestFirst(WorkRows.table(store).find(w -> w.getLong("uid") == me
                    && !w.getBool("isDel") && w.getInt("isShort") == 1 && !WorkRows.isVideo(w)));
            return Reply.ok().data("MaterialList", materials(store, files, req.page(mine, 20), me));
        });
        r.add("song._getHotMaterial", req -> Reply.ok().data("MaterialList", materials(store, files,
                req.page(WorkRows.bestFirst(WorkRows.publicWorks(store, w -> w.getInt("isShort") == 1
                        && !WorkRows.isVideo(w))), 20), req.uid())));

        // ---- comments ----
        r.add("comment.listComment", req -> {
            Row work = WorkRows.table(store).get(req.longParam("song", 0));
            Reply problem = check(store, work, req.uid());
            if (problem != null) {
                return problem;
            }
            List<Row> all = comments(store).where("songId", work.getLong("id"));
            all.sort((a, b) -> Long.compare(b.getLong("id"), a.getLong("id")));
            List<Row> list = new ArrayList<Row>();
            for (Row c : req.page(all, 20)) {
                list.add(commentInfo(store, files, c));
            }
            return Reply.ok().data("list", list).data("total", all.size());
        });
        r.addUser("comment.addComment", req -> {
            Row work = WorkRows.table(store).get(req.longParam("song", 0));
            Reply problem = check(store, work, req.uid());
            if (problem != null) {
                return problem;
            }
            String content = req.text("comment").trim();
            if (content.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "The comment is empty");
            }
            Row reply = comments(store).get(req.longParam("replyId", 0));
            long toUid = Math.max(0, req.longParam("toUid", 0));
            Row comment = comments(store).insert(Row.of("songId", work.getLong("id"), "uid", req.uid(),
                    "content", content, "toUid", reply != null ? reply.getLong("uid") : toUid,
                    "replyId", reply == null ? 0 : reply.getLong("id"), "source", req.intParam("source", 0),
                    "createAt", Users.now()));
            work.put("commentCount", comments(store).where("songId", work.getLong("id")).size());
            return Reply.ok().data("id", comment.getLong("id")).data("comment", commentInfo(store, files, comment));
        });
        for (String cmd : new String[]{"comment.delComment", "comment.delSongComment"}) {
            r.addUser(cmd, req -> {
                Row comment = comments(store).get(req.longParam("id", 0));
                if (comment == null) {
                    return Reply.error(Reply.NO_ITEM, "No such comment");
                }
                Row work = WorkRows.table(store).get(comment.getLong("songId"));
                boolean mayDelete = comment.getLong("uid") == req.uid() || work != null && work.getLong("uid") == req.uid();
                if (!mayDelete) {
                    return Reply.error(Reply.REFUSED, "Not your comment");
                }
                comments(store).remove(comment.getLong("id"));
                if (work != null) {
                    work.put("commentCount", comments(store).where("songId", work.getLong("id")).size());
                }
                return Reply.ok().data("id", comment.getLong("id"));
            });
        }
        r.add("comment._checkComment", req -> {
            Row comment = comments(store).get(req.longParam("id", 0));
            Row work = comment == null ? null : WorkRows.get(store, comment.getLong("songId"));
            if (comment == null || work == null) {
                return Reply.ok().data("exist", false);
            }
            return Reply.ok().data("exist", true).data("comment", commentInfo(store, files, comment));
        });

        // ---- praise ----
        r.addUser("praise.addPraise", req -> {
            Row work = WorkRows.table(store).get(req.longParam("song", 0));
            Reply problem = check(store, work, req.uid());
            if (problem != null) {
                return problem;
            }
            long id = work.getLong("id");
            if (mark(store, "workPraises", id, req.uid()) != null) {
                return Reply.error(Reply.ALREADY_DONE, "You already praised this work").both("total", work.getLong("praiseCount"));
            }
            store.table("workPraises").insert(Row.of("songId", id, "uid", req.uid(), "time", Users.now()));
            work.put("praiseCount", store.table("workPraises").where("songId", id).size());
            return Reply.ok().both("total", work.getLong("praiseCount"));
        });
        r.addUser("praise.myPraiseStatus", req -> Reply.ok()
                .both("status", mark(store, "workPraises", req.longParam("song", 0), req.uid()) != null));
        r.add("praise._getPraisePeople", req -> {
            List<Row> praises = store.table("workPraises").where("songId", req.longParam("song", 0));
            praises.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")));
            List<Row> list = new ArrayList<Row>();
            for (Row p : req.page(praises, 10)) {
                Row user = Users.get(store, p.getLong("uid"));
                if (user != null) {
                    list.add(Users.brief(files, user).set("time", p.getLong("time")));
                }
            }
            return Reply.ok().data("list", list).data("total", praises.size());
        });

        // ---- favourites ----
        r.addUser("collect.add", req -> {
            Row work = WorkRows.table(store).get(req.longParam("id", 0));
            Reply problem = check(store, work, req.uid());
            if (problem != null) {
                return problem;
            }
            if (work.getLong("uid") == req.uid()) {
                return Reply.error(Reply.OWN_SONG, "Your own work cannot be a favourite");
            }
            if (mark(store, "workCollects", work.getLong("id"), req.uid()) != null) {
                return Reply.error(Reply.ALREADY_DONE, "Already a favourite");
            }
            store.table("workCollects").insert(Row.of("songId", work.getLong("id"), "uid", req.uid(), "time", Users.now()));
            return Reply.ok().data("status", true);
        });
        r.addUser("collect.del", req -> {
            long id = req.longParam("id", 0);
            long me = req.uid();
            store.table("workCollects").removeIf(c -> c.getLong("songId") == id && c.getLong("uid") == me);
            return Reply.ok().data("status", false);
        });
        r.addUser("collect.status", req -> Reply.ok()
                .both("status", mark(store, "workCollects", req.longParam("id", 0), req.uid()) != null));
        r.addUser("collect.list", req -> {
            long me = req.uid();
            List<Row> works = new ArrayList<Row>();
            List<Row> collects = store.table("workCollects").where("uid", me);
            collects.sort((a, b) -> Long.compare(b.getLong("time"), a.getLong("time")));
            for (Row c : collects) {
                Row work = WorkRows.table(store).get(c.getLong("songId"));
                if (work != null && WorkRows.visible(store, work, me)) {
                    works.add(work);
                }
            }
            int qty = req.qty(15);
            int from = req.page() == 0 ? 0 : (int) Math.min(works.size(), Math.max(0, req.longParam("start", 0)));
            List<Row> page = works.subList(from, Math.min(works.size(), from + qty));
            return Reply.ok().data("start", from + page.size()).data("list", WorkRows.summaries(store, files, page, me))
                    .data("total", works.size());
        });

        // ---- judges ----
        r.add("judge._checkJudgeUser", req -> {
            Row judge = store.table("judges").first("uid", req.uid());
            int left = judge == null ? 0 : judge.getInt("perDay", 3) - todays(store, "judgeRecommends", req.uid());
            boolean target = store.table("judges").first("uid", req.longParam("uid", 0)) != null;
            return Reply.ok().both("check", judge != null).both("num", Math.max(0, left)).both("objCheck", target);
        });
        r.addUser("judge.getInfoBySongId", req -> {
            List<Row> list = new ArrayList<Row>();
            for (Row rec : store.table("judgeRecommends").where("songId", req.longParam("songId", 0))) {
                Row judge = Users.get(store, rec.getLong("uid"));
                if (judge != null) {
                    list.add(Row.of("judgeUid", judge.getLong("uid"), "nickname", Users.nickname(judge),
                            "sex", judge.getInt("sex"), "head", Users.head(files, judge), "desc", rec.getString("desc"),
                            "time", rec.getLong("time")));
                }
            }
            return Reply.ok().data("list", list);
        });
        r.addUser("judge.judgeSong", req -> {
            Row judge = store.table("judges").first("uid", req.uid());
            if (judge == null) {
                return Reply.error(Reply.NOT_ALLOWED, "Only judges can recommend works");
            }
            Row work = WorkRows.table(store).get(req.longParam("songId", 0));
            Reply problem = check(store, work, req.uid());
            if (problem != null) {
                return problem;
            }
            if (work.getLong("uid") == req.uid()) {
                return Reply.error(Reply.NOT_ALLOWED, "You cannot recommend your own work");
            }
            String content = req.text("content").trim();
            if (content.isEmpty()) {
                return Reply.error(Reply.BAD_PARAM, "The recommendation is empty");
            }
            if (mark(store, "judgeRecommends", work.getLong("id"), req.uid()) != null) {
                return Reply.error(Reply.ALREADY_DONE, "You already recommended this work");
            }
            if (todays(store, "judgeRecommends", req.uid()) >= judge.getInt("perDay", 3)) {
                return Reply.error(Reply.NOT_ALLOWED, "No recommendations left today");
            }
            Row rec = store.table("judgeRecommends").insert(Row.of("uid", req.uid(), "songId", work.getLong("id"),
                    "desc", content, "time", Users.now()));
            return Reply.ok().data("id", rec.getLong("id"))
                    .data("num", judge.getInt("perDay", 3) - todays(store, "judgeRecommends", req.uid()));
        });

        // ---- rating events ----
        r.addUser("event.getSongList", req -> {
            Row event = event(store, req.intParam("issue", 1));
            if (event == null) {
                return Reply.error(Reply.NO_ITEM, "No such event");
            }
            long me = req.uid();
            int issue = event.getInt("issue");
            List<Row> works = eventWorks(store, event, w -> w.getLong("uid") != me
                    && store.table("songEventRatings").first(x -> x.getInt("issue") == issue && x.getLong("uid") == me
                    && x.getLong("songId") == w.getLong("id")) == null);
            works.sort(Comparator.comparingInt(w -> ratings(store, issue, w.getLong("id")).size()));
            List<Row> list = new ArrayList<Row>();
            for (Row w : works.subList(0, Math.min(10, works.size()))) {
                list.add(WorkRows.summary(store, files, w, me));
            }
            return Reply.ok().data("list", list).data("canShareBeforeListen", false).data("issue", issue);
        });
        r.addUser("event.judge", req -> {
            Row event = event(store, req.intParam("issue", 1));
            Row work = WorkRows.get(store, req.longParam("songId", 0));
            if (event == null || work == null || !inEvent(event, work)) {
                return Reply.error(Reply.NO_ITEM, "This work is not in the event");
            }
            int issue = event.getInt("issue");
            long me = req.uid();
            int star = Math.max(0, Math.min(5, req.intParam("star", 0)));
            if (req.user.getInt("level") < event.getInt("minLevel", 1)) {
                return Reply.error(EVALUATE_LEVEL_CODE, "Your level is too low to rate");
            }
            if (store.table("songEventRatings").first(x -> x.getInt("issue") == issue && x.getLong("uid") == me
                    && x.getLong("songId") == work.getLong("id")) != null) {
                return Reply.error(Reply.ALREADY_DONE, "You already rated this work");
            }
            if (star > 0 && judgesLeft(store, event, me) <= 0) {
                return Reply.error(Reply.NOT_ALLOWED, "No ratings left today");
            }
            store.table("songEventRatings").insert(Row.of("issue", issue, "uid", me, "songId", work.getLong("id"),
                    "star", star, "time", Users.now()));
            return Reply.ok().data("score", ratings(store, issue, work.getLong("id")).size())
                    .data("rank", rank(store, event, work)).data("judgeNum", judgesLeft(store, event, me));
        });
        r.addUser("event.checkInEvent", req -> {
            Row work = WorkRows.get(store, req.longParam("songId", 0));
            if (work == null) {
                return Reply.error(Reply.WORK_DELETED, "This work was deleted");
            }
            long me = req.uid();
            Row event = null;
            for (Row e : store.table("songEvents").all()) {
                if (inEvent(e, work)) {
                    event = e;
                }
            }
            if (event == null) {
                return Reply.ok(Row.of("issue", 0, "myStar", 0, "myVotes", 0, "judgeNum", 0, "judgeCount", 0,
                        "score", 0, "rank", 0));
            }
            int issue = event.getInt("issue");
            Row mine = store.table("songEventRatings").first(x -> x.getInt("issue") == issue && x.getLong("uid") == me
                    && x.getLong("songId") == work.getLong("id"));
            int judged = ratings(store, issue, work.getLong("id")).size();
            return Reply.ok(Row.of("issue", issue, "title", event.getString("title"),
                    "myStar", mine == null ? 0 : mine.getInt("star"), "myVotes", votesLeft(store, event, me),
                    "judgeNum", work.getLong("uid") == me ? 0 : judgesLeft(store, event, me), "judgeCount", judged,
                    "score", judged, "rank", rank(store, event, work)));
        });
        r.addUser("event.voteForSong", req -> {
            Row work = WorkRows.get(store, req.longParam("songId", 0));
            Row event = null;
            for (Row e : store.table("songEvents").all()) {
                if (work != null && inEvent(e, work)) {
                    event = e;
                }
            }
            if (event == null) {
                return Reply.error(Reply.NO_ITEM, "This work is not in an event");
            }
            long me = req.uid();
            if (votesLeft(store, event, me) <= 0) {
                return Reply.error(Reply.REFUSED, "No votes left today");
            }
            int issue = event.getInt("issue");
            store.table("songEventVotes").insert(Row.of("issue", issue, "uid", me, "songId", work.getLong("id"),
                    "time", Users.now()));
            return Reply.ok().data("myVotes", votesLeft(store, event, me))
                    .data("votes", store.table("songEventVotes").count(v -> v.getInt("issue") == issue
                            && v.getLong("songId") == work.getLong("id")));
        });
        r.add("melody._getEventRank", req -> {
            Row event = event(store, req.intParam("issue", 1));
            Row m = SongCatalog.melody(store, req.longParam("id", 0));
            if (event == null) {
                return Reply.error(Reply.NO_ITEM, "No such event");
            }
            if (m == null) {
                return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
            }
            List<Row> works = eventWorks(store, event, w -> w.getLong("melodyId") == m.getLong("id"));
            works.sort(Comparator.comparingLong(w -> -stars(store, event.getInt("issue"), w.getLong("id"))));
            return SongCommands.bankList(req, event.getString("title"), m.getString("name"),
                    WorkRows.summaries(store, files, req.page(works, 20), req.uid()));
        });
    }

    // ---- publishing ----

    private static Reply publish(Store store, FileHost files, Request req) throws IOException {
        boolean video = req.cmd.contains("Mv");
        boolean create = req.cmd.startsWith("song.create");
        Row me = req.user;
        long uid = req.uid();
        long melodyId = req.longParam("melodyId", 0);
        Row source = null;
        if (!create && req.intParam("isChorus", 0) == 1) {
            Row work = WorkRows.get(store, melodyId);
            if (work != null && WorkRows.isChorusSource(work)) {
                source = work;
                melodyId = work.getLong("melodyId");
            }
        }
        Row melody = SongCatalog.melody(store, melodyId);
        if (melodyId > 0 && melody == null) {
            return Reply.error(Reply.MELODY_DELETED, "This song was deleted");
        }
        String chorusInfo = create ? req.param("chorusInfo", "") : source != null ? source.getString("chorusInfo") : "";
        if (create && (melody == null || chorusInfo.isEmpty())) {
            return Reply.error(Reply.BAD_PARAM, "A chorus needs a song and its parts");
        }
        final long melody0 = melodyId;
        if (melodyId > 0 && WorkRows.table(store).count(w -> w.getLong("uid") == uid && w.getLong("melodyId") == melody0
                && !w.getBool("isDel")) >= WORKS_PER_MELODY) {
            return Reply.error(MELODY_LIMIT_CODE, "You published this song too many times");
        }
        long coin = Math.max(0, req.longParam("coin", 0));
        if (coin > GiftLedger.balance(me, GiftLedger.POINT)) {
            return Reply.error(Reply.NOT_ENOUGH_COINS, "Not enough coins");
        }
        // the recording: the waiting MV file, else the file sent with this request
        String file = null;
        String voiceFile = "";
        Row waiting = null;
        if (video && req.has("fileAuth")) {
            String auth = req.param("fileAuth");
            waiting = store.table("workUploads").first(u -> u.getLong("uid") == uid && u.getString("auth").equals(auth));
            if (waiting == null) {
                return Reply.error(Reply.BAD_PARAM, "The video upload was not found, send it again");
            }
            file = waiting.getString("file");
        } else {
            Request.Upload upload = req.file("song") != null ? req.file("song") : req.file("file");
            if (upload == null && req.files.size() == 1) {
                upload = req.anyFile();
            }
            if (upload == null || upload.size() == 0) {
                return Reply.error(Reply.BAD_PARAM, "No recording was sent");
            }
            file = files.keep(upload, "works");
            Request.Upload voice = req.file("voice");
            if (voice != null && voice.size() > 0) {
                voiceFile = files.keep(voice, "works/voice");
            }
        }
        if (waiting != null) {
            store.table("workUploads").remove(waiting.getLong("id"));
        }
        String title = req.text("title").trim();
        if (title.isEmpty()) {
            title = melody != null ? melody.getString("name") : "Untitled";
        }
        Row work = Row.of("uid", uid, "melodyId", melodyId, "name", title, "desc", req.text("desc"),
                "createTime", Users.now(), "isDel", false, "mode", video ? "video" : "audio",
                "isShort", req.intParam("isShort", 0), "isChorus", create || source != null ? 1 : 0,
                "chorusSourceId", source == null ? 0 : source.getLong("id"),
                "chorusCreator", source == null ? 0 : source.getLong("uid"), "chorusInfo", chorusInfo,
                "file", file, "voiceFile", voiceFile, "mp3", files.url(file), "photo", req.param("cover", ""),
                "singWithMic", req.intParam("singWithMic", 0), "singScore", req.intParam("singScore", 0),
                "eqIndex", req.intParam("eqIndex", 0), "micVol", number(req.param("micVol")),
                "musicVol", number(req.param("musicVol")), "musicPitch", req.intParam("musicPitch", 0),
                "length", req.intParam("length", 0), "startTime", req.intParam("startTime", 0),
                "endTime", req.intParam("endTime", 0), "showType", Math.max(0, Math.min(2, req.intParam("showType", 0))),
                "place", req.param("place", ""), "device", req.param("device", ""), "coin", coin,
                "isKtv", req.intParam("isKtv", 0), "haveNew", req.intParam("haveNew", 0),
                "shareToRC", req.intParam("shareToRC", 0), "shareToFamily", req.intParam("shareToFamily", 0),
                "listen", 0, "praiseCount", 0, "commentCount", 0, "shareCount", 0, "giftCount", 0);
        String[] at = req.param("location", "").split(",");
        if (at.length == 2) {
            work.put("location", Row.of("longitude", number(at[0]), "latitude", number(at[1])));
        }
        WorkRows.table(store).insert(work);
        if (melody != null) {
            melody.put("singCount", melody.getLong("singCount") + 1);
        }
        long id = work.getLong("id");
        // the reward on the work is a red packet of the singer's diamonds (GiftCommands opens it)
        GiftLedger.change(store, me, GiftLedger.POINT, -coin, GiftLedger.RED_PACKET, "Red packet on a work", id);
        return Reply.ok().both("songId", id).data("id", id).data("mp3", work.getString("mp3"))
                .data("shareUrl", "http://songapp.example/song/" + id);
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers ----

    /** Why viewer may not see work (missing, deleted, private), or null. */
    private static Reply check(Store store, Row work, long viewer) {
        if (work == null || work.getBool("isDel")) {
            return Reply.error(Reply.WORK_DELETED, "This work was deleted");
        }
        if (!WorkRows.visible(store, work, viewer)) {
            return Reply.error(Reply.REFUSED, "This work is private");
        }
        return null;
    }

    /** The signed-in user's own work named by key, or null. */
    private static Row own(Store store, Request req, String key) {
        Row work = WorkRows.get(store, req.longParam(key, 0));
        return work != null && work.getLong("uid") == req.uid() ? work : null;
    }

    private static int delete(Store store, long me, List<Long> ids) {
        int deleted = 0;
        for (long id : ids) {
            Row work = WorkRows.get(store, id);
            if (work != null && work.getLong("uid") == me) {
                work.put("isDel", true);
                deleted++;
            }
        }
        return deleted;
    }

    private static List<Row> filter(List<Row> rows, java.util.function.Predicate<Row> test) {
        List<Row> list = new ArrayList<Row>();
        for (Row row : rows) {
            if (test.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    /** A page of SongSummary objects as top.songList (and data.list). */
    private static Reply workList(Store store, FileHost files, Request req, List<Row> works) {
        List<Row> page = WorkRows.summaries(store, files, req.page(works, 15), req.uid());
        return Reply.ok().top("songList", page).data("list", page).data("songList", page);
    }

    /** A singer whose first work is less than 30 days old. */
    private static boolean isNewSinger(Store store, long uid) {
        long first = Long.MAX_VALUE;
        for (Row w : WorkRows.table(store).where("uid", uid)) {
            first = Math.min(first, w.getLong("createTime"));
        }
        return first >= Users.now() - 30 * DAY;
    }

    private static List<Row> userShorts(Store store, Request req, boolean video) {
        long uid = req.longParam("uid", req.uid());
        long me = req.uid();
        return WorkRows.newestFirst(WorkRows.table(store).find(w -> w.getLong("uid") == uid && w.getInt("isShort") == 1
                && WorkRows.isVideo(w) == video && WorkRows.visible(store, w, me)));
    }

    /** Short audio clips as ShortAudioInfo: the summary, the cover and the length in seconds. */
    private static List<Row> materials(Store store, FileHost files, List<Row> works, long viewer) {
        List<Row> list = new ArrayList<Row>();
        for (Row w : works) {
            Row s = WorkRows.summary(store, files, w, viewer);
            s.set("cover", s.getString("photo")).set("duration", w.getInt("length"))
                    .set("materialId", w.getLong("id")).set("meaterialTitle", w.getString("name"));
            list.add(s);
        }
        return list;
    }

    private static Table comments(Store store) {
        return store.table("workComments");
    }

    /** The CommentInfo object: the writer, and the comment answered (toNick, toText). */
    private static Row commentInfo(Store store, FileHost files, Row c) {
        Row user = Users.get(store, c.getLong("uid"));
        Row info = Row.of("id", c.getLong("id"), "songId", c.getLong("songId"), "uid", c.getLong("uid"),
                "nickname", user == null ? "" : Users.nickname(user), "head", user == null ? "" : Users.head(files, user),
                "createAt", c.getLong("createAt"), "content", c.getString("content"), "toUid", c.getLong("toUid"),
                "toNick", "", "toText", "", "userTileIcons", new ArrayList<Object>());
        Row answered = comments(store).get(c.getLong("replyId"));
        Row to = Users.get(store, c.getLong("toUid"));
        if (to != null) {
            info.put("toNick", Users.nickname(to));
        }
        if (answered != null) {
            info.put("toText", answered.getString("content"));
        }
        return info;
    }

    /** The row of table saying uid did it to the work, or null. */
    private static Row mark(Store store, String table, long songId, long uid) {
        return store.table(table).first(x -> x.getLong("songId") == songId && x.getLong("uid") == uid);
    }

    /** Rows of table that uid made today (field "time"). */
    private static int todays(Store store, String table, long uid) {
        long day = Users.now() / DAY;
        return store.table(table).count(x -> x.getLong("uid") == uid && x.getLong("time") / DAY == day);
    }

    private static Row event(Store store, int issue) {
        return store.table("songEvents").first("issue", issue);
    }

    private static boolean inEvent(Row event, Row work) {
        List<Object> melodies = event.list("melodyIds");
        return WorkRows.isPublic(work) && work.getInt("isShort") == 0 && work.getLong("chorusSourceId") == 0
                && (melodies.isEmpty() || melodies.stream().anyMatch(id -> Table.same(id, work.getLong("melodyId"))));
    }

    private static List<Row> eventWorks(Store store, Row event, java.util.function.Predicate<Row> test) {
        return WorkRows.table(store).find(w -> inEvent(event, w) && test.test(w));
    }

    /** The ratings with stars of a work in an event (a 0 only marks a work as heard). */
    private static List<Row> ratings(Store store, int issue, long songId) {
        return store.table("songEventRatings").find(x -> x.getInt("issue") == issue && x.getLong("songId") == songId
                && x.getInt("star") > 0);
    }

    private static long stars(Store store, int issue, long songId) {
        long total = 0;
        for (Row x : ratings(store, issue, songId)) {
            total += x.getInt("star");
        }
        return total;
    }

    /** The work's place in its event by stars (1 = first). */
    private static int rank(Store store, Row event, Row work) {
        int issue = event.getInt("issue");
        long mine = stars(store, issue, work.getLong("id"));
        int better = 0;
        for (Row w : eventWorks(store, event, w -> w.getLong("id") != work.getLong("id"))) {
            if (stars(store, issue, w.getLong("id")) > mine) {
                better++;
            }
        }
        return better + 1;
    }

    private static int judgesLeft(Store store, Row event, long uid) {
        int issue = event.getInt("issue");
        long day = Users.now() / DAY;
        int used = store.table("songEventRatings").count(x -> x.getInt("issue") == issue && x.getLong("uid") == uid
                && x.getInt("star") > 0 && x.getLong("time") / DAY == day);
        return Math.max(0, event.getInt("judgesPerDay", 10) - used);
    }

    private static int votesLeft(Store store, Row event, long uid) {
        int issue = event.getInt("issue");
        long day = Users.now() / DAY;
        int used = store.table("songEventVotes").count(x -> x.getInt("issue") == issue && x.getLong("uid") == uid
                && x.getLong("time") / DAY == day);
        return Math.max(0, event.getInt("votesPerDay", 3) - used);
    }
}
