/*
 * Sends HTTP GET, PUT, POST and DELETE requests on background threads and hands the parsed JSON
 * reply to a receiver. Each by* method on the single enum constant returns an unstarted
 * RequestThread. Its run opens an HttpURLConnection and applies fixed headers, then the shared
 * static default headers, then that thread's own headers. It then writes an optional string body,
 * reads the status code and parses the success or error body with Gson. A Nandler receives results
 * by sendMessage, while the Netback overloads post an empty-or-filled Message through a
 * WeakHandler on the main looper, and URL, status and delay are set on the receiver beforehand.
 * Each caught failure goes through requestFail, which logs any unread body, reports the status
 * code (-1 before one is known) and calls clearAllResources, which the success path also calls
 * last.
 */
package androidbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import androidbase.log.LOG;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.JsonParser;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;
import com.bravatix.sv.business.home.HomeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Single-constant enum used as one shared instance: callers reach the by* factories and
 * createSSLContextEngine through Network.request, while the constants, the default header map and
 * checkVPN are static and need no instance.
 */
public enum Network {
    request;

    /**
     * Timeout presets in milliseconds for setTimeOut: 10 * 1000 = 10000 ms (10 s), 60 * 1000 =
     * 60000 ms (1 min) and 600 * 1000 = 600000 ms (10 min).
     */
    public static final int TIME_OUT_10S = 10 * 1000;
    public static final int TIME_OUT_1M = 60 * 1000;
    public static final int TIME_OUT_10M = 600 * 1000;


    /**
     * Charset names for setCharSet; the chosen name both encodes the request body and decodes the
     * reply, and a name Java does not recognise makes the request fail with
     * UnsupportedEncodingException in run.
     */
    public static final String CHAR_SET_UTF8 = "UTF-8";
    public static final String CHAR_SET_EUC_KR = "euc-kr";

    /**
     * Computed once when the class is initialised: a random UUID's 36-character text minus its
     * four dashes leaves 32 hex characters, so the value changes between process launches but
     * stays fixed within one.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString().replaceAll("-", "");
    /**
     * Sent as the Content-type header by all eight request variants, whether or not a body is
     * written.
     */
    public static final String CONTENT_TYPE = "application/json; charset=UTF-8";

    /**
     * Headers added to every request from any RequestThread, kept in one plain HashMap shared by
     * all threads; if another thread changes it while run iterates it, the resulting
     * ConcurrentModificationException is caught and reported as a failure with status -1.
     */
    private static HashMap<String, String> mDefaultHeaderMap = null;

    /**
     * Sent as the User-Agent header on every request; a default or per-request header with the
     * same name is applied afterwards and replaces it.
     */
    public static final String USER_AGENT = "ExampleApp-HttpClient-versionCode=42-osType=android";

    /**
     * Returns the live shared map, creating it on first use, so callers can also read or remove
     * entries directly, and any change is seen by every request whose header loop runs afterwards.
     */
    public static HashMap<String, String> getDefaultHeader() {
        if (mDefaultHeaderMap == null) {
            mDefaultHeaderMap = new HashMap<String, String>();
        }
        return mDefaultHeaderMap;
    }

    /**
     * Adds or replaces a header sent by all later requests; a null or empty name or value is
     * silently ignored, so an existing default cannot be cleared by passing an empty value and
     * must be removed through getDefaultHeader instead.
     */
    public static void setDefaultHeader(String header, String value) {
        if (header == null || value == null || "".equals(header) || "".equals(value)) {
            return;
        }
        if (mDefaultHeaderMap == null) {
            mDefaultHeaderMap = new HashMap<String, String>();
        }
        mDefaultHeaderMap.put(header, value);
    }


    /**
     * Values for setAccept; the per-thread default is ACCEPT_X_X, and the reply is parsed as JSON
     * whichever value is sent.
     */
    public static final String ACCEPT_TEXT_HTML = "text/html";
    public static final String ACCEPT_X_X = "*/*";
    public static final String ACCEPT_APPLICATION_JSON = "application/json";
    public static final String ACCEPT_APPLICATION_XHTML_XML = "application/xhtml+xml";

    /**
     * 프로토콜 전송용 요청 스레드 클래스
     */
    public class RequestThread extends Thread {

