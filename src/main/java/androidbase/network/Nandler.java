/*
 * Decodes a result carried in a Handler Message into a Gson JsonObject and JsonArray, reports
 * unusual responses, and routes each result to one abstract callback chosen by status code. The
 * status code, URL and delay must be set on the handler before the message is handled, because
 * handleMessage reads them through the getters rather than from the message. For any status other
 * than 200 with a URL set, a diagnostic text is saved to the Realm log and, in deployed mode, sent
 * to Crashlytics. Cookie lookup and helpers for the "values" array and "is_more_contents" flag of
 * a response body are also offered.
 */
package androidbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;

import java.util.Iterator;
import java.util.List;

@Deprecated
public abstract class Nandler extends Handler {
    /**
     * Stays 0 if never set, and 0 falls into the below-200 branch, so such a message reaches
     * res100s.
     */
    private int statusCode;
    /**
     * Only printed as "(delay:N)" in diagnostic text; it has no effect on dispatch.
     */
    private long delay;
    /**
     * A null URL skips the non-200 logging block; otherwise it is passed to Api.convertURL for the
     * first report line and printed raw in the 4xx and 5xx reports.
     */
    private String url;
    /**
     * Each entry is split into name=value pairs by getCookieValue; a null list makes every lookup
     * return null.
     */
    public List<String> cookies;
    /**
     * Written only by getAsJsonArray; the jArr local in handleMessage shadows it, so dispatch
     * never reads or changes this field.
     */
    protected JsonArray jArr;

    /**
     * Binds to the looper of the constructing thread, as Handler's no-argument constructor does.
     */
    public Nandler() {
    }

    /**
     * Constructor of <code>Handler</code> that binds the handler to
     * the given <code>Looper</code>. The looper can be retrieved using
     * Looper.getMainLooper() or Looper.myLooper().
     *
     * @param looper The looper, must not be null.
     */
    public Nandler(Looper looper) {
        // Messages sent to this handler are handled on the thread running the given looper.
        super(looper);
    }

