// Stand-in for the NetEase NIM SDK: the in-process IM relay behind NIMClient.getService. One account
// is logged in per process (tests switch accounts by logout/login); login asks the app's server
// whether the accid/token pair is one it issued (HTTP POST of {"accid","token"} to the URL in System
// property "taldazo.im.verify", answer {"valid":true|false}; unset property: login fails with 302).
// A sent message gets a uuid, time and status success and goes to the inbox of the account it is
// addressed to (P2P: the sessionId; Team: the team's members as the app's server lists them at
// "taldazo.im.verify" with /verify replaced by /team, answer {"members":[...]}, except the sender),
// reaching the receive observers when that account is the logged-in one (at once, or at its login).
// A file attachment (and a video's thumbnail) is stored with the app's server (/stub/im/upload)
// and carries the https url it gives. Another device of an account (loginElsewhere, played by a test) logs in with the same pair:
// one of this process's type (Android) kicks this process out (KICKOUT), another type joins the
// account's other clients, which the observers see until kickOtherClient drops it. The app's
// server may send as one of its own accounts (serverSend: a merchant's public account).
// Audio/video calls (AVChatManager) are carried the same way, without media: a call placed by the
// logged-in account rings at the called account's incoming-call observers (at once, or at its
// login), and a hang-up by either party reaches the other's hang-up observers (a call hung up
// before it rang never rings). The application registers its incoming-call observer once, before
// a test's reset, so reset keeps those observers; a new registration of an observer's class
// replaces the older one (one application per process).
// Callbacks and observers run on the main looper.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimRelay {
    public static final String VERIFY_PROPERTY = "taldazo.im.verify";
    /** Codes the SDK uses: 200 ok, 302 account/token refused, 414 bad argument, 415 network/not logged in. */
    static final int OK = 200, REFUSED = 302, BAD_ARGUMENT = 414, UNCONNECTED = 415;
    /** The SDK's client type of this process (ClientType.Android). */
    public static final int ANDROID = 1;

    private static String account;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static final Set<String> knownAccounts = new LinkedHashSet<>();
    private static final Map<String, List<IMMessage>> inbox = new HashMap<>();
    private static final Map<String, List<OnlineClient>> otherClients = new HashMap<>();
    private static MsgAttachmentParser parser;

    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<AttachmentProgress>> progressObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<StatusCode>> onlineObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<OnlineClient>>> clientObservers = new CopyOnWriteArrayList<>();

    private static final List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    /** Calls under way by chat id: {caller, called}. */
    private static final Map<Long, String[]> calls = new LinkedHashMap<>();
    /** Per account: calls that have not rung yet, and hang-ups not told yet. */
    private static final Map<String, List<AVChatData>> ringing = new HashMap<>();
    private static final Map<String, List<AVChatCommonEvent>> hangUps = new HashMap<>();
    private static long nextChatId = 1;

    private static final Services SERVICES = new Services();

    private NimRelay() {
    }

    static void init(Context context, LoginInfo info) {
        if (info != null) {
            SERVICES.login(info);
        }
    }

    static <T> T service(Class<T> clazz) {
        if (clazz.isInstance(SERVICES)) {
            return clazz.cast(SERVICES);
        }
        throw new IllegalArgumentException("no such service in the NIM stand-in: " + clazz.getName());
    }

    static synchronized StatusCode status() {
        return status;
    }

    /** The account logged in in this process, or null. */
    public static synchronized String currentAccount() {
        return account;
    }

    /** Forgets accounts, inboxes and observers (for tests that start afresh). */
    public static synchronized void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        knownAccounts.clear();
        inbox.clear();
        otherClients.clear();
        receiveObservers.clear();
        statusObservers.clear();
        progressObservers.clear();
        onlineObservers.clear();
        clientObservers.clear();
        hangUpObservers.clear();
        calls.clear();
        ringing.clear();
        hangUps.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private static <T> void fire(List<Observer<T>> list, T event) {
        post(() -> {
            for (Observer<T> o : list) {
                o.onEvent(event);
            }
        });
    }

    private static synchronized void setStatus(StatusCode code) {
        status = code;
        fire(onlineObservers, code);
    }

    /** Asks the app's server whether it issued this accid/token pair. */
    private static int verify(LoginInfo info) {
        String url = System.getProperty(VERIFY_PROPERTY);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return REFUSED;
        }
        try {
            JSONObject answer = ask(url, new JSONObject().put("accid", info.getAccount()).put("token", info.getToken()));
            return answer != null && answer.optBoolean("valid", false) ? OK : REFUSED;
        } catch (Exception e) {
            return UNCONNECTED;
        }
    }

    /** Stores an attachment's file with the service (the app's server) and gives it the https url receivers download. */
    private static void upload(FileAttachment a) {
        String url = System.getProperty(VERIFY_PROPERTY);
        try {
            byte[] data = java.nio.file.Files.readAllBytes(new java.io.File(a.getPath()).toPath());
            JSONObject answer = ask(url.substring(0, url.lastIndexOf('/')) + "/upload", new JSONObject()
                    .put("name", a.getDisplayName()).put("data", java.util.Base64.getEncoder().encodeToString(data)));
            if (answer != null && answer.has("url")) {
                a.setUrl(answer.getString("url"));
            }
        } catch (Exception e) {
            // no server: the file:// url stays
        }
    }

    /** The team's members as the app's server lists them (empty if it can't be asked). */
    private static List<String> teamMembers(String tid) {
        List<String> out = new ArrayList<>();
        String url = System.getProperty(VERIFY_PROPERTY);
        try {
            JSONObject answer = ask(url.substring(0, url.lastIndexOf('/')) + "/team", new JSONObject().put("tid", tid));
            for (int i = 0; answer != null && i < answer.optJSONArray("members").length(); i++) {
                out.add(answer.optJSONArray("members").getString(i));
            }
        } catch (Exception e) {
            // no server: no members
        }
        return out;
    }

    /** POSTs a JSON body to the app's server; its JSON answer, or null. */
    private static JSONObject ask(String url, JSONObject request) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String body = request.toString();
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new JSONObject(buf.toString("UTF-8"));
    }

    private static void loggedIn(LoginInfo info) {
        List<IMMessage> waiting;
        List<OnlineClient> others;
        synchronized (NimRelay.class) {
            account = info.getAccount();
            knownAccounts.add(account);
            waiting = inbox.remove(account);
            others = others(account);
        }
        setStatus(StatusCode.LOGINED);
        if (waiting != null && !waiting.isEmpty()) {
            fire(receiveObservers, Collections.unmodifiableList(waiting));
        }
        if (!others.isEmpty()) {
            fire(clientObservers, others);
        }
        tellWaiting(info.getAccount());
    }

    public static void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register && observer != null) {
            for (Observer<AVChatData> o : incomingCallObservers) {
                if (o.getClass() == observer.getClass()) {
                    incomingCallObservers.remove(o);
                }
            }
        }
        observe(incomingCallObservers, observer, register);
    }

    public static void observeHangUp(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    /** The logged-in account calls account: it rings there; the callback gets the call's data. */
    public static void call(String to, AVChatType type, AVChatCallback<AVChatData> callback) {
        String from = currentAccount();
        AVChatData placed = null;
        if (from != null && !TextUtils.isEmpty(to) && !to.equals(from)) {
            synchronized (NimRelay.class) {
                long chatId = nextChatId++;
                calls.put(chatId, new String[] { from, to });
                placed = new AVChatData(chatId, to, type);
                tell(ringing, incomingCallObservers, to, new AVChatData(chatId, from, type));
            }
        }
        if (callback != null) {
            final AVChatData data = placed;
            final int code = from == null ? UNCONNECTED : BAD_ARGUMENT;
            post(() -> {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(code);
                }
            });
        }
    }

    /** Ends the logged-in account's newest call: the other party is told, a call not rung yet never rings. */
    public static void hangUp(AVChatCallback<Void> callback) {
        String me = currentAccount();
        Long ended = null;
        synchronized (NimRelay.class) {
            for (Map.Entry<Long, String[]> e : calls.entrySet()) {
                if (e.getValue()[0].equals(me) || e.getValue()[1].equals(me)) {
                    ended = e.getKey();
                }
            }
            if (ended != null) {
                String[] parties = calls.remove(ended);
                String other = parties[0].equals(me) ? parties[1] : parties[0];
                List<AVChatData> notRung = ringing.get(other);
                boolean rang = true;
                for (int i = 0; notRung != null && i < notRung.size(); i++) {
                    if (notRung.get(i).getChatId() == ended) {
                        notRung.remove(i);
                        rang = false;
                    }
                }
                if (rang) {
                    tell(hangUps, hangUpObservers, other, new AVChatCommonEvent(ended, me));
                }
            }
        }
        if (callback != null) {
            final boolean ok = ended != null;
            post(() -> {
                if (ok) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(BAD_ARGUMENT);
                }
            });
        }
    }

    /** The call the logged-in account placed and that is under way, else 0. */
    public static synchronized long currentChatId() {
        for (Map.Entry<Long, String[]> e : calls.entrySet()) {
            if (e.getValue()[0].equals(account)) {
                return e.getKey();
            }
        }
        return 0;
    }

    /** Tells the account's observers now if it is the logged-in one, else keeps the event for its login. */
    private static synchronized <T> void tell(Map<String, List<T>> waiting, List<Observer<T>> observers, String to, T event) {
        if (to.equals(account)) {
            fire(observers, event);
        } else {
            if (!waiting.containsKey(to)) {
                waiting.put(to, new ArrayList<>());
            }
            waiting.get(to).add(event);
        }
    }

    /** At an account's login: the calls that ring for it and the hang-ups it was not told yet. */
    private static void tellWaiting(String accid) {
        List<AVChatData> rings;
        List<AVChatCommonEvent> ends;
        synchronized (NimRelay.class) {
            rings = ringing.remove(accid);
            ends = hangUps.remove(accid);
        }
        for (int i = 0; rings != null && i < rings.size(); i++) {
            fire(incomingCallObservers, rings.get(i));
        }
        for (int i = 0; ends != null && i < ends.size(); i++) {
            fire(hangUpObservers, ends.get(i));
        }
    }

    /** A copy of the account's other online clients. */
    private static synchronized List<OnlineClient> others(String accid) {
        List<OnlineClient> list = otherClients.get(accid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Another device of the account logs in with the accid/token pair the app's server issued
     * (a test plays that device). One of this process's type takes the account over and kicks
     * this process out; another type (16 Web, 4 PC ...) joins the account's other clients.
     * Returns the login code.
     */
    public static int loginElsewhere(LoginInfo info, int clientType) {
        int code = verify(info);
        if (code != OK) {
            return code;
        }
        String accid = info.getAccount();
        if (clientType == ANDROID) {
            synchronized (NimRelay.class) {
                if (!accid.equals(account)) {
                    return OK;
                }
                account = null;
            }
            setStatus(StatusCode.KICKOUT);
            return OK;
        }
        synchronized (NimRelay.class) {
            if (!otherClients.containsKey(accid)) {
                otherClients.put(accid, new ArrayList<>());
            }
            otherClients.get(accid).add(new Client(clientType));
        }
        if (accid.equals(currentAccount())) {
            fire(clientObservers, others(accid));
        }
        return OK;
    }

    /**
     * The IM service's server interface: the app's server sends a message as one of its own
     * accounts (a merchant's public account) without that account logging in. A test plays
     * the app's server.
     */
    public static void serverSend(String fromAccount, IMMessage message) {
        Message m = (Message) message;
        m.fromAccount = fromAccount;
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.time = System.currentTimeMillis();
        m.status = MsgStatusEnum.success;
        route(m);
    }

    /** Another client of an account, as the observers get it. */
    private static class Client implements OnlineClient {
        private final int type;

        Client(int type) {
            this.type = type;
        }

        @Override
        public int getClientType() {
            return type;
        }
    }

    /** Hands a sent message to the inboxes of the accounts it is addressed to. */
    private static void route(Message sent) {
        List<String> to = new ArrayList<>();
        if (sent.sessionType == SessionTypeEnum.P2P) {
            to.add(sent.sessionId);
        } else {
            to.addAll(teamMembers(sent.sessionId));
            to.remove(sent.fromAccount);
        }
        synchronized (NimRelay.class) {
            for (String a : to) {
                Message copy = sent.received();
                if (a.equals(account)) {
                    fire(receiveObservers, Collections.singletonList(copy));
                } else {
                    List<IMMessage> box = inbox.get(a);
                    if (box == null) {
                        inbox.put(a, box = new ArrayList<>());
                    }
                    box.add(copy);
                }
            }
        }
    }

    /** A pending result whose callback runs once on the main looper. */
    static class Future<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done, dispatched, aborted;
        private int code;
        private T result;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            dispatch();
        }

        @Override
        public synchronized boolean abort() {
            aborted = true;
            return !done;
        }

        synchronized void complete(int code, T result) {
            this.done = true;
            this.code = code;
            this.result = result;
            dispatch();
        }

        private void dispatch() {
            if (!done || callback == null || dispatched || aborted) {
                return;
            }
            dispatched = true;
            final RequestCallback<T> cb = callback;
            final int c = code;
            final T r = result;
            post(() -> {
                if (c == OK) {
                    cb.onSuccess(r);
                } else {
                    cb.onFailed(c);
                }
            });
        }
    }

    /** All the services, as one object. */
    static class Services implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            final Future<LoginInfo> future = new Future<>();
            setStatus(StatusCode.LOGINING);
            new Thread(() -> {
                int code = verify(info);
                if (code == OK) {
                    loggedIn(info);
                } else {
                    setStatus(code == UNCONNECTED ? StatusCode.NET_BROKEN : StatusCode.UNLOGIN);
                }
                future.complete(code, code == OK ? info : null);
            }, "nim-login").start();
            return future;
        }

        @Override
        public void logout() {
            synchronized (NimRelay.class) {
                account = null;
            }
            setStatus(StatusCode.UNLOGIN);
        }

        @Override
        public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
            Future<Void> future = new Future<>();
            String accid = currentAccount();
            boolean kicked;
            synchronized (NimRelay.class) {
                kicked = accid != null && client != null && otherClients.containsKey(accid)
                        && otherClients.get(accid).remove(client);
            }
            if (kicked) {
                fire(clientObservers, others(accid));
            }
            future.complete(kicked ? OK : BAD_ARGUMENT, null);
            return future;
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(onlineObservers, observer, register);
        }

        /** A screen that registers while other clients are online is told them at once. */
        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
            observe(clientObservers, observer, register);
            String accid = currentAccount();
            List<OnlineClient> others = accid == null ? new ArrayList<>() : others(accid);
            if (register && observer != null && !others.isEmpty()) {
                post(() -> observer.onEvent(others));
            }
        }

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            Future<Void> future = new Future<>();
            Message m = (Message) message;
            String from = currentAccount();
            if (from == null || TextUtils.isEmpty(m.sessionId)) {
                m.status = MsgStatusEnum.fail;
                fire(statusObservers, message);
                future.complete(from == null ? UNCONNECTED : BAD_ARGUMENT, null);
                return future;
            }
            m.fromAccount = from;
            if (!resend || m.uuid == null) {
                m.uuid = UUID.randomUUID().toString().replace("-", "");
            }
            m.time = System.currentTimeMillis();
            m.status = MsgStatusEnum.success;
            if (m.attachment instanceof FileAttachment) {
                upload((FileAttachment) m.attachment);
                if (m.attachment instanceof VideoAttachment) {
                    upload(((VideoAttachment) m.attachment).getThumb());
                }
                long size = ((FileAttachment) m.attachment).getSize();
                fire(progressObservers, new AttachmentProgress(m.uuid, size, size));
            }
            fire(statusObservers, message);
            future.complete(OK, null);
            route(m);
            return future;
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser p) {
            parser = p;
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
            observe(progressObservers, observer, register);
        }
    }

    /** A message as MessageBuilder makes it and the relay carries it. */
    public static class Message implements IMMessage {
        String uuid;
        String sessionId;
        final SessionTypeEnum sessionType;
        String fromAccount;
        final MsgTypeEnum msgType;
        final String content;
        MsgAttachment attachment;
        long time;
        MsgStatusEnum status = MsgStatusEnum.sending;
        final CustomMessageConfig config;

        public Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                       MsgAttachment attachment, CustomMessageConfig config) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.config = config;
        }

        /** The copy a receiver gets: P2P session is the peer (the sender); custom attachments go through the parser. */
        Message received() {
            MsgAttachment att = attachment;
            if (msgType == MsgTypeEnum.custom && att != null && parser != null) {
                att = parser.parse(att.toJson(true));
            }
            Message m = new Message(sessionType == SessionTypeEnum.P2P ? fromAccount : sessionId, sessionType,
                    msgType, content, att, config);
            m.uuid = uuid;
            m.fromAccount = fromAccount;
            m.time = time;
            m.status = MsgStatusEnum.success;
            return m;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public CustomMessageConfig getConfig() {
            return config;
        }
    }
}
