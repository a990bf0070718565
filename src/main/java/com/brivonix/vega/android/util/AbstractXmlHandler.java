package com.brivonix.vega.android.util;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A super class for creating XML documents parsers.
 */
public abstract class AbstractXmlHandler extends DefaultHandler {

    /**
     * Created from getClass(), so log lines carry the concrete subclass name.
     */
    protected Logger l = LoggerFactory.createLogger(getClass());
    /**
     * Names of the open elements, innermost on top; pushed in startElement and popped in
     * endElement.
     */
    protected Stack<String> currentContext = new Stack<String>();
    protected boolean stopProcessing = false;
    protected String value = null;
    protected Map<String, Integer> tagCollection = new HashMap<String, Integer>();
    protected Map<String, Integer> attCollection = new HashMap<String, Integer>();


    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument() {
        l.d("Start parsing XML document");
        // Resets the stop flag so the handler can parse a new document after a fatal error.
        stopProcessing = false;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument() {
        l.d("Finish parsing XML document");
    }


    /**
     * Called after a new XML element detected from the SAX parser. In this class we will fill the current context and invoke the children {@link #startElement(String, Attributes)} to
     * handle the logic.
     *
     * @param uri       The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing is not being performed.
     * @param name      The qualified name (with prefix).
     * @param atts      The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
     */
    @Override
    public final void startElement(String uri, String localName, String name, Attributes atts) {
        if (stopProcessing) {
            return;
        }
        // Without namespace processing the local name is empty, so the qualified name is used
        // instead.
        if ((localName == null || localName.length() == 0) && name != null && name.length() > 0) {
            localName = name;
        }
        currentContext.push(localName);
        // The name is pushed first, so subclasses see their own element on top of the context.
        startElement(localName, atts);
    }


    /**
     * Starts process the new element
     *
     * @param localName
     * @param atts
     */
    public abstract void startElement(String localName, Attributes atts);


    @Override
    public final void endElement(String uri, String localName, String name) {
        if (stopProcessing) {
            return;
        }
        if ((localName == null || localName.length() == 0) && name != null && name.length() > 0) {
            localName = name;
        }
        // Subclasses handle the end before the name is popped, so the context still includes the
        // closing element.
        endElement(localName);
        currentContext.pop();
    }


    public abstract void endElement(String name);


    @Override
    public void warning(SAXParseException err) {
        l.e("Unexpected SAX warning while parsing (column/linenum/msg) [" + err.getColumnNumber() + "/" + err.getLineNumber() + "/" + err.getMessage() + "]");
    }


    @Override
    public void error(SAXParseException err) {
        l.e("Unexpected SAX error while parsing (column/linenum/msg) [" + err.getColumnNumber() + "/" + err.getLineNumber() + "/" + err.getMessage() + "]");
    }


    @Override
    public void fatalError(SAXParseException err) {
        l.e("Unexpected SAX fatal error while parsing (column/linenum/msg) [" + err.getColumnNumber() + "/" + err.getLineNumber() + "/" + err.getMessage() + "]");
        // After a fatal error all later element and text callbacks are ignored.
        stopProcessing = true;
    }


    /**
     * Joins from the outermost element inward; for a stack root, item, name it returns
     * "root.item.name".
     */
    protected String getCurrentContextAsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < currentContext.size(); i++) {
            String elementName = currentContext.get(i);
            sb.append(elementName);
            if (i != currentContext.size() - 1) {
                sb.append(".");
            }
        }
        return sb.toString();
    }


    /**
     * Searches for a required attribute value in the attributes list.
     *
     * @param attName    Searched attribute name.
     * @param attributes Attributes list.
     * @return Found attribute value or null.
     */
    protected String getAttributeValue(String attName, Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); ++i) {
            if (attributes.getLocalName(i).equalsIgnoreCase(attName) || attributes.getQName(i).equalsIgnoreCase(attName)) {
                // Names are matched case-insensitively against both local and qualified names; the
                // first match is returned trimmed.
                return attributes.getValue(i).trim();
            }
        }
        return null;
    }


    @Override
    public void characters(char[] chars, int start, int length) {
        if (stopProcessing) {
            return;
        }
        // Text accumulates across calls, since SAX may split one text node, until
        // resetCurrentValue clears it.
        if (value == null) {
            value = "";
        }
        // Turns the whole buffer into a string and then takes the slice given by start and length.
        String val = String.valueOf(chars);
        value += val.substring(start, start + length);
        return;
    }


    public String getCurrentValue() {
        return value == null ? null : value.trim();
    }


    public void resetCurrentValue() {
        value = null;
    }


    public Integer getIntValue() {
        // All non-digits are stripped, so "1 200" gives 1200 and "-5" gives 5; text with no digits
        // throws NumberFormatException.
        return value == null ? null : Integer.valueOf(value.replaceAll("[^0-9]+", ""));
    }


    public Double getDblValue() {
        // Commas become dots before other characters are stripped, so "1,5" gives 1.5; two
        // separators make the text unparseable.
        return value == null ? null : Double.valueOf(value.replace(',', '.').replaceAll("[^0-9.]+", ""));
    }


    /**
     * Counts tags and attributes, upper-cased, only while debug logging is enabled.
     */
    protected void collectXmlElements(String localName, Attributes atts) {
        if (l.isDebugEnabled()) {
            String tagName = localName.toUpperCase();
            Integer cnt = tagCollection.get(tagName);
            if (cnt == null) {
                tagCollection.put(tagName, 1);
            } else {
                tagCollection.put(tagName, ++cnt);
            }
            for (int i = 0; i < atts.getLength(); i++) {
                String attName = atts.getQName(i).toUpperCase();
                cnt = attCollection.get(attName);
                if (cnt == null) {
                    attCollection.put(attName, 1);
                } else {
                    attCollection.put(attName, ++cnt);
                }
            }
        }
    }


    /**
     * Prints the counts gathered by collectXmlElements, in hash map order.
     */
    protected void debugCollectedXmlElements() {
        if (l.isDebugEnabled()) {
            String listStr = "Collected XML elements.\n";
            listStr += "Collected tags (" + tagCollection.size() + "):\n--\n";
            Iterator<String> iterator = tagCollection.keySet().iterator();
            while (iterator.hasNext()) {
                String currentKey = iterator.next();
                listStr += currentKey + " : " + String.valueOf(tagCollection.get(currentKey)) + "\n";
            }
            listStr += "--\n";
            listStr += "Collected attributes (" + attCollection.size() + "):\n--\n";
            iterator = attCollection.keySet().iterator();
            while (iterator.hasNext()) {
                String currentKey = iterator.next();
                listStr += currentKey + " : " + String.valueOf(attCollection.get(currentKey)) + "\n";
            }
            l.d(listStr + "\n");
        }
    }

}
