/*
 * Checks for a newer app version by downloading checkVersion.xml from the update location and
 * reading its versioninfo element into an UpdateInfo. getInstance hands out one shared instance,
 * created on first use.
 */
package com.pelnenia.app.bus.wanzhou.api;

import com.pelnenia.app.bus.wanzhou.model.bus.UpdateInfo;
import com.pelnenia.app.bus.wanzhou.util.NetUtils;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class UpdateAPI extends BaseAPI {
    static UpdateAPI instance = null;

    public static UpdateAPI getInstance() {
        if (instance == null) {
            instance = new UpdateAPI();
        }
        return instance;
    }

    public UpdateInfo getUpdateInfo() {
        // No separator is added, so the file name is joined directly onto whatever getUpdateUrl
        // returns.
        return getUpdateInfoByUrl(getUpdateUrl() + "checkVersion.xml");
    }

    /**
     * Always returns an UpdateInfo. If the download fails or versioninfo is absent, its fields
     * stay at their defaults. Once versioninfo exists, the version, url and description children
     * must be present, or getText is called on null. The version is parsed as a float, so "1.5"
     * becomes 1.5f and non-numeric text throws.
     */
    private UpdateInfo getUpdateInfoByUrl(String url) {
        UpdateInfo info = new UpdateInfo();
        Document doc = NetUtils.getDocument(url);
        if (doc != null) {
            Element element = doc.getRootElement();
            Node node = element.selectSingleNode("versioninfo");
            if (node != null) {
                String strVersion = node.selectSingleNode("version").getText();
                String strUrl = node.selectSingleNode("url").getText();
                String strDescription = node.selectSingleNode("description").getText();
                // The text \r\n becomes a newline, then the other backslashes are removed.
                strDescription = strDescription.replace("\\r\\n", "\n");
                strDescription = strDescription.replace("\\", "");

                info.setVersion(Float.parseFloat(strVersion));
                info.setUrl(strUrl);
                info.setDescription(strDescription);
            }
        }
        return info;
    }

}
