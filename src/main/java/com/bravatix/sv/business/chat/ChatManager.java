/*
 * Process-wide singleton that owns one socket.io connection to the chat server, the received
 * messages and the registered screens' listeners, all in static fields shared by every caller.
 * connect replaces any earlier socket and subscribes to the "chat" event. Each such event is
 * parsed into a ChatContent, kept if valid, and announced to every listener. Outgoing messages
 * carry the signed-in member's name and profile URL plus a per-install id kept in default shared
 * preferences, and that id also decides whether a message is one's own.
 */
package com.bravatix.sv.business.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidbase.log.LOG;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public enum ChatManager {
    instance;

    //server (the system property sv.chat, read in connect, points it elsewhere, e.g. at a stand-in on this machine)
    public final String address = "http://192.168.0.19:80";
    private static Socket socket;

    /**
     * Created lazily on the first incoming event. disconnect only clears it and never replaces it,
     * so getChatContentList keeps returning the same list afterwards.
     */
    private static ArrayList<ChatContent> chatContentList;
    private static HashMap<Class, ChatManager.EventListener> eventListenerMap;
    private static long signatureTime;

    public enum Type {
        chat,
    }

    ChatManager() {
    }

    public void connect(Context context, JsonObject userChatInfo) {
        if (null == context) return;
        if (null == userChatInfo) return;

        // init
        if (null != socket) {
            // Any earlier socket is stopped first, so only one connection listens for chat events.
            // If creating the new one fails, the old stopped socket stays in the field.
            socket.disconnect();
        }

        try {
            Socket socket_ = IO.socket(System.getProperty("sv.chat", address));

            // listen
            socket_
                    .on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            try {
                                LOG.e(((JsonObject) new JsonParser().parse("" + args[0])).toString());
                            } catch (Exception e) {
                                LOG.e(args.toString());
                                LOG.e(e);
                            }
                        }
                    })
                    .on(Type.chat.name(), chatListener)
            ;

            // connect
            socket_.connect();

            socket = socket_;
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void disconnect() {
        if (null != socket) {
            socket.disconnect();
        }

        if (null != chatContentList) {
            chatContentList.clear();
        }
    }

    private Emitter.Listener chatListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (null == chatContentList) {
                chatContentList = new ArrayList<ChatContent>();
            }

            ChatContent chatContent = null;
            try {
                chatContent = new ChatContent(
                        (JsonObject) new JsonParser().parse("" + args[0])
                );
            } catch (Exception e) {
                LOG.e(e);
            }
            // Messages that fail parsing or isValid are dropped, yet the listeners below are still
            // called for every event.
            if(null != chatContent && chatContent.isValid()) {
                chatContentList.add(chatContent);
            }

            if (null == eventListenerMap) return;
            // Listeners run on whatever thread delivers the socket event, in HashMap order, so
            // they must switch to the UI thread themselves.
            for (Class e : eventListenerMap.keySet()) {
                ChatManager.EventListener event = eventListenerMap.get(e);
                event.receiveChatContent();
            }
        }
    };

    public ArrayList<ChatContent> getChatContentList() {
        return chatContentList;
    }

    // get user person id
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Preferences and editor are cached on first use with the first context given, and are reused
     * for all later calls.
     */
    private SharedPreferences reader(Context c) {
        if (null == sharedPreferences) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        }
        return sharedPreferences;
    }

    private SharedPreferences.Editor writer(Context c) {
        if (null == sharedPreferencesEditor) {
            sharedPreferencesEditor = reader(c).edit();
        }
        return sharedPreferencesEditor;
    }

    private void setUserId(Context context, String id) {
        writer(context).putString("UserChatId", id).commit();
    }

    private String userChatId = null;

    public String getUserId(Context c) {
        // A cached id is reused only when it is longer than 10 characters. Otherwise the stored
        // one is read, and it is replaced by a new one if it is shorter than 10.
        if (null != userChatId && 10 < userChatId.length()) {
            return userChatId;
        } else {
            String id = reader(c).getString("UserChatId", "");
            //prepare
            if (null == id || 10 > id.length()) {
                // A new id is the current millis, an underscore and the first UUID group. For
                // example, a 13-digit time plus "_" plus 8 hex characters gives 22 characters.
                id = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().split("-")[0];

                setUserId(c, id);
            }
            this.userChatId = id;
            return id;
        }
    }

    public void sendMessage(Context c, String message) {
        sendMessage(c, Type.chat, message);
    }

    public void sendMessage(Context c, Type type, String message) {
        if (null == c) return;
        if (null == message) return;

        JsonObject chatContent = new JsonObject();
        // The context must be an AppbaseActivity with a signed-in member, since the name and
        // profile come from it.
        AppbaseActivity appbaseActivity = (AppbaseActivity) c;
        chatContent.addProperty("name", appbaseActivity.getSignedMember().getUser_name());
        chatContent.addProperty("userid", instance.getUserId(c));
        chatContent.addProperty("profile", appbaseActivity.getSignedMember().getProfileImage_urlAddress());
        chatContent.addProperty("message", message);

        sendMessage(type, chatContent);
    }

    private void sendMessage(Type type, JsonObject content) {
        try {
            // The Gson object is converted to an org.json JSONObject for emit. If connect never
            // succeeded, the socket is null, and the resulting exception is only logged, so the
            // message is not sent.
            JSONObject jObject = new JSONObject(content.toString());
            socket.emit(type.name(), jObject);
        } catch (JSONException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void addEventListener(Class c, ChatManager.EventListener eventListener) {
        if (null == c) return;
        if (null == eventListener) return;

        if (null == eventListenerMap) {
            eventListenerMap = new HashMap<Class, ChatManager.EventListener>();
        }

        // Keyed by class, so registering again from the same class replaces the earlier listener.
        eventListenerMap.put(c, eventListener);
    }

    public void removeEventListener(Class c) {
        if (null == eventListenerMap) return;

        eventListenerMap.remove(c);
    }

    // my or others
    public boolean isMyChatContent(AppbaseActivity activity, ChatContent chatContent) {
        if (null == chatContent) return false;

        // Compares this install's chat id with the message's userid, so a null userid counts as
        // someone else's.
        return getUserId(activity).equals(chatContent.getUserid()) ? true : false;
    }

    // event
    public interface EventListener {
        void receiveChatContent();
    }

    public long getSignatureTime() {
        // signatureTime starts at 0, so the first call falls through to the day check. There the
        // gap from 0 exceeds 86,400,000 ms, and the current time is stored. After that the value
        // changes at most once every 24 hours, which rotates the Glide cache signature used by the
        // adapters.
        if(0 > signatureTime){
            signatureTime = System.currentTimeMillis();
        }else {
            //24 hours
            if(86400000L < System.currentTimeMillis() - signatureTime){
                signatureTime = System.currentTimeMillis();
            }
        }
        return signatureTime;
    }
}
