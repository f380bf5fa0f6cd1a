// Stand-in for Aliyun OSS's OSSClient (the OSS endpoint is not here). asyncPutObject, on a
// background thread as OSS does: stores the file as <dir>/<bucket>/<objectKey>, where <dir> is
// the system property meng.oss.dir (default <cacheDir>/oss); then, as OSS does for an upload
// callback, POSTs the callbackBody (variables filled in) to the callbackUrl and returns the
// server's body. The callbackUrl's scheme, host and port are replaced by those of the system
// property meng.api.url when it is set. Failures: ClientException (file, network) or
// ServiceException (the callback answered an error status).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient implements OSS {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final String FORM = "application/x-www-form-urlencoded";

    private final File root;

    /**
     * The endpoint and credentialProvider go unused: the real OSSClient sends each request to that
     * endpoint, signed with those credentials, whereas here the file only lands under root.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String dir = System.getProperty("meng.oss.dir");
        root = dir != null ? new File(dir) : new File(context.getCacheDir(), "oss");
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File stored = new File(new File(root, request.getBucketName()), request.getObjectKey());
                String eTag;
                try {
                    eTag = copy(new File(request.getUploadFilePath()), stored);
                } catch (IOException e) {
                    callback.onFailure(request, new ClientException("cannot store the file: " + e.getMessage(), e), null);
                    return;
                }
                Map<String, String> param = request.getCallbackParam();
                if (param == null || param.get("callbackUrl") == null) {
                    callback.onSuccess(request, new PutObjectResult(eTag, null));
                    return;
                }
                try {
                    Response response = postCallback(request, param, eTag, stored);
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.code() != 200) {
                        callback.onFailure(request, null, new ServiceException(203,
                                "callback answered " + response.code(), "CallbackFailed", body));
                        return;
                    }
                    callback.onSuccess(request, new PutObjectResult(eTag, body));
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(request, new ClientException("callback failed: " + e.getMessage(), e), null);
                }
            }
        }).start();
    }

    private static String copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Response postCallback(PutObjectRequest request, Map<String, String> param, String eTag,
                                         File stored) throws IOException {
        // Only the first of the ';'-separated callback URLs is tried, whereas OSS tries each
        // listed URL in turn until one answers.
        HttpUrl url = HttpUrl.parse(param.get("callbackUrl").split(";")[0].trim());
        if (url == null) {
            throw new IOException("bad callbackUrl " + param.get("callbackUrl"));
        }
        HttpUrl app = System.getProperty("meng.api.url") == null ? null : HttpUrl.parse(System.getProperty("meng.api.url"));
        if (app != null) {
            url = url.newBuilder().scheme(app.scheme()).host(app.host()).port(app.port()).build();
        }
        String type = param.get("callbackBodyType") == null ? FORM : param.get("callbackBodyType");
        Map<String, String> values = new HashMap<>();
        values.put("bucket", request.getBucketName());
        values.put("object", request.getObjectKey());
        values.put("etag", eTag);
        values.put("size", String.valueOf(stored.length()));
        String mimeType = URLConnection.guessContentTypeFromName(stored.getName());
        values.put("mimeType", mimeType == null ? "application/octet-stream" : mimeType);
        if (request.getCallbackVars() != null) {
            values.putAll(request.getCallbackVars());
        }
        String template = param.get("callbackBody") == null ? "" : param.get("callbackBody");
        Matcher matcher = VARIABLE.matcher(template);
        StringBuffer body = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            value = value == null ? "" : value;
            if (type.startsWith(FORM)) {
                value = URLEncoder.encode(value, "UTF-8");
            }
            matcher.appendReplacement(body, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(body);
        // The POST carries no Authorization header, unlike OSS, which signs each callback request
        // so the app server can check that it came from OSS.
        Request post = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(type), body.toString())).build();
        return new OkHttpClient().newCall(post).execute();
    }
}