        /**
         * Creates an unstarted thread; the by* factories return anonymous subclasses whose run
         * does the request, so a caller configures the returned object and then calls start()
         * once, since a Thread cannot be started twice.
         */
        public RequestThread() {
            super();
        }

        /**
         * Charset used both for writing the body and for reading the reply; UTF-8 unless changed.
         */
        private String charSet = CHAR_SET_UTF8;
        /**
         * Connect timeout in milliseconds, 20000 (20 s) by default; it is passed only to
         * setConnectTimeout, so it limits establishing the connection and not the wait for the
         * reply.
         */
        private int timeOut = 20000;
        private String accept = ACCEPT_X_X;
        /**
         * Headers for this request alone, created lazily; they are applied after the shared
         * defaults, so on a name clash they win.
         */
        private HashMap<String, String> mHeaderMap = null;

        public String getCharSet() {
            return charSet;
        }

        /**
         * The setters take effect only when called before start(), because run reads the getters
         * while it builds the connection.
         */
        public void setCharSet(String charSet) {
            this.charSet = charSet;
        }

        public int getTimeOut() {
            return timeOut;
        }

        public void setTimeOut(int timeOut) {
            this.timeOut = timeOut;
        }

        public String getAccept() {
            return accept;
        }

        public void setAccept(String accept) {
            this.accept = accept;
        }

        /**
         * Returns the live per-request map, creating it if needed, so entries can be added or
         * removed directly as well as through setHeader.
         */
        public HashMap<String, String> getHeader() {
            if (mHeaderMap == null) {
                mHeaderMap = new HashMap<String, String>();
            }
            return mHeaderMap;
        }

        /**
         * Ignores a null or empty name or value, replaces any earlier value for the same name and
         * returns this so calls chain, e.g. Network.request.byGet(h, url).setHeader("X",
         * "1").start().
         */
        public RequestThread setHeader(String header, String value) {
            if (header == null || value == null || "".equals(header) || "".equals(value)) {
                return this;
            }
            if (mHeaderMap == null) {
                mHeaderMap = new HashMap<String, String>();
            }
            mHeaderMap.put(header, value);
            return this;
        }

        /**
         * Target URL after getUrlAddress, filled at the start of run; empty until then.
         */
        public String mUrlAddress = "";
        /**
         * Body builder stored by the PUT and POST variants; the GET and DELETE variants leave it
         * null.
         */
        public StringBuilder mUrlParams = null;

        /**
         * Set only by the Netback variants, which create it at the start of run bound to the main
         * looper with the callback.
         */
        protected WeakHandler mWeakHandler = null;
        /**
         * Set only by the Nandler variants from the factory argument; when it is null the reply is
         * neither parsed nor delivered and failures are only logged.
         */
        protected Nandler mHandler = null;
        protected URL mUrl = null;
        /**
         * Connection opened in run; the stream fields below wrap it, and clearAllResources closes
         * them and disconnects it at the end of both success and failure paths.
         */
        protected HttpURLConnection mHttpURLConnection = null;
        protected OutputStream mOutputStream = null;
        protected DataOutputStream mDataOutputStream = null;
        protected OutputStreamWriter mOutputStreamWriter = null;
        protected BufferedWriter mBufferedWriter = null;
        protected InputStream mInputStream = null;
        protected InputStreamReader mInputStreamReader = null;
        /**
         * Message whose obj carries the parsed JSON on success; failure paths send a fresh empty
         * Message instead.
         */
        protected Message mMessage = null;

        /**
         * Wall-clock times in ms taken just before the URL is built and just after the reply
         * reader is created, so the delay covers connecting, sending and receiving the status line
         * and headers but not the JSON parse; e.g. start 5000 and end 5350 give a delay of 350 ms.
         */
        protected long mRequestStartTime = 0;
        protected long mRequestEndTime = 0;
        protected long mRequestDelayTime = 0;
        /**
         * Status from getResponseCode; it stays -1 until a response arrives, and -1 is also the
         * code reported for every failure before that point.
         */
        protected int mResponseCode = -1;

