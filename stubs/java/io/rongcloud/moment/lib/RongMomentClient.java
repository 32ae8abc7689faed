package io.rongcloud.moment.lib;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rongcloud.moment.lib.executor.UiThreadExecutor;
import io.rongcloud.moment.lib.model.FeedBeansSection;
import io.rongcloud.moment.lib.model.HistoryMsgData;
import io.rongcloud.moment.lib.model.HistoryMsgStatus;
import io.rongcloud.moment.lib.model.HistoryMsgType;
import io.rongcloud.moment.lib.model.PublishFeedData;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import standin.FileServer;
import standin.State;

/**
 * Stand-in for the moment SDK's client. The moments server answers from the stand-in data's
 * "moments": feeds (status 1 = deleted) with their comments and likes, covers, reports and the
 * time each user last read their history. A feed with "orgIds" is seen only by the staff of those
 * companies (or companies under them) and by its author. The device's feed cache holds the feeds
 * the server last handed out. Files are uploaded through the app's IUploadFileCallback on a worker
 * thread.
 */
public class RongMomentClient {
    private static final RongMomentClient INSTANCE = new RongMomentClient();
    private static final Gson GSON = new Gson();
    private final List<IUpdateMomentObserver> observers = new ArrayList<>();
    private final List<FeedRepo> cache = new ArrayList<>();
    private JsonObject cacheState;
    private String userId;
    private String server;
    private IUploadFileCallback uploadFileCallback;

    public static RongMomentClient getInstance() {
        return INSTANCE;
    }

    /** Runs at each start of the app: the observers and the cache of the previous start are gone. */
    public void init(Context context, String appKey, String cookie, String userId) {
        observers.clear();
        cache.clear();
        this.userId = userId;
    }

    public void auth(String cookie, String userId) {
        loginSuccess(userId);
    }

    public void loginSuccess(String userId) {
        if (!TextUtils.equals(this.userId, userId)) {
            closeMomentDb();
        }
        this.userId = userId;
    }

    public void closeMomentDb() {
        cache.clear();
    }

