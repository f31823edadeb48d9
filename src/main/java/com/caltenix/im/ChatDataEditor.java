package com.caltenix.im;

import android.util.Xml;

import com.caltenix.debug.DebugLogger.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.StringWriter;

/**
 * Wraps a STANDARD chat text in the XML data format sent to the PBX (6/29), and reads the text
 * back out of a received action: {@code <CHAT><TEXT>...</TEXT></CHAT>}.
 */
public class ChatDataEditor {

    private static final String TAG = "ChatDataEditor";

    private static final String TAG_CHAT = "CHAT";
    private static final String TAG_TEXT = "TEXT";

    private ChatDataEditor() {
    }

    /**
     * Returns the XML form of the text, or null when it can't be written.
     */
    public static String writeChatToXmlDataFormat(final String chatText) {

        if (chatText == null) {
            LogUtil.error(TAG, "@writeChatToXmlDataFormat : chatText is null");
            return null;
        }

        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", TAG_CHAT);
            serializer.startTag("", TAG_TEXT);
            serializer.text(chatText);
            serializer.endTag("", TAG_TEXT);
            serializer.endTag("", TAG_CHAT);
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            LogUtil.error(TAG, "@writeChatToXmlDataFormat : " + e.toString());
            return null;
        }
    }

    /**
     * Returns the text of the XML data, or null when the data holds no text element.
     */
    public static String getDataFormatXmlToChat(final String xmlData) {

        if (xmlData == null || xmlData.length() == 0) {
            LogUtil.error(TAG, "@getDataFormatXmlToChat : xmlData is empty");
            return null;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlData));

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && TAG_TEXT.equals(parser.getName())) {
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "@getDataFormatXmlToChat : " + e.toString());
        }

        return null;
    }

}
