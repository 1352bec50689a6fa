/*
 * Sends RPC messages to one URL as HTTP POST requests through an Apache HttpClient backed by a
 * pooled, thread-safe connection manager. The constructor hands the pool size, start flag and idle
 * handler to RpcChannel, then builds the client once, taking its port from the URL. send
 * serializes the request, posts it with protobuf headers and returns the parsed RpcMessage, or
 * null when the reply is unusable.
 */
package com.cyratix.utils.net.rpc;

import android.util.Log;

import com.cyratix.utils.net.gpb.RpcMessage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRpcChannel extends RpcChannel implements Runnable {
    private static final String TAG = "cyraTix";
    
    /**
     * Built once by initHttpClient and shared by every send; the ThreadSafeClientConnManager lets
     * concurrent sends draw connections from one pool.
     */
    private HttpClient client = null;
    
    private String url;
    private String authentication;
    private String lastResponseEncoding; // the content-encoding in the last
                                         // response message

    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CONNECTION = "Connection";
    public static final String USER_AGENT = "User-Agent";
    public static final String ACCEPT = "Accept";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String TE = "TE";
    public static final String AUTHORIZATION = "Authorization";

    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_PROTOBUF = "application/vnd.google.protobuf";
    public static final String MIME_PROTOBUF_TEXT = "application/vnd.google.protobuf-text";
    public static final String MIME_FORM_URLENCODED = "application/x-www-form-urlencoded";

    public static final String PROTOBUF_HTTP_RPC_UA = "ProtobufHttpRpc";
    public static final String KEEP_ALIVE = "keep-alive";
    public static final String POST_METHOD = "POST";

    public static final String GZIP_ENCODING = "gzip";
    public static final String DEFLATE_ENCODING = "deflate";
    public static final String COMPRESS_ENCODING = "compress";
    public static final String IDENTITY_ENCODING = "identity";
    
    public HttpRpcChannel(String url, int callbackPoolSize,
            boolean start, RpcIdleHandler handler) {
        super(callbackPoolSize, start, handler);
        // The URL is trimmed before initHttpClient parses it, since leading or trailing spaces
        // would make the URI parse fail and leave the port at 80.
        this.url = url.trim();
        initHttpClient();
    }
    
    private void initHttpClient() {
        int port = 80;
        try {
            URI uri = new URI(url);
            port = uri.getPort();
            if (port < 0) {
                port = 80;
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the http scheme is registered, with the port found above as its default.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));

        BasicHttpParams params = new BasicHttpParams();
        // At most 3 pooled connections in total, and each route is capped at
        // RpcConfig.MAX_CONNECTIONS_PER_ROUTE.
        ConnManagerParams.setMaxTotalConnections(params, 3);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
            public int getMaxForRoute(HttpRoute route) {
                return RpcConfig.MAX_CONNECTIONS_PER_ROUTE;
            }
        });
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry); 
        
        client = new DefaultHttpClient(cm, params);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // The new URL is not trimmed, and the scheme registry is not rebuilt, so the registered
        // default port still comes from the constructor's URL while later sends post to this one.
        this.url = url;
    }

    public void setAuthentication(String method, String credentials) {
        // Stored as one header-style value: method Basic and credentials abc give "Basic abc", and
        // a null part becomes the text null.
        this.authentication = method + " " + credentials;
    }

    protected String getAuthentication() {
        return this.authentication;
    }

    public void setLastResponseEncoding(String encoding) {
        this.lastResponseEncoding = encoding;
    }

    public String getLastResponseEncoding() {
        return this.lastResponseEncoding;
    }

    protected String getAcceptEncoding() {
        return null;
    }

    @Override
    protected RpcMessage send(RpcMessage request) throws IOException {
        RpcMessage message = null;

        ByteArrayEntity ent = new ByteArrayEntity(request.toByteArray());

        HttpPost post = new HttpPost(url);
        post.setHeader(USER_AGENT, PROTOBUF_HTTP_RPC_UA + "/android");
        post.setHeader(ACCEPT, MIME_PROTOBUF);
        post.setHeader(CONNECTION, KEEP_ALIVE);
        post.setHeader(CONTENT_TYPE, MIME_PROTOBUF);

        post.setEntity(ent);
        // Transport failures throw IOException here, which propagates to the caller of send.
        HttpResponse response = client.execute(post);

        // Any status other than 200 is logged, its body is consumed so that the connection goes
        // back to the pool, and the method then returns null, so callers must handle a null reply.
        if (response.getStatusLine().getStatusCode() != 200) {
            Log.e(TAG, "rpc.send: http returned status code = " + response.getStatusLine().getStatusCode());
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } else {
            HttpEntity respEntity = response.getEntity();
            // A 200 reply with no entity also leaves the result null.
            if (respEntity != null) {
                // The content length is only logged; parsing reads the stream on its own.
                Log.i(TAG, "response http content-length = " + respEntity.getContentLength());
                message = RpcMessage.parseFrom(respEntity.getContent());
            }
        }
        
        return message;
    }
}