    public void setMomentServer(String server) {
        this.server = server;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void addMomentUpdateObserver(IUpdateMomentObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeMomentUpdateObserver(IUpdateMomentObserver observer) {
        observers.remove(observer);
    }

    public void setUploadFileCallback(IUploadFileCallback callback) {
        uploadFileCallback = callback;
    }

    public void getPublicFeedsFromDB(int offset, int count, MomentUICallback<List<FeedRepo>> callback) {
        List<FeedRepo> feeds = cache();
        int from = Math.min(offset, feeds.size());
        callback.onSuccess(new ArrayList<>(feeds.subList(from, Math.min(from + count, feeds.size()))));
    }

    public void getPublicFeedsFromServer(String lastFeedId, int pageSize, boolean isRefresh, MomentUICallback<FeedBeansSection> callback) {
        page(null, lastFeedId, pageSize, isRefresh, callback);
    }

    /** One user's feeds, newest first, after lastFeedId ("" for the first page). */
    public void getUserFeedsFromServer(String userId, String lastFeedId, int pageSize, MomentUICallback<FeedBeansSection> callback) {
        page(userId, lastFeedId, pageSize, false, callback);
    }

    public void getFeedFromServer(String feedId, int from, MomentUICallback<FeedRepo> callback) {
        JsonObject feed = feed(feedId);
        if (feed == null || deleted(feed)) {
            callback.onFail(MomentErrorCode.FEED_NOT_EXISTED);
        } else if (!visible(feed)) {
            callback.onFail(MomentErrorCode.NO_AUTHORITY);
        } else {
            callback.onSuccess(repo(feed));
        }
    }

    public void getFeedsByFeedIds(List<String> feedIds, MomentUICallback<List<FeedRepo>> callback) {
        List<FeedRepo> result = new ArrayList<>();
        for (String id : feedIds) {
            JsonObject feed = feed(id);
            if (feed != null && !deleted(feed) && visible(feed)) {
                result.add(repo(feed));
            }
        }
        callback.onSuccess(result);
    }

    public void getMomentCover(String userId, MomentUICallback<String> callback) {
        callback.onSuccess(State.string(child(moments(), "covers"), userId));
    }

    public void setMomentCover(String url, MomentUICallback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFail(MomentErrorCode.UNKNOWN);
            return;
        }
        child(moments(), "covers").addProperty(userId, url);
        callback.onSuccess(url);
    }

    public void publishLike(PraiseReq req, MomentUICallback<PraiseRepo> callback) {
        JsonObject feed = feed(req.getFeedId());
        if (refuse(feed, callback)) {
            return;
        }
        JsonObject praise = find(array(feed, "praises"), "userId", userId);
        if (praise == null) {
            praise = new JsonObject();
            praise.addProperty("likeId", "l" + UUID.randomUUID());
            praise.addProperty("userId", userId);
            praise.addProperty("createDt", System.currentTimeMillis());
            array(feed, "praises").add(praise);
        }
        JsonObject result = praise.deepCopy();
        result.addProperty("feedId", req.getFeedId());
        callback.onSuccess(GSON.fromJson(result, PraiseRepo.class));
    }

    public void cancelLike(String feedId, String likeId, MomentUICallback<Boolean> callback) {
        JsonObject feed = feed(feedId);
        if (refuse(feed, callback)) {
            return;
        }
        JsonObject praise = find(array(feed, "praises"), "likeId", likeId);
        callback.onSuccess(praise != null && userId.equals(State.string(praise, "userId"))
                && array(feed, "praises").remove(praise));
    }

    public void publishComment(CommentRepo comment, MomentUICallback<CommentIdRepo> callback) {
        JsonObject feed = feed(comment.getFeedId());
        if (refuse(feed, callback)) {
            return;
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("commentId", "c" + UUID.randomUUID());
        stored.addProperty("userId", userId);
        stored.addProperty("replyToId", comment.getReplyToId());
        stored.addProperty("content", comment.getContent());
        stored.addProperty("createDt", System.currentTimeMillis());
        array(feed, "comments").add(stored);
        callback.onSuccess(new CommentIdRepo(State.string(stored, "commentId")));
    }

    /** Only the comment's author deletes it; a deleted comment stays as a history entry. */
    public void deleteComment(String feedId, String commentId, MomentUICallback<Boolean> callback) {
        JsonObject feed = feed(feedId);
        if (feed == null) {
            callback.onFail(MomentErrorCode.FEED_NOT_EXISTED);
            return;
        }
        JsonObject comment = find(array(feed, "comments"), "commentId", commentId);
        boolean mine = comment != null && userId.equals(State.string(comment, "userId"));
        if (mine) {
            comment.addProperty("status", 1);
        }
        callback.onSuccess(mine);
    }

    /** Type 0 reports the feed, type 1 the comment; a user reports each target once. */
    public void publishReport(CommentRepo report, MomentUICallback<CommentIdRepo> callback) {
        String targetId = report.getCommentType() == 0 ? report.getFeedId() : report.getCommentId();
        JsonObject feed = report.getCommentType() == 0 ? feed(targetId) : feedOfComment(targetId);
        if (refuse(feed, callback)) {
            return;
        }
        JsonArray reports = array(moments(), "reports");
        for (JsonElement e : reports) {
            JsonObject r = e.getAsJsonObject();
            if (userId.equals(State.string(r, "reporterId")) && targetId.equals(State.string(r, "targetId"))
                    && report.getCommentType() == State.integer(r, "type", 0)) {
                callback.onFail(MomentErrorCode.REPEATED_REPORT);
                return;
            }
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("reportId", "r" + UUID.randomUUID());
        stored.addProperty("reporterId", userId);
        stored.addProperty("type", report.getCommentType());
        stored.addProperty("targetId", targetId);
        stored.addProperty("content", report.getContent());
        reports.add(stored);
        callback.onSuccess(new CommentIdRepo(State.string(stored, "reportId")));
    }

    /** Only the author deletes a feed. */
    public void deleteFeed(String feedId, MomentUICallback<Boolean> callback) {
        JsonObject feed = feed(feedId);
        boolean mine = feed != null && !deleted(feed) && userId.equals(State.string(feed, "userId"));
        if (mine) {
            feed.addProperty("status", 1);
        }
        callback.onSuccess(mine);
    }

    /** The review of a report removes the reported feed (type "0") or comment (type "1"). */
    public void deleteReportFeed(String type, String id, MomentUICallback<Boolean> callback) {
        JsonObject target = "0".equals(type) ? feed(id) : null;
        if ("1".equals(type)) {
            JsonObject feed = feedOfComment(id);
            target = feed == null ? null : find(array(feed, "comments"), "commentId", id);
        }
        if (target == null || State.integer(target, "status", 0) == 1) {
            callback.onFail(MomentErrorCode.FEED_NOT_EXISTED);
            return;
        }
        target.addProperty("status", 1);
        callback.onSuccess(true);
    }

    /** Uploads the pictures, then stores the feed of the current user with the given content. */
    public void publishFeed(PublishFeedData data, List<String> localPaths, MomentUICallback<FeedRepo> callback) {
        new Thread(() -> {
            JsonArray media = new JsonArray();
            for (String path : localPaths) {
                String url = upload(new File(path));
                if (url == null) {
                    callback.onFail(MomentErrorCode.UPLOAD_FAILED);
                    return;
                }
                JsonObject item = new JsonObject();
                item.addProperty("url", url);
                item.addProperty("thumbnail", url);
                media.add(item);
            }
            UiThreadExecutor.runTask(() -> {
                JsonObject feed = new JsonObject();
                feed.addProperty("feedId", "f" + UUID.randomUUID());
                feed.addProperty("userId", userId);
                feed.addProperty("feedType", data.getType());
                feed.addProperty("createDt", System.currentTimeMillis());
                JsonObject content = new JsonObject();
                content.addProperty("text", data.getContent());
                content.add("mediaData", media);
                feed.add("content", content);
                if (data.getOrgIds() != null && !data.getOrgIds().isEmpty()) {
                    feed.add("orgIds", GSON.toJsonTree(data.getOrgIds()));
                }
                array(moments(), "feeds").add(feed);
                callback.onSuccess(repo(feed));
            });
        }).start();
    }

    /** Uploads a file (a cover, say) and answers its URL. */
    public void uploadFile(File file, MomentUICallback<String> callback) {
        new Thread(() -> {
            String url = upload(file);
            if (url == null) {
                callback.onFail(MomentErrorCode.UPLOAD_FAILED);
            } else {
                callback.onSuccess(url);
            }
        }).start();
    }

    public void downLoadFile(String url, String fileName, String dirPath, MomentUICallback<Boolean> callback, MomentCallback<Integer> progress) {
        File source = FileServer.download(url);
        if (source == null) {
            callback.onFail(MomentErrorCode.UNKNOWN);
            return;
        }
        try {
            Files.copy(source.toPath(), new File(dirPath == null ? MediaUtils.getCachePath() : dirPath, fileName).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            callback.onFail(MomentErrorCode.UNKNOWN);
            return;
        }
        if (progress != null) {
            progress.onSuccess(100);
        }
        callback.onSuccess(true);
    }

    public void getUnreadCount(MomentUICallback<UnreadCountRepo> callback) {
        callback.onSuccess(new UnreadCountRepo(unread().size()));
    }

    /** Tells the observers how many comments and likes the user has not read yet, if any. */
    public void notifyUnReadMessage() {
        List<HistoryMsgData> unread = unread();
        if (unread.isEmpty()) {
            return;
        }
        String from = unread.get(0).getHistoryMsgRepo().getUserId();
        UiThreadExecutor.runTask(() -> {
            for (IUpdateMomentObserver observer : new ArrayList<>(observers)) {
                observer.onUnReadMsgCountChanged(from, unread.size());
            }
        });
    }

    /** The comments and likes on my feeds and the replies to me, newest first; they count as read now. */
    public void getHistoryMessages(MomentUICallback<List<HistoryMsgData>> callback) {
        List<HistoryMsgData> history = history();
        if (!history.isEmpty()) {
            child(moments(), "readTimes").addProperty(userId, history.get(0).getHistoryMsgRepo().getCreateDt());
        }
        callback.onSuccess(history);
    }

    private String upload(File file) {
        return uploadFileCallback == null ? null : uploadFileCallback.uploadFile(file);
    }

    private void page(String author, String lastFeedId, int pageSize, boolean isRefresh, MomentUICallback<FeedBeansSection> callback) {
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonElement e : array(moments(), "feeds")) {
            JsonObject feed = e.getAsJsonObject();
            if (!deleted(feed) && visible(feed) && (author == null || author.equals(State.string(feed, "userId")))) {
                feeds.add(feed);
            }
        }
        feeds.sort((a, b) -> Long.compare(b.get("createDt").getAsLong(), a.get("createDt").getAsLong()));
        int start = 0;
        if (!TextUtils.isEmpty(lastFeedId)) {
            while (start < feeds.size() && !lastFeedId.equals(State.string(feeds.get(start), "feedId"))) {
                start++;
            }
            if (start == feeds.size()) {
                callback.onFail(MomentErrorCode.FEED_NOT_EXISTED);
                return;
            }
            start++;
        }
        List<FeedRepo> page = new ArrayList<>();
        for (JsonObject feed : feeds.subList(start, Math.min(start + pageSize, feeds.size()))) {
            page.add(repo(feed));
        }
        if (author == null) {
            List<FeedRepo> cached = cache();
            if (isRefresh) {
                cached.clear();
            }
            cached.addAll(page);
        }
        callback.onSuccess(new FeedBeansSection(page, start + pageSize >= feeds.size()));
    }

    private List<FeedRepo> cache() {
        if (cacheState != State.root()) {
            cache.clear();
            cacheState = State.root();
        }
        return cache;
    }

    /** Fails the callback and answers true when the feed cannot be acted on. */
    private boolean refuse(JsonObject feed, MomentUICallback<?> callback) {
        if (feed == null) {
            callback.onFail(MomentErrorCode.FEED_NOT_EXISTED);
        } else if (deleted(feed)) {
            callback.onFail(MomentErrorCode.DELETED_FEED);
        } else if (!visible(feed)) {
            callback.onFail(MomentErrorCode.NO_AUTHORITY);
        } else {
            return false;
        }
        return true;
    }

    private boolean visible(JsonObject feed) {
        if (!feed.has("orgIds") || userId.equals(State.string(feed, "userId"))) {
            return true;
        }
        Set<String> companies = new HashSet<>();
        JsonObject staff = State.find("staff", "id", userId);
        if (staff != null && staff.has("departments")) {
            for (JsonElement d : staff.getAsJsonArray("departments")) {
                JsonObject department = State.find("departments", "id", State.string(d.getAsJsonObject(), "departmentId"));
                String companyId = State.string(department, "companyId");
                while (companyId != null && !companyId.isEmpty() && companies.add(companyId)) {
                    companyId = State.string(State.find("companies", "id", companyId), "parentId");
                }
            }
        }
        for (JsonElement org : feed.getAsJsonArray("orgIds")) {
            if (companies.contains(org.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private List<HistoryMsgData> unread() {
        long readTime = child(moments(), "readTimes").has(userId) ? child(moments(), "readTimes").get(userId).getAsLong() : 0;
        List<HistoryMsgData> unread = new ArrayList<>();
        for (HistoryMsgData data : history()) {
            HistoryMsgRepo repo = data.getHistoryMsgRepo();
            if (repo.getCreateDt() > readTime && repo.getStatus() == HistoryMsgStatus.NORMAL.getValue()) {
                unread.add(data);
            }
        }
        return unread;
    }

    private List<HistoryMsgData> history() {
        List<HistoryMsgData> history = new ArrayList<>();
        for (JsonElement e : array(moments(), "feeds")) {
            JsonObject feed = e.getAsJsonObject();
            if (deleted(feed)) {
                continue;
            }
            boolean mine = userId.equals(State.string(feed, "userId"));
            FeedRepo repo = repo(feed);
            for (JsonElement c : array(feed, "comments")) {
                JsonObject comment = c.getAsJsonObject();
                String from = State.string(comment, "userId");
                String replyTo = State.string(comment, "replyToId");
                if (!userId.equals(from) && (mine || userId.equals(replyTo))) {
                    history.add(new HistoryMsgData(new HistoryMsgRepo(HistoryMsgType.COMMENT.getValue(), from,
                            comment.get("createDt").getAsLong(), State.integer(comment, "status", 0),
                            State.string(comment, "content"), replyTo), repo));
                }
            }
            for (JsonElement p : array(feed, "praises")) {
                JsonObject praise = p.getAsJsonObject();
                String from = State.string(praise, "userId");
                if (mine && !userId.equals(from)) {
                    history.add(new HistoryMsgData(new HistoryMsgRepo(HistoryMsgType.LIKE.getValue(), from,
                            praise.get("createDt").getAsLong(), HistoryMsgStatus.NORMAL.getValue(), null, null), repo));
                }
            }
        }
        history.sort((a, b) -> Long.compare(b.getHistoryMsgRepo().getCreateDt(), a.getHistoryMsgRepo().getCreateDt()));
        return history;
    }

    /** The feed as the app sees it: deleted comments left out, each comment and like knowing its feed. */
    private static FeedRepo repo(JsonObject feed) {
        JsonObject copy = feed.deepCopy();
        JsonArray comments = new JsonArray();
        for (JsonElement c : array(copy, "comments")) {
            if (State.integer(c.getAsJsonObject(), "status", 0) != 1) {
                c.getAsJsonObject().addProperty("feedId", State.string(feed, "feedId"));
                comments.add(c);
            }
        }
        copy.add("comments", comments);
        for (JsonElement p : array(copy, "praises")) {
            p.getAsJsonObject().addProperty("feedId", State.string(feed, "feedId"));
        }
        return GSON.fromJson(copy, FeedRepo.class);
    }

    private static boolean deleted(JsonObject feed) {
        return State.integer(feed, "status", 0) == 1;
    }

    private static JsonObject feed(String feedId) {
        return find(array(moments(), "feeds"), "feedId", feedId);
    }

    private static JsonObject feedOfComment(String commentId) {
        for (JsonElement e : array(moments(), "feeds")) {
            if (find(array(e.getAsJsonObject(), "comments"), "commentId", commentId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject moments() {
        return State.object("moments");
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(State.string(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }
}
