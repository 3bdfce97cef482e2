/*
 * Holds four strings (version code, version name, download URL and change log) and builds one of
 * these objects from an XML stream. parse walks the stream with an Android pull parser. It creates
 * the object when it meets an "android" start tag, then fills fields from the text of later
 * matching tags, compared without regard to case.
 */
package com.dd.dds.android.clinic.entity;

import android.util.Xml;

import com.dd.dds.android.clinic.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {
    private static final long serialVersionUID = 2812570116486336003L;

    public static final String NODE_ROOT = "oschina";

    public static final String UTF8 = "UTF-8";

    private String versionCode;

    private String versionName;

    private String downloadUrl;

    private String updateLog;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * Returns null when no "android" tag appears. The stream is closed in every outcome, so
     * callers must not reuse it. XML errors are rethrown through AppException.xml, while
     * IOException from reading or closing passes through.
     */
    public static Update parse(InputStream inputStream) throws IOException,
            AppException {
        Update update = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            xmlParser.setInput(inputStream, UTF8);
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                // Null for non-tag events, but it is only dereferenced in the START_TAG case,
                // where it is set.
                String tag = xmlParser.getName();
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        // A second "android" tag replaces the object, so fields read before it are
                        // lost.
                        if (tag.equalsIgnoreCase("android")) {
                            update = new Update();
                        } else if (update != null) {
                            if (tag.equalsIgnoreCase("versionCode")) {//版本标号
                                // nextText consumes the element text and stops on its END_TAG. The
                                // next() call below then moves past that tag.
                                update.setVersionCode(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("versionName")) {//版本名称
                                update.setVersionName(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("downloadUrl")) {//下载连接
                                update.setDownloadUrl(xmlParser.nextText());
                            } else if (tag.equalsIgnoreCase("updateLog")) {//更新日志
                                update.setUpdateLog(xmlParser.nextText());
                            }
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            throw AppException.xml(e);
        } finally {
            // Runs after both success and failure, so the caller's stream is always consumed.
            inputStream.close();
        }
        return update;
    }
}