    /**
     * Scans the stored strings in order and returns the value of the first pair whose name equals
     * key exactly, case included. For "JSESSIONID=abc; Path=/", splitting on a semicolon plus any
     * spaces gives "JSESSIONID=abc" and "Path=/", so key "JSESSIONID" returns "abc".
     */
    public String getCookieValue(String key) {
        if (cookies == null) return null;
        for (Iterator<String> it = cookies.iterator(); it.hasNext(); ) {
            String[] cookies = it.next().split(";\\s*");
            for (String cookie : cookies) {
                try {
                    // A pair without "=" such as "HttpOnly" throws on index 1, which is logged and
                    // skipped; a value holding another "=" is cut there, so "a=b=c" yields "b".
                    String cKey = cookie.split("=")[0];
                    String cValue = cookie.split("=")[1];
                    LOG.d("Nandler " + cKey + ", " + cValue);
                    if (cKey.equals(key)) {
                        return cValue;
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }
        return null;

    }

    protected void saveJSessionId() {
        String jsession = getCookieValue("JSESSIONID");
        if (jsession != null && 0 < jsession.length()) {
        }
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return this.delay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * handleMessage calls exactly one of these per message; at most one of the two arguments
     * carries the decoded body and the other is a new empty container.
     */
    public abstract void res100s(JsonObject obj, JsonArray arr);

    public abstract void res200s(JsonObject obj, JsonArray arr);

    public abstract void res300s(JsonObject obj, JsonArray arr);

    public abstract void res400s(JsonObject obj, JsonArray arr);
    /**
     * 401, 406 and 499 are tested before the 400-499 range, so those codes reach their own
     * callback and never res400s.
     */
    public abstract void res401(JsonObject obj, JsonArray arr);
    public abstract void res406(JsonObject obj, JsonArray arr);
    public abstract void res499(JsonObject obj, JsonArray arr);

    public abstract void res500s(JsonObject obj, JsonArray arr);

    /**
     * 503 and 505 are tested before the final else, so every other code of 500 or above goes to
     * res500s.
     */
    public abstract void res503(JsonObject obj, JsonArray arr);
    public abstract void res505(JsonObject obj, JsonArray arr);

    @Override
    public void handleMessage(Message msg) {
        JsonObject jObj;
        JsonArray jArr;
        JsonElement jElem = null;
        // A null message or payload yields two empty containers, so callbacks never receive null.
        // For a JsonElement, Gson throws when getAsJsonObject or getAsJsonArray meets the wrong
        // kind, so an array body gives an empty jObj plus the array, and a primitive gives two
        // empty containers.
        if (null == msg || null == msg.obj) {
            jObj = new JsonObject();
            jArr = new JsonArray();
            LOG.d("handleMessage null==msg || null==msg.obj");
        } else {
            if (msg.obj instanceof JsonElement) {
                jElem = (JsonElement) msg.obj;
                try {
                    jObj = jElem.getAsJsonObject();
                } catch (Exception e) {
                    jObj = new JsonObject();
                }
                try {
                    jArr = jElem.getAsJsonArray();
                } catch (Exception e) {
                    jArr = new JsonArray();
                }
                LOG.d("handleMessage JsonElement > " + jElem.toString());
            } else if (msg.obj instanceof JsonArray) {
                jObj = new JsonObject();
                jArr = (JsonArray) msg.obj;
                LOG.d("handleMessage JsonArray > " + jArr.toString());
            } else if (msg.obj instanceof JsonObject) {
                jObj = (JsonObject) msg.obj;
                jArr = new JsonArray();
                LOG.d("handleMessage JsonObject > " + jObj.toString());
            } else {
                jObj = new JsonObject();
                jArr = new JsonArray();
                LOG.d("handleMessage Object > " + msg.obj.toString());
            }
        }
        // Logging for Status Code ---------------------------------------------
        if (200 != getStatusCode() && null != getUrl()) {
            // Reached for any status except exactly 200 when a URL is set, so a 204 is reported as
            // well as a 404; the first line reads like "[404] <Api.convertURL result>
            // (delay:350)".
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(getStatusCode()).append("] ").append(Api.convertURL(getUrl())).append(" (delay:").append(getDelay()).append(")");
            try {
                JsonParser parser = new JsonParser();
                ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                // Appends auth_time, exp and iat from the JSON that Api.getJson returns for the
                // second dot-separated segment of the signed-in member's access token, then the
                // connection state and Network.checkVPN(). Any exception is logged and appending
                // stops, keeping the lines already added.
                JsonObject o = (JsonObject) parser.parse(Api.getJson(GetSignedMember.getMemberSignedIn().getAwsCognitoAccessToken().split("\\.")[1]));
                sb.append("\r\n").append("	token : ").append(o.get("auth_time")).append(" , ").append(o.get("exp")).append(" , ").append(o.get("iat"));
                sb.append("\r\n").append("	Network : ").append(isConnected).append(",").append(Network.checkVPN());
            } catch (Exception e) {
                LOG.e(e);
            }
            try {
                if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
                    // Wrapping the text in a new Exception sends it to Crashlytics as a logged
                    // exception, only in DEPLOYED mode; any failure is logged rather than thrown.
                    Crashlytics.logException(new Exception(sb.toString()));
                }
            } catch (Exception e) {
                LOG.e(e);
            }

            // The Realm save is skipped when Api.convertURL returns 41 for this URL.
            if (41 != Api.convertURL(getUrl())) {
                LogRealmFunction.saveLogRealm(sb.toString());
            }
        }
        // Start branching ------------------------------------------------------

        if (getStatusCode() < 200) {
            res100s(jObj, jArr);
        }
        else if (200 <= getStatusCode() && getStatusCode() < 300) {
            // An exception from res200s does not propagate: it is logged, an analytics
            // SELECT_CONTENT event with item id "err200" and the URL plus JSON text is sent, then
            // res401 is called with the same data.
            try {
                res200s(jObj, jArr);
            } catch (Exception e) {
                LOG.e(e);
                String logmsg = "";
                try {
                    logmsg = logmsg + "[jObj:" + jObj.toString() + "]";
                } catch (Exception exception) {
                    LOG.e(exception);
                    logmsg = logmsg + "[jObj:err]";
                }

                try {
                    logmsg = logmsg + "[jArr:" + jArr.toString() + "]";
                } catch (Exception exception) {
                    LOG.e(exception);
                    logmsg = logmsg + "[jArr:err]";
                }

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "err200");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getUrl() + " -> " + logmsg);
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                } catch (Exception exception) {
                    LOG.e(exception);
                }
                res401(jObj, jArr);
            }
        }
        else if (300 <= getStatusCode() && getStatusCode() < 400) {
            res300s(jObj, jArr);
        }
        else if ( 401 == getStatusCode() ) {
            String msgString = "Nandler 401 > " + getUrl();
            try {
                msgString = msgString + "\r\n	JsonElement > " + jElem.toString();
            } catch (Exception e) {
            }
            try {
                msgString = msgString + "\r\n	JsonArray > " + jArr.toString();
            } catch (Exception e) {
            }
            try {
                msgString = msgString + "\r\n	jsonObject > " + jObj.toString();
            } catch (Exception e) {
            }
            try {
                msgString = msgString + "\r\n	Object > " + msg.obj.toString();
            } catch (Exception e) {
            }
            for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
                msgString = msgString + "\r\n	" + el.getFileName() + "@" + el.getClassName() + "_" + el.getMethodName() + " : " + el.getLineNumber();
            }
            res401(jObj, jArr);
        }
        else if (406 == getStatusCode()) {
            res406(jObj, jArr);
        }
        else if (499 == getStatusCode()) {
            res499(jObj, jArr);
        }
        else if (400 <= getStatusCode() && getStatusCode() < 500) {
            // The callback runs first, then the report is built; each toString is guarded because
            // jElem is null unless the payload was a JsonElement, and a failing piece is simply
            // left out.
            res400s(jObj, jArr);
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(getStatusCode()).append("] ").append(getUrl()).append(" (delay:").append(getDelay()).append(")\n");
            try {
                sb.append("\r\n	JsonElement > ").append(jElem.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	JsonArray > ").append(jArr.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	jsonObject > ").append(jObj.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	Object > ").append(msg.obj.toString());
            } catch (Exception e) {
            }
            try {
                if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
                    Crashlytics.logException(new Exception(sb.toString()));
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        else if ( 503 == getStatusCode()) {
            res503(jObj, jArr);
        }
        else if ( 505 == getStatusCode()) {
            res505(jObj, jArr);
        }
        else {
            // As in the 4xx branch, the callback runs before the report, which is sent only in
            // DEPLOYED mode.
            res500s(jObj, jArr);
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(getStatusCode()).append("] ").append(getUrl()).append(" (delay:").append(getDelay()).append(")\n");
            try {
                sb.append("\r\n	JsonElement > ").append(jElem.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	JsonArray > ").append(jArr.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	jsonObject > ").append(jObj.toString());
            } catch (Exception e) {
            }
            try {
                sb.append("\r\n	Object > ").append(msg.obj.toString());
            } catch (Exception e) {
            }
            try {
                if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
                    Crashlytics.logException(new Exception(sb.toString()));
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        // Removes every callback and message still queued on this handler, so anything pending is
        // dropped after this result is dispatched; it is not reached if a callback throws.
        this.removeCallbacksAndMessages(null);
        // End branching -------------------------------------------------------
    }

    /**
     * Stores the "values" member of a response in the jArr field and returns it; a null res or a
     * "values" that is not an array is logged and replaced by an empty array.
     */
    protected JsonArray getAsJsonArray(JsonObject res) {
        try {
            jArr = res.getAsJsonArray("values");
        } catch (Exception e) {
            LOG.e(e);
            jArr = new JsonArray();
        }
        return jArr;
    }

    /**
     * A null res, a missing "is_more_contents" member or a value Gson cannot read as a boolean is
     * logged and gives false.
     */
    protected boolean isMoreContents(JsonObject res) {
        boolean bMore;
        try {
            bMore = res.get("is_more_contents").getAsBoolean();
        } catch (Exception e) {
            LOG.e(e);
            bMore = false;
        }
        return bMore;
    }
}
