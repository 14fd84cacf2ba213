package com.miraro.chatbot.upload;

import android.app.Activity;
import android.text.TextUtils;

import com.miraro.chatbot.core.ChatbotState;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.net.config.ApiConfig;
import com.miraro.chatbot.net.validate.DomainValidator;
import com.miraro.chatbot.view.ViewRegistry;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {
    /**
     * Bytes written so far per file; reset to 0 on a new start or an IOException, held below 95%
     * of the total while streaming, and set to the full total only after the server reply is
     * accepted.
     */
    private static Map<String, Integer> uploadedBytes = new HashMap<>();
    /**
     * File length in bytes per file, cast to int; startUpload must fill this before either upload
     * method runs, because both unbox it to compute the 95% cap.
     */
    private static Map<String, Integer> totalBytes = new HashMap<>();
    /**
     * Optional per-file stage value that getProgress mixes in with weights 0.4 and 60 whenever an
     * entry exists for the file.
     */
    private static Map<String, Double> stageProgress = new HashMap<>();
    /**
     * URL returned by the server per file; once an entry exists, startUpload can reuse it instead
     * of uploading again and getProgress reports 100.
     */
    private static Map<String, String> uploadedUrls = new HashMap<>();

    public static void startUpload(Activity context, File file, String contentType, String timestamp) {
        String fileUri = "file://"+file.getAbsolutePath();

        // A cached URL ends the call only if notifyUploadResult accepts it, which needs a
        // non-empty URL and contentType; with an empty contentType the file is uploaded again.
        if(uploadedUrls.containsKey(fileUri) && notifyUploadResult(uploadedUrls.get(fileUri), contentType, timestamp)){
            return;
        }

        // Counts are reset before the network check, so a new attempt always starts from 0;
        // without a network these entries stay at 0 and nothing is sent.
        int totalLength = (int)file.length();
        totalBytes.put(fileUri, totalLength);
        uploadedBytes.put(fileUri, 0);

        // Both upload methods block on network I/O, so the calling thread waits for the whole
        // transfer and the server reply.
        boolean hasNet = NetworkUtils.isNetworkAvailable(context);
        if(hasNet) {
            // Content type "2" selects the video endpoint and fields; any other value, including
            // null, goes to uploadImage.
            if ("2".equals(contentType)) {
                // 开始上传 Video
                uploadVideo(file, fileUri, timestamp);
            } else {
                // 开始上传 图片和其它
                uploadImage(file, fileUri, timestamp);
            }
        }
    }

    /**
     * 上传视频
     */
    public static void uploadVideo(File file, String fileUri, String timestamp) {
        String BOUNDARY = UUID.randomUUID().toString();//边界标识 随机生成BOUNDARY
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        String title = null;
        // The upload URL is derived from the configured init URL by swapping its init path for the
        // video upload path, e.g. .../elva/api/initget becomes .../elva/api/uploadapi/video.
        String initUrl = ConfigStore.getValue("set_init_req_url");
        if(StringUtils.isEmpty(initUrl)){
            // Without a configured init URL, the server domain is used only if it passes
            // DomainValidator; otherwise the built-in default init URL is rewritten the same way.
            String domain = ChatbotState.getInstance().getServerDomain();
            if(!StringUtils.isEmpty(domain) && DomainValidator.isValid(domain)){
                title = String.format("https://%s/elva/api/uploadapi/video", domain);
            }
            if(title == null){
                String dInitUrl = "https://service.example/elva/api/initget";
                int pos = dInitUrl.indexOf("initget");
                if(pos > 0) {
                    title = dInitUrl.replace("elva/api/initget", "elva/api/uploadapi/video");
                }else {
                    title = "https://service.example/elva/api/init".replace("elva/api/init", "elva/api/uploadapi/video");
                }
            }
        }else {
            // The initget form is checked first because replacing elva/api/init inside
            // .../elva/api/initget would leave a trailing get, giving .../uploadapi/videoget.
            int pos = initUrl.indexOf("initget");
            if(pos > 0){
                title = initUrl.replace("elva/api/initget", "elva/api/uploadapi/video");
            }else{
                title = initUrl.replace("elva/api/init", "elva/api/uploadapi/video");
            }
        }

        try {
            // A fixed URL is used only if every rule above left title null.
            if(title == null){
                title = "http://10.0.20.5:1112/elva/api/uploadapi/video"; // 备用地址
            }
            // Read from totalBytes, which startUpload filled; a direct call for an unknown fileUri
            // fails with a NullPointerException when the 95% cap is computed.
            Integer totalLength = totalBytes.get(fileUri);
            URL url = new URL(title);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(100 * 1000 * 1000);//读取超时 单位毫秒
            httpConn.setConnectTimeout(100 * 1000 * 1000);//连接超时 单位毫秒
            httpConn.setDoInput(true);//是否输入参数
            httpConn.setDoOutput(true);//是否输出参数
            httpConn.setUseCaches(false); //Post请求不能使用缓存
            //设置请求头参数
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Charset", "utf-8");
            httpConn.setRequestProperty("connection", "keep-alive");
            httpConn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // A null file skips both the body and reading the reply, so progress stays as it was.
            if (file != null) {
                OutputStream out = httpConn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);
                // 网络参数传递
                String queryStr = "";
                // Fields go out in a fixed order because each of the first four appends key_value
                // to queryStr and the fifth, siga, signs that string; e.g. appId a1, random 7375,
                // timespan t and userId u give appId_a1random_7375timespan_tuserId_u.
                for (int i = 0; i < 5; i++) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    String paramKey="";
                    String paramValue="";
                    boolean isSkip = false;
                    switch (i){
                        case 0:
                            paramKey = "appId";
                            paramValue = ChatbotState.getInstance().getAppInfo().getAppId();
                            queryStr += paramKey + "_" + paramValue;
                            break;
                        case 1:
                            paramKey = "random";
                            // Digits of a random double with the point removed and every 0 turned
                            // into 7, e.g. 0.305 becomes 0305 and then 7375.
                            paramValue = String.valueOf(Math.random()).replace(".", "").replace("0", "7");
                            queryStr += paramKey + "_" + paramValue;
                            break;
                        case 2:
                            paramKey = "timespan";
                            // The caller's timestamp when given, else current epoch milliseconds;
                            // listeners still receive the caller's value, which may be null.
                            paramValue = timestamp != null?timestamp:Long.toString(System.currentTimeMillis());
                            queryStr += paramKey + "_" + paramValue;
                            break;
                        case 3:
                            paramKey = "userId";
                            UserInfo user = ChatbotState.getInstance().getUserInfo();
                            // When no UserInfo is set, the device ID is sent as userId and also
                            // enters the signed string.
                            if (user != null) {
                                paramValue = user.getUserId();
                            } else {
                                paramValue = ChatbotState.getInstance().getDeviceInfo().getDeviceId();
                            }
                            queryStr += paramKey + "_" + paramValue;
                            break;
                        case 4:
                            paramKey = "siga";
                            paramValue = StringUtils.sign(queryStr);
                            break;
                        default:
                            isSkip = true;
                            break;
                    }
                    if(!isSkip) {
                        // Each field is its own form part: boundary line, Content-Disposition
                        // header, blank line, value, CRLF.
                        sb.append("Content-Disposition: form-data; name=\"" + paramKey + "\"" + LINE_END);
                        sb.append(LINE_END);//参数头设置完以后需要两个换行，然后才是参数内容
                        sb.append(paramValue + LINE_END);
                        dos.write(sb.toString().getBytes());
                    }
                }
                // 上传文件数据
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"file\";").append("filename=\"" + file.getName() + "\"").append(LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + "utf-8").append(LINE_END);
                sb.append(LINE_END);//参数头设置完以后需要两个换行，然后才是参数内容
                dos.write(sb.toString().getBytes());
                byte[] bytes = new byte[1024];
                int len = 0;
                int currLength = 0;
                // Streaming progress is stored only while below 95% of the length, so only an
                // accepted reply sets the full total; e.g. for 10,000 bytes the cap is 9,500,
                // 9,216 is the last stored value and the final chunk is not recorded.
                int maxFileLength = (int) (0.95F * totalLength);
                try (InputStream is = new FileInputStream(file)) {
                    while ((len = is.read(bytes)) != -1) {//循环读取文件 并写入到输出流中
                        dos.write(bytes, 0, len);
                        currLength += len;
                        if(currLength < maxFileLength)
                            uploadedBytes.put(fileUri, currLength);
                    }
                }
                dos.write(LINE_END.getBytes());//最后添加换行
                dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());//最后添加分割线的最后的 --
                //写入完成
                dos.flush();
                //获取服务器返回
                int res = httpConn.getResponseCode();
                StringBuffer buffer = new StringBuffer();
                // HttpURLConnection throws IOException here for error statuses. Such responses end
                // in the IOException catch, which sets progress back to 0, not in the res check below.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"))) {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                }
                String result = buffer.toString();
                // Other 2xx statuses skip parsing, leaving progress below 95% and no URL cached.
                if(res==HttpURLConnection.HTTP_OK) { //请求成功
                    try {
                        JSONObject obj=new JSONObject(result);
                        String accessoryUrl = null;
                        // The URL is taken from url, or from data when url is absent; with neither
                        // key it stays null.
                        if (obj.has("url")) {
                            accessoryUrl = obj.getString("url");
                        }else if (obj.has("data")) {
                            accessoryUrl = obj.getString("data");
                        }
                        // result doubles as an error flag: it is cleared when a URL was found,
                        // replaced by msg when msg differs from the success text, cleared when
                        // there is no msg at all, and otherwise keeps the raw body, which counts
                        // as failure.
                        if(!(TextUtils.isEmpty(accessoryUrl) || "null".equals(accessoryUrl))){
                            result = null;
                        }else{
                            if (obj.has("msg")) {
                                String msg = obj.getString("msg");
                                if (!"上传成功".equals(msg)) {
                                    result = msg;
                                }
                            }else {
                                result = null;
                            }
                        }
                        // An empty result marks the file fully sent even without a URL; only a
                        // real URL is cached and announced, with contentType "2".
                        if(TextUtils.isEmpty(result)) {
                            uploadedBytes.put(fileUri, totalLength);
                            if (accessoryUrl != null && !TextUtils.isEmpty(accessoryUrl)) {
                                uploadedUrls.put(fileUri, accessoryUrl);
                                Logger.debug("上传完毕[1]：" + fileUri);
                                notifyUploadResult(accessoryUrl, "2",timestamp);
                            }
                        }
                    }catch (JSONException e1){
                        // A reply that is not JSON is only printed; progress keeps its last
                        // streamed value.
                        e1.printStackTrace();
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed upload reports progress 0 again, as one that was never sent.
            uploadedBytes.put(fileUri, 0);
        }
    }

    /**
     * 上传图片
     */
    public static void uploadImage(File file, String fileUri, String timestamp) {
        String fileKey = "file";
        String BOUNDARY = UUID.randomUUID().toString();    //边界标识 随机生成BOUNDARY
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   // 内容类型
        // The endpoint comes straight from ApiConfig with no fallback; a null or malformed value
        // ends in the MalformedURLException catch, leaving progress at 0.
        String title = ApiConfig.getUploadUrl();

        try {
            Integer totalLength = totalBytes.get(fileUri);
            URL url = new URL(title);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(100 * 1000 * 1000);//读取超时 单位毫秒
            httpConn.setConnectTimeout(100 * 1000 * 1000);//连接超时 单位毫秒
            httpConn.setDoInput(true);//是否输入参数
            httpConn.setDoOutput(true);//是否输出参数
            httpConn.setUseCaches(false); //Post请求不能使用缓存
            //设置请求头参数
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Charset", "utf-8");
            httpConn.setRequestProperty("connection", "keep-alive");
            httpConn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            if (file != null) {
                OutputStream out = httpConn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);
                // 网络参数传递
                for (int i = 0; i < 10; i++) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    String paramKey="";
                    String paramValue="";
                    boolean isSkip = false;
                    switch (i){
                        case 0:
                            paramKey = "appId";
                            paramValue = ChatbotState.getInstance().getAppInfo().getAppId();
                            break;
                        case 1:
                            paramKey = "appKey";
                            paramValue = ChatbotState.getInstance().getAppInfo().getAppKey();
                            break;
                        case 2:
                            paramKey = "domain";
                            paramValue = ChatbotState.getInstance().getAppInfo().getDomain();
                            break;
                        case 3:
                            paramKey = "timestamp";
                            paramValue = timestamp != null?timestamp:Long.toString(System.currentTimeMillis());
                            break;
                        case 4:
                            paramKey = "deviceid";
                            paramValue = ChatbotState.getInstance().getDeviceInfo().getDeviceId();
                            break;
                        case 5:
                            paramKey = "sdkVersion";
                            paramValue = SdkInfo.VERSION;
                            break;
                        case 6:
                            if(ViewRegistry.getActiveView() != null) {
                                paramKey = "serverId";
                                paramValue = ChatbotState.getInstance().getUserInfo().getServerId();
                            }else {
                                isSkip = true;
                            }
                            break;
                        case 7:
                            if(ViewRegistry.getActiveView() != null) {
                                paramKey = "userid";
                                paramValue = ChatbotState.getInstance().getUserInfo().getUserId();
                            }else {
                                isSkip = true;
                            }
                            break;
                        case 8:
                            paramKey = "fileType";
                            paramValue = "png";
                            break;
                        case 9:
                            paramKey = "fileName";
                            paramValue = file.getName();
                            break;
                    }
                    if(!isSkip) {
                        sb.append("Content-Disposition: form-data; name=\"" + paramKey + "\"" + LINE_END);
                        sb.append(LINE_END);//参数头设置完以后需要两个换行，然后才是参数内容
                        sb.append(paramValue + LINE_END);
                        dos.write(sb.toString().getBytes());
                    }
                }
                // 上传图片数据
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"" + fileKey + "\";" + "filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + "utf-8" + LINE_END);
                sb.append(LINE_END);//参数头设置完以后需要两个换行，然后才是参数内容
                dos.write(sb.toString().getBytes());
                byte[] bytes = new byte[1024];
                int len = 0;
                int currLength = 0;
                int maxFileLength = (int) (0.95F * totalLength);
                try (InputStream is = new FileInputStream(file)) {
                    while ((len = is.read(bytes)) != -1) {//循环读取文件 并写入到输出流中
                        dos.write(bytes, 0, len);
                        currLength += len;
                        if(currLength < maxFileLength)
                            uploadedBytes.put(fileUri, currLength);
                    }
                }
                dos.write(LINE_END.getBytes());//最后添加换行
                dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());//最后添加分割线的最后的 --
                //写入完成
                dos.flush();
                //获取服务器返回
                int res = httpConn.getResponseCode();
                StringBuffer buffer = new StringBuffer();
                // This reply is decoded as GBK, while the video path decodes as UTF-8.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "GBK"))) {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                }
                String result = buffer.toString();
                if(res==HttpURLConnection.HTTP_OK) { //请求成功
                    try {
                        JSONObject obj=new JSONObject(result);
                        // getString throws JSONException when url is absent, which lands in the
                        // catch below with progress left at its streamed value.
                        String accessoryUrl = obj.getString("url");
                        // The literal string null counts as no URL; on success the file is marked
                        // complete and contentType "1" is reported to listeners.
                        if(accessoryUrl != null && !"null".equals(accessoryUrl) && !TextUtils.isEmpty(accessoryUrl)){
                            uploadedBytes.put(fileUri, totalLength);
                            if (!TextUtils.isEmpty(accessoryUrl)) {
                                uploadedUrls.put(fileUri, accessoryUrl);
                                Logger.debug("上传完毕[2]：" +fileUri);
                                notifyUploadResult(accessoryUrl, "1", timestamp);
                            }
                        }else {
                            // A reply without a usable URL is only printed; no progress or URL is
                            // stored.
                            System.out.println(obj.toString());
                        }
                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed upload reports progress 0 again, as one that was never sent.
            uploadedBytes.put(fileUri, 0);
        }
    }

    /**
     * Returns false only for an empty result or contentType; otherwise the listener and the
     * callback, each when registered, receive the same three values, and true is returned even if
     * neither is set, which startUpload uses to decide whether a cached URL ends its call.
     */
    public static boolean notifyUploadResult(String result, String contentType, String timestamp) {
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(contentType)) {
            return false;
        }
        if (ViewRegistry.getUploadListener() != null || ViewRegistry.getUploadCallback() != null) {
            if (ViewRegistry.getUploadListener() != null) {
                ViewRegistry.getUploadListener().onUploadResult(result,contentType,timestamp);
            }
            if (ViewRegistry.getUploadCallback() != null) {
                ViewRegistry.getUploadCallback().onUploaded(result,contentType,timestamp);
            }
            return true;
        }
        return true;
    }

    public static String getUploadedUrl(String key) {
        return uploadedUrls.containsKey(key)?uploadedUrls.get(key):null;
    }

    public static int getProgress(String fileUri) {
        int value = 0;
        // A cached URL means the server accepted the file, so the answer is 100 whatever the byte
        // counts say.
        if(!uploadedUrls.containsKey(fileUri)){
            Integer total = totalBytes.get(fileUri);
            Integer curr = uploadedBytes.get(fileUri);
            // Files never started, and empty files whose length is 0, report 0; this also avoids
            // dividing by zero.
            if(total != null && total != 0 && curr != null) {
                float current = uploadedBytes.get(fileUri);
                Logger.getInstance().log(fileUri+" total1:"+total+":size:"+totalBytes.size());
                Logger.getInstance().log(fileUri+" curr:"+current+":size:"+uploadedBytes.size());
                // The percentage is computed in float and truncated; e.g. 9,216 of 10,000 bytes
                // gives 92.16, which is logged and returned as 92.
                int currFile = (int)(100*current/total);
                float currFileFloat = 100*current/total;
                Logger.getInstance().log(fileUri+" currFile in int :"+currFile+", currFile in float :"+currFileFloat );
                float totalFile = 100*current/total;
                value = (int)totalFile;
                // 有阶段进度时按权重合并
                if(stageProgress.containsKey(fileUri)){
                    // With a stage entry, the byte percentage keeps 40% weight and the stage value
                    // is scaled by 60; e.g. 50% sent and stage 0.5 give 20 + 30 = 50.
                    value = (int) (0.4*value + 60*(double) stageProgress.get(fileUri));
                }
                // A byte share of at least 99.9% that truncated to 99 is rounded up; e.g. 99.95
                // yields 100.
                if(value == 99 && totalFile >= 99.9){
                    value = 100;
                }
            }
        }else {
            value = 100;
        }
        return value;
    }
}
