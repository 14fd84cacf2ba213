package com.miraro.chatbot.net.config;

import com.miraro.chatbot.core.ChatbotState;
import com.miraro.chatbot.net.validate.DomainValidator;
import com.miraro.chatbot.upload.ConfigStore;
import com.miraro.chatbot.upload.StringUtils;

public class ApiConfig {
    private static final String IMAGE_PATH = "elva/api/uploadapi/image";

    /**
     * The image upload address: from the stored init URL when set, else from the server domain.
     * Null when neither gives one.
     */
    public static String getUploadUrl() {
        String initUrl = ConfigStore.getValue("set_init_req_url");
        if (!StringUtils.isEmpty(initUrl)) {
            if (initUrl.indexOf("initget") > 0) {
                return initUrl.replace("elva/api/initget", IMAGE_PATH);
            }
            return initUrl.replace("elva/api/init", IMAGE_PATH);
        }
        String domain = ChatbotState.getInstance().getServerDomain();
        if (!StringUtils.isEmpty(domain) && DomainValidator.isValid(domain)) {
            return String.format("https://%s/%s", domain, IMAGE_PATH);
        }
        return null;
    }
}