        /**
         * 요청 실패 처리 ( 처리된 Json 데이터를 받을때 )
         *
         * @param _e              Exception 객체
         * @param _responseStatus 에러난 ResponseCode
         */
        protected void requestFail(Exception _e, int _responseStatus) {
            // The reader is set only once run has created it, so this branch runs when a later
            // step fails, such as the JSON parse; whatever is left of the body is then written to
            // the error log line by line.
            if (mInputStreamReader != null) {
                BufferedReader br = null;
                try {
                    // Wrapping adds readLine; closing the wrapper below also closes the wrapped
                    // reader and its stream.
                    br = new BufferedReader(mInputStreamReader);
                    LOG.e("REQUEST FAIL");
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        LOG.e(" \t " + line);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

                // Closed in its own try so a failed close is logged without stopping the report to
                // the handler.
                try {
                    if (br != null) {
                        br.close();
                        br = null;
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

            }

            // Logs the cause together with the status, which is -1 when no response code was read.
            LOG.e("requestFail StatusCode : " + _responseStatus, _e);

            // The failure message carries no obj, so the receiver learns of the failure through
            // the status code set just before it; URL and delay are not updated on this path.
            if (mHandler != null) {
                mHandler.setStatusCode(_responseStatus);
                mHandler.sendMessage(new Message());
            }
            // Streams and connection are released only after the handler has been told.
            clearAllResources();
        }

        /**
         * 요청이 실패 했을때, 로그를 찍거나 에러 처리한다. ( 처리된 Json 데이터를 받지 않을때 )
         *
         * @param _e              Exception 객체
         * @param _responseStatus 에러난 ResponseCode
         * @param _netback        에러 Callback
         */
        protected void requestFail(Exception _e, int _responseStatus, Netback _netback) {
            // Same body dump as the Nandler overload, used by the Netback variants.
            if (mInputStreamReader != null) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(mInputStreamReader);
                    LOG.e("REQUEST FAIL");
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        LOG.e(" \t " + line);
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

                try {
                    if (br != null) {
                        br.close();
                        br = null;
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

            }

            LOG.e("requestFail StatusCode : " + _responseStatus, _e);

            // The status code is set on the Netback callback itself and the empty message is
            // posted through the WeakHandler, which run creates before any step that can fail.
            if (mWeakHandler != null) {
                _netback.setStatusCode(_responseStatus);
                mWeakHandler.sendMessage(new Message());
            }
            // Same cleanup as the success path, run last.
            clearAllResources();
        }

        /**
         * 자원해제
         */
        protected void clearAllResources() {
            // Closes writers and streams from the outermost wrapper inward, each in its own try so
            // one failing close does not skip the rest, and disconnects the connection last.
            try {
                if (mBufferedWriter != null) {
                    mBufferedWriter.close();
                    mBufferedWriter = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }
            try {
                if (mOutputStreamWriter != null) {
                    mOutputStreamWriter.close();
                    mOutputStreamWriter = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }
            try {
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }

            try {
                if (mDataOutputStream != null) {
                    mDataOutputStream.close();
                    mDataOutputStream = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }

            try {
                if (mInputStreamReader != null) {
                    mInputStreamReader.close();
                    mInputStream = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }

            try {
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
            } catch (IOException e) {
                LOG.e(e);
            }

            // Disconnect runs after all streams are closed and releases this connection.
            try {
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                    mHttpURLConnection = null;
                }
            } catch (Exception e) {
                LOG.e(e);
            }

        }
    }

    /**
     * Builds an unstarted GET thread that reports to a Nandler; nothing is sent until the caller
     * calls start(), and run blocks on network I/O, so it must not run on the main thread, where
     * Android rejects network access by default.
     */
    public RequestThread byGet(final Nandler _handler,
                               final String _urlAddress) {

        return new RequestThread() {
            public void run() {
                // Arguments are copied into the thread's fields so that requestFail and
                // clearAllResources, which read those fields, can reach them.
                mHandler = _handler;
                // Every URL passes through getUrlAddress, which returns it unchanged.
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    // new URL throws MalformedURLException for a malformed address; openConnection
                    // does not connect yet, so the settings below still apply.
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    // GET sends no body, so only input is enabled.
                    mHttpURLConnection.setDoInput(true);

                    mHttpURLConnection.setUseCaches(true);
                    // The thread's timeOut is applied to connecting only; no read timeout is set
                    // here.
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("GET");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    // SV-Network is 2 when checkVPN reports a VPN connected or connecting, and 0
                    // otherwise, including when the check itself fails.
                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }

                    LOG.d("network default header");
                    // Default headers come after the fixed ones and per-request headers after
                    // them; setRequestProperty replaces earlier values, so e.g. a default Accept:
                    // text/html overrides getAccept(), and a per-request Accept overrides both.
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }
                } catch (MalformedURLException e) {
                    // Failures before a status is read are reported with -1.
                    requestFail(e, -1);
                    return;
                } catch (IOException e) {
                    requestFail(e, -1);
                    return;
                } catch (ConcurrentModificationException e) {
                    // Raised when another thread changes a header map while one of the loops above
                    // iterates it.
                    requestFail(e, -1);
                    return;
                }

                LOG.d("Network GET Start : " + mUrlAddress);

                try {
                    // getResponseCode sends the request and blocks until the status line arrives
                    // or an I/O error ends it.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (SocketException _e) {
                    // SocketException is a subclass of IOException, so its catch must come first
                    // to compile; it is reported with -1 like the rest.
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    // Matches the exception text of an aborted TLS handshake and calls
                    // createSSLContextEngine, yet this request still fails with -1 and no retry
                    // happens here.
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1);
                    return;
                }

                try {
                    // 2xx replies are read from getInputStream; any other code reads
                    // getErrorStream, which returns null when the server sent no error body.
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    // From here on failures report the status code actually received instead of
                    // -1.
                    requestFail(_e, mResponseCode);
                    return;
                }

                try {
                    // A null error stream makes this constructor throw NullPointerException,
                    // caught here so that, e.g., a 404 without a body still reaches requestFail
                    // carrying 404.
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode);
                    return;
                }

                // End time is taken before parsing, so the delay excludes the JSON read.
                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network GET End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                // Without a handler no one would receive the result, so the body is left unread
                // and only resources are released.
                if (mHandler == null) {
                    clearAllResources();
                    return;
                }

                try {
                    // Gson reads the whole body into a JsonElement tree; a malformed body or read
                    // error fails the request with the status already received, so a 200 with
                    // invalid JSON reaches the handler as a failure carrying 200.
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }


                // URL, status and delay are set on the handler before sendMessage so they are
                // already in place when the message is handled.
                mHandler.setUrl(mUrlAddress);
                mHandler.setStatusCode(mResponseCode);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.sendMessage(mMessage);

                // Stores the Set-Cookie values as a list, or null when the header is absent; in
                // this variant that happens after the message is sent, whereas the PUT, POST and
                // DELETE Nandler variants store cookies first.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");

                // The parsed tree in the message no longer depends on the stream, so cleanup can
                // run right after sending.
                clearAllResources();
            }
        };
    }

    /**
     * Builds an unstarted PUT thread that writes the builder's text as the request body; a null
     * builder sends an empty body.
     */
    public RequestThread byPut(final Nandler _handler,
                               final String _urlAddress,
                               final StringBuilder _paramStringBuilder) {

        return new RequestThread() {
            public void run() {
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);
                    // Output must be enabled before getOutputStream, which otherwise throws.
                    mHttpURLConnection.setDoOutput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("PUT");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);
                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }


                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }
                } catch (MalformedURLException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (ConcurrentModificationException _e) {
                    requestFail(_e, -1);
                    return;
                }
                try {
                    // Opening the output stream connects if needed, so a refused or timed-out
                    // connection fails here with -1 rather than at getResponseCode.
                    mOutputStream = mHttpURLConnection.getOutputStream();
                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                }

                try {
                    // The body is encoded with the thread's charSet; with UTF-8, e.g., each Hangul
                    // syllable becomes three bytes.
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e, -1);
                    return;
                }

