/*
 * Decodes a result carried in a Message into a Gson JsonObject and JsonArray, reports unusual
 * responses, and calls one abstract callback chosen by status code, as a Handler.Callback that a
 * Handler can be built with. Status code, URL and delay must be set before the message arrives,
 * since handleMessage reads them through the getters. Non-200 results with a URL are saved to the
 * Realm log and, in deployed mode, sent to Crashlytics. getEmptyNetback supplies an instance whose
 * callbacks all do nothing, leaving only the logging.
 */
package androidbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;

public abstract class Netback implements Handler.Callback {

    /**
     * Stays 0 if never set, which routes the message to res100s.
     */
    private int statusCode;
    /**
     * Only printed as "(delay:N)" in reports; it does not affect dispatch.
     */
    private long delay;
    /**
     * A null URL skips the non-200 logging block; otherwise it is reported both through
     * Api.convertURL and raw.
     */
    private String url;
    /**
     * Written only by getAsJsonArray; the jArr local in handleMessage shadows it.
     */
    protected JsonArray jArr;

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
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Exactly one callback runs per message; at most one of the two arguments holds the decoded
     * body and the other is a new empty container.
     */
    public abstract void res100s(JsonObject obj, JsonArray arr);

    public abstract void res200s(JsonObject obj, JsonArray arr);

    public abstract void res300s(JsonObject obj, JsonArray arr);

    public abstract void res400s(JsonObject obj, JsonArray arr);
    /**
     * 401, 406 and 499 are tested before the 400-499 range, so they never reach res400s.
     */
    public abstract void res401(JsonObject obj, JsonArray arr);
    public abstract void res406(JsonObject obj, JsonArray arr);
    public abstract void res499(JsonObject obj, JsonArray arr);

    public abstract void res500s(JsonObject obj, JsonArray arr);

    /**
     * 503 and 505 are tested before the final else, which takes every other code of 500 or above.
     */
    public abstract void res503(JsonObject obj, JsonArray arr);
    public abstract void res505(JsonObject obj, JsonArray arr);


    @Override
    public boolean handleMessage(Message msg) {
        JsonObject jObj;
        JsonArray jArr;
        JsonElement jElem = null;
        // A null message or payload yields two empty containers, so callbacks never get null. Gson
        // throws when getAsJsonObject or getAsJsonArray meets the wrong kind of element, so an
        // array body gives an empty jObj plus the array, and a primitive gives two empty
        // containers.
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
            // Runs for every status except exactly 200, so 204 is reported too; the first line
            // reads like "[500] <Api.convertURL result> (delay:120)".
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(getStatusCode()).append("] ").append(Api.convertURL(getUrl())).append(" (delay:").append(getDelay()).append(")");
            try {
                JsonParser parser = new JsonParser();
                ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                // Reads auth_time, exp and iat from the JSON that Api.getJson returns for the
                // second dot-separated segment of the signed-in member's access token, then adds
                // connection state and Network.checkVPN(). Any exception is logged and stops
                // appending, keeping earlier lines.
                JsonObject o = (JsonObject) parser.parse(Api.getJson(GetSignedMember.getMemberSignedIn().getAwsCognitoAccessToken().split("\\.")[1]));
                sb.append("\r\n").append("	token : ").append(o.get("auth_time")).append(" , ").append(o.get("exp")).append(" , ").append(o.get("iat"));
                sb.append("\r\n").append("	Network : ").append(isConnected).append(",").append(Network.checkVPN());
            } catch (Exception e) {
                LOG.e(e);
            }
            try {
                if (OPERATION.MODE.DEPLOYED == OPERATION.mode) {
                    // Sent only in DEPLOYED mode, wrapped in a new Exception; a failure here is
                    // logged, not thrown.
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
            // res200s is called without a try block, so an exception it throws leaves
            // handleMessage and is not logged here.
            res200s(jObj, jArr);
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
            // The callback runs before the report; each guarded toString covers a null jElem or
            // null message, and a failing piece is simply omitted.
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
            // Same order as the 4xx branch: callback first, then a report sent only in DEPLOYED
            // mode.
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
        // Returning false tells the Handler that the message was not fully handled, so the
        // Handler's own handleMessage also runs after this callback.
        return false;
        // End branching -------------------------------------------------------
    }

    /**
     * Stores the "values" member in the jArr field and returns it; a null res or a non-array
     * "values" is logged and replaced by an empty array.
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
     * A null res, a missing "is_more_contents" or a value Gson cannot read as a boolean is logged
     * and yields false.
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

    /**
     * Each call builds a new anonymous instance with its own status, URL and delay, so one
     * caller's settings never affect another's.
     */
    public static Netback getEmptyNetback() {
        return new Netback() {
            @Override
            public void res100s(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res200s(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res300s(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res400s(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res401(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res406(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res499(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res500s(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res503(JsonObject obj, JsonArray arr) {

            }

            @Override
            public void res505(JsonObject obj, JsonArray arr) {

            }
        };
    }
}
