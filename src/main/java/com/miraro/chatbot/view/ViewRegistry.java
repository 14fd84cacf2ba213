package com.miraro.chatbot.view;

import android.view.View;

/**
 * The chat view that is showing and its upload listeners. Nothing in this project shows a chat
 * view, so all of these stay null.
 */
public class ViewRegistry {
    public interface UploadListener {
        void onUploadResult(String url, String contentType, String timestamp);
    }

    public interface UploadCallback {
        void onUploaded(String url, String contentType, String timestamp);
    }

    private static View activeView;
    private static UploadListener uploadListener;
    private static UploadCallback uploadCallback;

    public static View getActiveView() { return activeView; }
    public static UploadListener getUploadListener() { return uploadListener; }
    public static UploadCallback getUploadCallback() { return uploadCallback; }
}
