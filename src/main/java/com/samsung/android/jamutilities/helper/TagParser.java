/*
 * Builds a tree of TagObjects from a compiled XML resource, leaving object creation and tag checks
 * to subclasses. parseXMLRes skips the document start, and parseTag notifies the root hook.
 * parseTagWithChildren then creates one object per start tag, collects nested objects in document
 * order and hands them to their parent. Both hooks can reject a tag by throwing.
 */
package com.samsung.android.jamutilities.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TagParser implements AbstractTagObjectFactory {


    private TagObject parseTag(XmlResourceParser xml) throws IOException, XmlPullParserException {
        String tagName = xml.getName();
        onTagStart(tagName);
        return parseTagWithChildren(xml);
    }

    /**
     * Expects the parser on a START_TAG and leaves it on the matching END_TAG, skipping text
     * between child tags. setChildObjects is called only when the start tag is not directly
     * followed by its end tag. So an element holding only text gets an empty list, while an empty
     * element such as <a/> gets no call.
     */
    private TagObject parseTagWithChildren(XmlResourceParser xml) throws IOException, XmlPullParserException {
        String tagName = xml.getName();
        // Attributes are read here while the parser still sits on the start tag; the parser itself
        // serves as the AttributeSet.
        TagObject currentTag = createTagObjectFromTagName(tagName, xml);
        int eventType = xml.next();
        if (eventType != XmlPullParser.END_TAG) {
            ArrayList<TagObject> children = new ArrayList<>();
            while (eventType != XmlPullParser.END_TAG) {
                if (eventType == XmlPullParser.START_TAG) {
                    onChildTagStart(tagName, xml.getName());
                    children.add(parseTagWithChildren(xml));
                }
                eventType = xml.next();
            }
            currentTag.setChildObjects(children);
        }
        return currentTag;
    }

    /**
     * Called for the root element only.
     */
    protected abstract void onTagStart(String tagName) throws XmlPullParserException;
    protected abstract void onChildTagStart(String parentName, String name) throws XmlPullParserException;

    /**
     * The resource must begin with START_DOCUMENT, or parsing fails at once. The finally block
     * closes the parser whether parsing succeeds or throws.
     */
    public TagObject parseXMLRes(int resId, Context context) throws IOException, XmlPullParserException {
        XmlResourceParser xml = context.getResources().getXml(resId);
        try {
            int eventType = xml.next();
            if (eventType == XmlPullParser.START_DOCUMENT) {
                eventType = xml.next();
            } else {
                throw new XmlPullParserException("Wrong xml doc beginning");
            }
            return parseTag(xml);
        } finally {
            xml.close();
        }
    }

}
