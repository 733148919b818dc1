/*
 * Turns a Request into a Response on the calling thread, which RequestQueue makes a worker thread.
 * It tries the Cache first when allowed, otherwise opens an HttpURLConnection; the body bytes go
 * through decode to the raw type and then through the RawParser. HTTP statuses and I/O failures
 * come back as error responses, while an ErrorInfo thrown by the parser leaves execute for
 * RequestQueue.run to catch.
 */
package com.dorrevik.android.base.data;

import com.dorrevik.android.base.data.request.HeaderResponse;
import com.dorrevik.android.base.error.ErrorInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求执行器: 取请求 Uri 的 http(s) 内容 (GET, 或 POST 表单), 由解析器解析成数据. 请求要求缓存且
 * 有 Cache 时, 响应内容按请求的 key 存入缓存, 再次请求时直接从缓存读取. 子类可以从别处读取.
 */
public class RequestExecutor<D, R> {
    private final RawParser<D, R> parser;
    /**
     * A null Cache turns caching off for every request this executor runs.
     */
    private final Cache cache;

    public RequestExecutor(RawParser<D, R> parser, Cache cache) {
        this.parser = parser;
        this.cache = cache;
    }

    public RawParser<D, R> getParser() {
        return parser;
    }

    public Response<D> execute(Request<D, R> request) {
        String key = request.getKey();
        // Caching needs all three: a Cache, a non-null key and shouldCache() true.
        boolean cached = cache != null && key != null && request.shouldCache();
        byte[] body = cached ? cache.get(key) : null;
        // A cache hit never touches the network and is reported as status 200 with no headers.
        if (body != null) {
            return new HeaderResponse<D>(200, parse(body), Collections.<String, String>emptyMap(), true, false);
        }
        try {
            // For GET the request goes out lazily when getResponseCode is called; for POST the
            // body was already written in open.
            HttpURLConnection connection = open(request);
            int status = connection.getResponseCode();
            // Integer division keeps only 200 to 299: 304 gives 3 and becomes the error "HTTP 304:
            // " plus the Uri, without reading the body.
            if (status / 100 != 2) {
                return new HeaderResponse<D>(new ErrorInfo("HTTP " + status + ": " + request.getUri()));
            }
            body = Cache.read(connection.getInputStream());
            D result = parse(body);
            // The body is stored only after it parsed, so a reply the parser rejects never enters
            // the cache.
            if (cached) {
                cache.put(key, body);
            }
            Map<String, String> headers = new HashMap<String, String>();
            // HttpURLConnection lists the status line under a null key, which is skipped; for
            // repeated headers only the first value is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new HeaderResponse<D>(status, result, headers, false, false);
        } catch (IOException e) {
            // The message is the exception's toString, such as a SocketTimeoutException after the
            // 15 s limits set in open.
            return new HeaderResponse<D>(new ErrorInfo(String.valueOf(e)));
        }
    }

    /** 把响应内容转成解析器要的原始数据, 默认是 UTF-8 文本. */
    @SuppressWarnings("unchecked")
    protected R decode(byte[] body) throws UnsupportedEncodingException {
        // The unchecked cast holds only when R is String; subclasses with another raw type must
        // override decode.
        return (R) new String(body, "UTF-8");
    }

    private D parse(byte[] body) {
        try {
            // The parser always gets an empty params map.
            return parser.parse(decode(body), new HashMap());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this wrapping is not expected to run.
            throw new ErrorInfo(String.valueOf(e));
        }
    }

    private static HttpURLConnection open(Request<?, ?> request) throws IOException {
        String url = request.getUri().toString();
        String form = "";
        if (request.params != null) {
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                // Pairs are joined by "&" in the map's iteration order and a null value becomes
                // empty: {q: "a b", n: null} gives "q=a+b&n=".
                buf.append(buf.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            form = buf.toString();
        }
        if (!request.post && form.length() > 0) {
            // A Uri already holding "?x=1" gets "&q=a+b"; one with no query gets "?q=a+b". With no
            // params the Uri is used as is.
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // A POST with no params still sends an empty form body.
        if (request.post) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }
}