                // Buffered, so nothing reaches the connection until flush or close.
                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                // The whole body text goes to the debug log, so every parameter value appears in
                // the logs.
                LOG.d("Network PUT Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));

                try {
                    // A null builder writes nothing, but the flush below still runs and the
                    // request goes out with an empty body.
                    if (_paramStringBuilder != null) {
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }

                    // Flush pushes the buffered characters to the connection before
                    // getResponseCode sends the request; closing is left to clearAllResources.
                    mBufferedWriter.flush();

                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                }

                try {
                    // Reading the status completes the upload; a socket or other I/O error here is
                    // reported with -1 as in GET.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (SocketException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1);
                    return;
                }


                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode);
                    return;
                }

                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network PUT End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                if (mHandler == null) {
                    clearAllResources();
                    return;
                }

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }

                // In this variant cookies are stored before sendMessage, so they are set when the
                // message is handled.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");

                // Delay is set before the status code here, but all three fields are in place
                // before sendMessage.
                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                mHandler.sendMessage(mMessage);
                clearAllResources();

            }
        };
    }

    /**
     * Same flow as byPut with method POST; the builder's toString() is written as-is with no
     * escaping, so callers must pass text already in the form the server expects.
     */
    public RequestThread byPost(final Nandler _handler,
                                final String _urlAddress,
                                final StringBuilder _paramStringBuilder) {

        return new RequestThread() {
            public void run() {
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);
                    mHttpURLConnection.setDoOutput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    // Only the method name and log labels differ from byPut.
                    mHttpURLConnection.setRequestMethod("POST");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }
                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }
                } catch (MalformedURLException _e) {

                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (ConcurrentModificationException _e) {
                    requestFail(_e, -1);
                    return;
                }
                try {
                    mOutputStream = mHttpURLConnection.getOutputStream();
                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                }

                try {
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e, -1);
                    return;
                }

                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                // Logged before writing, so the log shows the attempt even if the write then
                // fails.
                LOG.d("Network POST Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));


                try {
                    if (_paramStringBuilder != null) {
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    mBufferedWriter.flush();
                } catch (IOException e) {
                    requestFail(e, -1);
                    return;
                }

                // Failures up to and including this status read report -1; later ones report the
                // received code.
                try {
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (SocketException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode);
                    return;
                }


                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network POST End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                if (mHandler == null) {
                    clearAllResources();
                    return;
                }

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }


                // Cookies are stored before the message is sent, as in byPut.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");

                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                mHandler.sendMessage(mMessage);
                clearAllResources();
            }
        };
    }


    /**
     * Builds an unstarted DELETE thread; like byGet it sends no body and enables only input.
     */
    public RequestThread byDelete(final Nandler _handler,
                                  final String _urlAddress) {

        return new RequestThread() {
            public void run() {
                mHandler = _handler;
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    // An unknown method name would make setRequestMethod throw ProtocolException,
                    // an IOException caught below with -1; DELETE is one of the names it accepts.
                    mHttpURLConnection.setRequestMethod("DELETE");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);
                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }

                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }
                } catch (MalformedURLException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (ConcurrentModificationException _e) {
                    requestFail(_e, -1);
                    return;
                }

                // Logged only after every header has been applied, so a header failure leaves no
                // Start line.
                LOG.d("Network DELETE Start : " + mUrlAddress);

                try {
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (SocketException _e) {
                    requestFail(_e, -1);
                    return;
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode);
                    return;
                }

                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network DELETE End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                if (mHandler == null) {
                    clearAllResources();
                    return;
                }

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode);
                    return;
                }

                // Cookies again precede sendMessage, matching the PUT and POST Nandler variants.
                mHandler.cookies = mHttpURLConnection.getHeaderFields().get("set-cookie");
                mHandler.setUrl(mUrlAddress);
                mHandler.setDelay(mRequestDelayTime);
                mHandler.setStatusCode(mResponseCode);
                mHandler.sendMessage(mMessage);

                clearAllResources();

            }
        };
    }

    /**
     * Netback overload of GET: the callback receives URL, status and delay through its setters and
     * the message through a WeakHandler bound to the main looper, so handling runs on the UI
     * thread.
     */
    public RequestThread byGet(final Netback _netback,
                               final String _urlAddress) {

        return new RequestThread() {
            public void run() {
                // Created inside run on the worker thread but bound to the main looper, so
                // sendMessage hands delivery to the UI thread.
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("GET");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);

                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }

                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }

                } catch (IOException | ConcurrentModificationException _e) {
                    // MalformedURLException is an IOException, so this combined catch also covers
                    // a malformed address and reports -1 like the Nandler variants.
                    requestFail(_e, -1, _netback);
                    return;
                }

                LOG.d("Network GET Start : " + mUrlAddress);

                try {
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network GET End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                // Unlike the Nandler variants there is no shortcut for a missing receiver: on the
                // success path the body is always parsed and delivered.
                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                // Result fields are set on the callback object before the message is posted, so
                // they are already set when it is handled on the main thread.
                _netback.setUrl(mUrlAddress);
                _netback.setStatusCode(mResponseCode);
                _netback.setDelay(mRequestDelayTime);
                mWeakHandler.sendMessage(mMessage);

                // Cleanup runs on the worker right after posting, so the callback must not use the
                // connection or streams; the parsed tree in obj does not depend on them.
                clearAllResources();
            }
        };
    }

    /**
     * Netback overload of PUT; body handling follows the Nandler byPut, delivery follows the
     * Netback byGet.
     */
    public RequestThread byPut(final Netback _netback,
                               final String _urlAddress,
                               final StringBuilder _paramStringBuilder) {

        return new RequestThread() {
            public void run() {

                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);
                    mHttpURLConnection.setDoOutput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("PUT");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);
                    mHttpURLConnection.setRequestProperty("Accept", getAccept());
                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }
                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }

                } catch (IOException | ConcurrentModificationException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }


                try {
                    mOutputStream = mHttpURLConnection.getOutputStream();
                } catch (IOException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }


                try {
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e, -1, _netback);
                    return;
                }

                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);

                // The body text is logged in full before it is written, as in the Nandler PUT.
                LOG.d("Network PUT Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));


                try {
                    if (_paramStringBuilder != null) {
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }

                    // The flush happens even for a null builder, sending an empty PUT body.
                    mBufferedWriter.flush();

                } catch (IOException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network PUT End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                // No cookies are captured in the Netback variants; only URL, delay and status are
                // set on the callback.
                _netback.setUrl(mUrlAddress);
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

            }
        };
    }

    /**
     * Netback overload of POST, identical to the Netback byPut apart from the method name and log
     * labels.
     */
    public RequestThread byPost(final Netback _netback,
                                final String _urlAddress,
                                final StringBuilder _paramStringBuilder) {

        return new RequestThread() {
            public void run() {

                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                mUrlParams = _paramStringBuilder;
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);
                    mHttpURLConnection.setDoOutput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("POST");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);


                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }
                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }

                } catch (IOException | ConcurrentModificationException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    mOutputStream = mHttpURLConnection.getOutputStream();
                } catch (IOException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    mOutputStreamWriter = new OutputStreamWriter(mOutputStream, getCharSet());
                } catch (UnsupportedEncodingException e) {
                    requestFail(e, -1, _netback);
                    return;
                }

                mBufferedWriter = new BufferedWriter(mOutputStreamWriter);
                // Logged before writing, so the log shows the attempt even if the write then
                // fails.
                LOG.d("Network POST Start : " + mUrlAddress + " \r\n Param : " + (_paramStringBuilder == null ? "param null" : _paramStringBuilder.toString()));


                try {
                    if (_paramStringBuilder != null) {
                        mBufferedWriter.write(_paramStringBuilder.toString());
                    }
                    mBufferedWriter.flush();
                } catch (IOException e) {
                    requestFail(e, -1, _netback);
                    return;
                }

                try {
                    // Reading the status completes the POST; any IOException here, socket errors
                    // included, is reported with -1.
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }


                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network POST End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                _netback.setUrl(mUrlAddress);
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();

            }
        };
    }

    /**
     * Netback overload of DELETE; no body is written, and the reply goes through the JSON parse
     * before delivery like every other variant.
     */
    public RequestThread byDelete(final Netback _netback,
                                  final String _urlAddress) {

        return new RequestThread() {
            public void run() {
                mWeakHandler = new WeakHandler(Looper.getMainLooper(), _netback);
                mUrlAddress = getUrlAddress(_urlAddress);
                mMessage = new Message();

                mRequestStartTime = Calendar.getInstance().getTimeInMillis();

                try {
                    mUrl = new URL(mUrlAddress);
                    mHttpURLConnection = (HttpURLConnection) mUrl.openConnection();

                    mHttpURLConnection.setDoInput(true);

                    mHttpURLConnection.setUseCaches(true);
                    mHttpURLConnection.setConnectTimeout(getTimeOut());
                    mHttpURLConnection.setAllowUserInteraction(true);

                    mHttpURLConnection.setRequestMethod("DELETE");
                    mHttpURLConnection.setRequestProperty("Content-type", CONTENT_TYPE);
                    mHttpURLConnection.setRequestProperty("Accept", getAccept());

                    mHttpURLConnection.setRequestProperty("User-Agent", USER_AGENT);

                    // The SV-Network value is decided per request by calling checkVPN each time,
                    // so a VPN that comes up between requests is picked up.
                    if (checkVPN()) {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(2));
                    } else {
                        mHttpURLConnection.setRequestProperty("SV-Network", String.valueOf(0));
                    }

                    LOG.d("network default header");
                    for (String key : getDefaultHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getDefaultHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getDefaultHeader().get(key));
                    }

                    LOG.d("network header");
                    for (String key : getHeader().keySet()) {
                        mHttpURLConnection.setRequestProperty(key, getHeader().get(key));
                        LOG.d("\t" + key + "  :  " + getHeader().get(key));
                    }
                } catch (IOException | ConcurrentModificationException _e) {
                    requestFail(_e, -1, _netback);
                    return;
                }

                LOG.d("Network DELETE Start : " + mUrlAddress);

                try {
                    mResponseCode = mHttpURLConnection.getResponseCode();
                } catch (IOException _e) {
                    if (_e.toString().contains("SSL handshake aborted")) {
                        createSSLContextEngine();
                    }
                    requestFail(_e, -1, _netback);
                    return;
                }

                try {
                    if (200 <= mResponseCode && mResponseCode < 300) {
                        mInputStream = mHttpURLConnection.getInputStream();
                    } else {
                        mInputStream = mHttpURLConnection.getErrorStream();
                    }
                } catch (IOException _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                try {
                    mInputStreamReader = new InputStreamReader(mInputStream, getCharSet());
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    requestFail(e, mResponseCode, _netback);
                    return;
                }

                mRequestEndTime = Calendar.getInstance().getTimeInMillis();
                mRequestDelayTime = mRequestEndTime - mRequestStartTime;

                LOG.d("Network DELETE End : " + _urlAddress + " (ResponseCode : " + mResponseCode + ", NetworkDelay : " + mRequestDelayTime + " ) ");

                try {
                    mMessage.obj = new JsonParser().parse(mInputStreamReader);
                } catch (Exception _e) {
                    requestFail(_e, mResponseCode, _netback);
                    return;
                }

                _netback.setUrl(mUrlAddress);
                _netback.setDelay(mRequestDelayTime);
                _netback.setStatusCode(mResponseCode);
                mWeakHandler.sendMessage(mMessage);
                clearAllResources();
            }
        };
    }

    /**
     * Called after a request fails with an aborted SSL handshake. Below API 21 (Lollipop) it asks
     * Google Play services to install or update the security provider, then builds a TLSv1.2
     * SSLContext and creates an engine from it; on API 21 and above it only saves a note through
     * LogRealmFunction.saveLogRealm.
     */
    public void createSSLContextEngine() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // installIfNeeded blocks, and throws if Play services is missing or cannot update
                // the provider; such errors land in the catch below and are saved as text.
                ProviderInstaller.installIfNeeded(App.getAppContext());
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");
                // Passing null for all three arguments makes init use the installed default key
                // managers, trust managers and SecureRandom.
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (Exception e) {
                // Errors are saved through LogRealmFunction as well as printed, so the caller's
                // request flow is never interrupted by this method.
                LogRealmFunction.saveLogRealm(e.toString());
                e.printStackTrace();
            }

        } else {
            // Saved on API 21 and above whatever the actual cause of the handshake failure was.
            LogRealmFunction.saveLogRealm("Not SSL AND Not KIT_KAT");
        }
    }

    /**
     * Identity mapping applied to every request URL at the start of run; the End log lines print
     * the raw argument, which equals the mapped one as long as this returns its input.
     */
    public String getUrlAddress(String _urlAddress) {
        return _urlAddress;
    }

    /**
     * Returns true when the system reports a VPN network connected or connecting; a missing VPN
     * entry or any exception yields false.
     */
    public static boolean checkVPN() {
        try {
            // Fills HomeActivity's shared static ConnectivityManager from the application context
            // when it is still null, so the check does not depend on that activity having set it.
            if (HomeActivity.mainConnectivityManager == null) {
                HomeActivity.mainConnectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            // getNetworkInfo(TYPE_VPN) returns null when there is no VPN network info, hence the
            // null test before isConnectedOrConnecting.
            return ((HomeActivity.mainConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN) != null) ? HomeActivity.mainConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting() : false);
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }
}
